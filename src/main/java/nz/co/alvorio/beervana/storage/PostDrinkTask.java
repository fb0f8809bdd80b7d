/*
 * Posts a drink to the server's /drinks endpoint off the main thread, may check it in to Untappd,
 * then updates DrinkStore.consumed on the main thread and notifies the callback. doInBackground
 * sets the drink's posted and untappdPosted flags, and onPostExecute acts on them. Untappd errors
 * other than an invalid token reach the user through DrinkStore.handler and PostErrorRunnable,
 * since the toast is not made on the background thread.
 */
package nz.co.alvorio.beervana.storage;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.Date;
import java.util.TimeZone;

import nz.co.alvorio.beervana.BeervanaApplication;
import nz.co.alvorio.beervana.model.Drink;
import nz.co.alvorio.beervana.model.UntappdError;
import nz.co.alvorio.beervana.services.ApiClient;
import nz.co.alvorio.beervana.services.PostRequest;
import nz.co.alvorio.beervana2015.R;

import retrofit.RetrofitError;

final class PostDrinkTask extends AsyncTask<PostRequest, Object, Drink> {
    final BeervanaApplication application;
    final PostCallback callback;

    PostDrinkTask(final BeervanaApplication application, final PostCallback callback) {
        this.application = application;
        this.callback = callback;
    }

    @Override
    protected Drink doInBackground(final PostRequest... params) {
        // Only the first request is used.
        final PostRequest request = params[0];
        final Drink drink = request.getDrink();

        try {

            final Gson gson = new Gson();

            // The whole PostRequest, credentials included, is sent as JSON, and posted becomes the
            // reply's "success" value; any exception counts as not posted.
            drink.setPosted(ApiClient.postJson(application.getString(R.string.base_url) + "/drinks", gson.toJson(params[0]))
                    .getBoolean("success"));

        } catch (Exception exception) {
            Log.e(DrinkStore.tag, "Could not post drink.", exception);
            drink.setPosted(false);
        }

        // Untappd is tried only for a drink the server accepted that has an Untappd id; otherwise
        // untappdPosted is set true so no token warning appears.
        if (drink.isPosted() && drink.getUntappdId() != null) {

            final SharedPreferences preferences = application.getComponent().getPreferences();
            final String token = preferences.getString(this.application.getString(R.string.oauth_token_key), null);

            // With no token or sharing switched off, the check-in counts as done so no warning is
            // shown.
            if (token == null || !preferences.getBoolean(this.application.getString(R.string.untappd_share_key), false)) {
                drink.setUntappdPosted(true);
            } else {
                try {
                    final TimeZone timeZone = TimeZone.getDefault();
                    final String name = timeZone.getDisplayName(false, TimeZone.SHORT);
                    // Whole hours with truncation toward zero: +12:45 (45900000 ms) gives 12 and
                    // -3:30 gives -3. getOffset at the current time includes daylight saving.
                    final int offsetHours = timeZone.getOffset(new Date().getTime()) / 1000 / 60 / 60;
                    // Prefixes "+" for zero and positive offsets, e.g. "+12" or "+0"; negatives
                    // already carry "-".
                    final String offset = (offsetHours >= 0 ? "+" : "") + offsetHours;
                    // Set before the call, so any failure other than an invalid token still leaves
                    // it true.
                    drink.setUntappdPosted(true);
                    final String notes = drink.getNotes(); // notes are cut to at most 140 characters
                    final String shortenedNotes = notes.substring(0, Math.min(notes.length(), 140));
                    // The rating is cut to its integer part, e.g. 3.75 becomes 3.
                    application.getComponent().getUntappdService().checkInReview(token, name, offset, drink.getUntappdId(), drink.getRating().intValue(), shortenedNotes);
                } catch (RetrofitError retrofitError) {
                    Log.e(DrinkStore.tag, "Could not post drink.", retrofitError);
                    final UntappdError untappdError = (UntappdError) retrofitError.getBodyAs(UntappdError.class);
                    // On an invalid token the flag goes false and both the token and the share
                    // setting are removed, so later posts skip Untappd and onPostExecute shows the
                    // token warning.
                    if (untappdError != null && untappdError.meta.errorType.equals("invalid_token")) {
                        drink.setUntappdPosted(false);
                        preferences.edit().remove(this.application.getString(R.string.oauth_token_key)).remove(this.application.getString(R.string.untappd_share_key)).apply();
                    } else {
                        // Other errors show their message via the handler created in postDrink.
                        DrinkStore.handler.post(new PostErrorRunnable(this, retrofitError));
                    }
                }
            }
        } else {
            drink.setUntappdPosted(true);
        }

        return drink;
    }

    @Override
    protected void onPostExecute(final Drink drink) {
        super.onPostExecute(drink);
        // Only drinks the server accepted are stored.
        if (drink.isPosted()) {
            Log.d(DrinkStore.tag, "Review has been posted.");
            if (DrinkStore.consumed == null) {
                DrinkStore.loadFromFile("consumed", application);
            }
            // Drink declares no equals, so this finds only this same instance; it is replaced at
            // its index. Otherwise addToConsumed prepends it and also drops its beer from the
            // wishlist.
            if (DrinkStore.consumed.contains(drink)) {
                int idx = DrinkStore.consumed.indexOf(drink);
                DrinkStore.consumed.remove(idx);
                DrinkStore.consumed.add(idx, drink);
                DrinkStore.saveToFile("consumed", application);
            } else {
                DrinkStore.addToConsumed(application, drink);
                DrinkStore.saveToFile("consumed", application);
            }

            // untappdPosted is false only after an invalid-token reply.
            if (!drink.isUntappdPosted()) {
                Toast.makeText(application, R.string.error_untappd_token, Toast.LENGTH_SHORT).show();
            }
            this.callback.onSuccess();

        } else {
            // Nothing is stored for a failed post.
            Toast.makeText(application, "Error submitting review.", Toast.LENGTH_SHORT).show();
            this.callback.onFailure();

        }

    }
}
