/*
 * Exercises logging a drink from the beer screen end to end: the logger form, the post to the
 * festival server, the locally kept consumed list and wishlist, the profile list of drinks, and
 * Untappd sign-in and check-in. The logDrink helper fills and submits the form, then returns once
 * the activity is finishing or the submit button is enabled again, so callers assert which of the
 * two happened. Untappd state lives in the app component's SharedPreferences as a share flag and
 * an OAuth token, and the tests set or read both keys directly.
 */
package nz.co.alvorio.beervana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import nz.co.alvorio.beervana.AppTestBase;
import nz.co.alvorio.beervana.model.Beer;
import nz.co.alvorio.beervana.model.Drink;
import nz.co.alvorio.beervana.services.OAuthenticateService;
import nz.co.alvorio.beervana.services.ReviewService;
import nz.co.alvorio.beervana.storage.DrinkStore;
import nz.co.alvorio.beervana.ui.detail.BeerInfoActivity;
import nz.co.alvorio.beervana.ui.profile.ProfileActivity;
import nz.co.alvorio.beervana.ui.untappd.UntappdAuthActivity;
import nz.co.alvorio.beervana.ui.untappd.UntappdSettingsActivity;
import nz.co.alvorio.beervana2015.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DrinkTest extends AppTestBase {

    /** Logs a drink on the beer screen, 250 ml, and waits for the post to end. */
    private void logDrink(BeerInfoActivity activity, float rating, String notes) throws InterruptedException {
        // The logger must be opened first; the visibility check makes sure its fields exist and
        // are shown before they are filled.
        activity.findViewById(R.id.btn_log_drink).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.beer_info_beer_logger).getVisibility());
        ((RatingBar) activity.findViewById(R.id.logger_rating_bar)).setRating(rating);
        ((TextView) activity.findViewById(R.id.logger_taste_notes)).setText(notes);
        ((Spinner) activity.findViewById(R.id.logger_select_volume)).setSelection(1);
        View submit = activity.findViewById(R.id.logger_submit_drink);
        submit.performClick();
        // Success finishes the activity and failure leaves submit enabled, as the offline test
        // asserts, so this wait ends on either outcome.
        waitFor(() -> activity.isFinishing() || submit.isEnabled());
    }

    private SharedPreferences preferences() {
        return app.getComponent().getPreferences();
    }

    /** Signs in at the stand-in's Untappd page as the web view would, and gives the callback it redirects to. */
    private String signIn(String signInUrl) throws Exception {
        // Redirects are not followed so the 302 can be checked and its Location, the callback URL
        // carrying the issued code, returned as is.
        HttpURLConnection connection = (HttpURLConnection) new URL(signInUrl).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    @Test
    public void loggedDrinkIsPostedKeptAndLeavesTheWishlist() throws Exception {
        launch();
        BeerInfoActivity activity = openBeer(2);
        // Beer 2 goes on the wishlist first so the test can show that logging it removes it from
        // there.
        activity.findViewById(R.id.btn_add_to_wishlist).performClick();
        activity.findViewById(R.id.btn_log_drink).performClick();
        RatingBar ratingBar = (RatingBar) activity.findViewById(R.id.logger_rating_bar);
        // Setting 2 and then 0 reads back as 1.0, so a zero rating is raised to one star rather
        // than kept.
        ratingBar.setRating(2);
        ratingBar.setRating(0);
        assertEquals(1.0f, ratingBar.getRating(), 0);

        logDrink(activity, 4, "Mango first, then the heat.");
        assertTrue(activity.isFinishing());
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Building a DrinkStore before the static reads must leave the logged drink and the
        // emptied wishlist as they were.
        new DrinkStore(app);
        assertEquals("Death From Above", DrinkStore.getConsumed(app).get(0).getBeerName());
        assertTrue(DrinkStore.getWishlist(app).isEmpty());
        // No Untappd connection is set up here, so no check-in may reach the server; compare
        // drinkIsCheckedInOnUntappdWhenConnected.
        assertTrue(server.getCheckIns().isEmpty());

        // The logged drink's notes, volume and rating show up in queryRecentReviews once the
        // started services have run; volume 250 comes from spinner position 1.
        app.startService(new Intent(app, ReviewService.class));
        runStartedServices();
        Cursor recent = app.getComponent().getBeerDatabaseHelper().queryRecentReviews();
        recent.moveToFirst();
        assertEquals("Mango first, then the heat.", recent.getString(recent.getColumnIndex("notes")));
        assertEquals(250, recent.getInt(recent.getColumnIndex("volume")));
        assertEquals(4, recent.getInt(recent.getColumnIndex("rating")));
    }

    @Test
    public void offlineOrRefusedDrinkToastsAndEnablesSubmitAgain() throws Exception {
        launch();
        // Beer 42 is added only to the local database through replaceBeers so the beer screen can
        // open it; its post ends in the error toast asserted further down.
        Beer unknown = new Beer();
        unknown.setId(42);
        unknown.setName("Not at the festival");
        app.getComponent().getBeerDatabaseHelper().replaceBeers(Collections.singletonList(unknown));
        // The returned NetworkInfo is kept so the connection can be put back later.
        NetworkInfo online = goOffline();
        BeerInfoActivity activity = openBeer(42);

        logDrink(activity, 3, "");
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.logger_submit_drink).isEnabled());

        // Restoring the saved network lets the second submit reach the server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);
        activity.findViewById(R.id.logger_submit_drink).performClick();
        // Submit is already enabled here, so logDrink's wait would end at once; the test waits for
        // the error toast instead.
        waitFor(() -> "Error submitting review.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Error submitting review.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.logger_submit_drink).isEnabled());
        // A refused post leaves the beer screen open with submit usable again.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void myDrinksListsTheConsumedDrinksNewestFirst() {
        // Drinks are added oldest first; the list below shows the second one at position 0.
        DrinkStore.addToConsumed(app, new Drink(1, "Hapi Daze", "Garage Project", 75, 3.0, "", null));
        DrinkStore.addToConsumed(app, new Drink(5, "Pot Kettle Black", "Yeastie Boys", 250, 4.0, "", null));
        ProfileActivity activity = Robolectric.setupActivity(ProfileActivity.class);
        ListView drinks = (ListView) ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildAt(0);
        assertEquals(2, drinks.getCount());
        // Each item is a map whose details value joins brewery, ", rated ", the rating with one
        // decimal and the volume in mL, e.g. 4.0 and 250 give "rated 4.0, 250 mL".
        assertEquals("Pot Kettle Black", ((Map<?, ?>) drinks.getItemAtPosition(0)).get("beer"));
        assertEquals("Yeastie Boys, rated 4.0, 250 mL", ((Map<?, ?>) drinks.getItemAtPosition(0)).get("details"));

        // clearStorage empties the consumed list, so one more add gives a count of 1, not 3, even
        // after a new DrinkStore is built.
        DrinkStore.clearStorage(app);
        DrinkStore.addToConsumed(app, new Drink(1, "Hapi Daze", "Garage Project", 75, 3.0, "", null));
        new DrinkStore(app);
        assertEquals(1, DrinkStore.getConsumed(app).size());
    }

    @Test
    public void untappdConnectTradesTheCodeForAToken() throws Exception {
        UntappdSettingsActivity settings = Robolectric.setupActivity(UntappdSettingsActivity.class);
        Switch share = (Switch) settings.findViewById(R.id.untappd_share_switch);
        // The first click leaves the switch off and starts the sign-in screen for a result; the
        // switch is checked only once that result comes back.
        share.performClick();
        assertFalse(share.isChecked());
        Intent signIn = shadowOf(settings).getNextStartedActivityForResult().intent;

        UntappdAuthActivity auth = Robolectric.buildActivity(UntappdAuthActivity.class, signIn).setup().get();
        // The WebView is the first child of the content view, and its last loaded URL is the
        // Untappd sign-in page.
        WebView webView = (WebView) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
        // signIn fetches that page in place of the user and returns the callback URL with the
        // code, which onPageFinished then hands to the app.
        String callback = signIn(shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, callback);
        // The sign-in screen closes while the token exchange is still under way
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "beervana2015://untappd/connected"));
        assertTrue(auth.isFinishing());
        assertEquals(app.getString(R.string.untappd_success_message), ShadowToast.getTextOfLatestToast());
        // The auth screen's result code is delivered to the settings screen by hand, since
        // Robolectric does not return results between activities on its own.
        shadowOf(settings).receiveResult(signIn, shadowOf(auth).getResultCode(), null);
        assertTrue(share.isChecked());

        // The share flag and the token appear in preferences only after the started services run.
        runStartedServices();
        assertTrue(preferences().getBoolean(app.getString(R.string.untappd_share_key), false));
        assertTrue(preferences().contains(app.getString(R.string.oauth_token_key)));

        share.performClick();
        // The default true here means the false read back was stored, so turning sharing off
        // writes false rather than removing the key.
        assertFalse(preferences().getBoolean(app.getString(R.string.untappd_share_key), true));
        URLSpan link = ((Spanned) ((TextView) settings.findViewById(R.id.deregister_text)).getText()).getSpans(0, 1000, URLSpan.class)[0];
        assertEquals(app.getString(R.string.untappd_connections_url), link.getURL());
    }

    @Test
    public void checkInLostOnTheNetworkStillKeepsThePostedDrink() throws Exception {
        launch();
        BeerInfoActivity activity = openBeer(2);
        // The festival takes the drink; the Untappd connection drops with no answer
        server.stop();
        // A plain HttpServer takes the port of base_url after server.stop(), so the app's next
        // calls go to it.
        HttpServer festival = HttpServer.create(new InetSocketAddress("localhost", URI.create(app.getString(R.string.base_url)).getPort()), 0);
        // Every request to /drinks gets a success body, so the festival post succeeds.
        festival.createContext("/drinks", exchange -> {
            byte[] success = "{\"success\": true}".getBytes();
            exchange.sendResponseHeaders(200, success.length);
            exchange.getResponseBody().write(success);
            exchange.close();
        });
        // Requests under /untappd are closed with no response, so the check-in call gets no answer
        // at all.
        festival.createContext("/untappd", HttpExchange::close);
        festival.start();
        // commit writes the token and share flag at once, before the drink is logged, so the app
        // attempts a check-in.
        preferences().edit().putString(app.getString(R.string.oauth_token_key), "a-token")
                .putBoolean(app.getString(R.string.untappd_share_key), true).commit();

        logDrink(activity, 4, "Lost in the tent.");
        // The server is stopped with no delay so the port is freed right after the drink is
        // logged.
        festival.stop(0);
        // The lost check-in does not undo the drink: the screen still finishes and the drink is
        // kept.
        assertTrue(activity.isFinishing());
        assertEquals("Death From Above", DrinkStore.getConsumed(app).get(0).getBeerName());
    }

    @Test
    public void drinkIsCheckedInOnUntappdWhenConnected() throws Exception {
        launch();
        // signIn is called directly on the authenticate URL with client_id and the callback
        // redirect_url, skipping the settings screen and the web view.
        String callback = signIn(app.getString(R.string.untappd_authenticate) + "?client_id=" + app.getString(R.string.client_id)
                + "&response_type=code&redirect_url=" + app.getString(R.string.base_url) + app.getString(R.string.untappd_callback));
        // The code is the text after "code=" in the callback, so a callback ending "?code=abc"
        // passes "abc" as extra_oauth_code; running the services trades it for a token.
        app.startService(new Intent(app, OAuthenticateService.class).putExtra("extra_oauth_code", callback.split("code=")[1]));
        runStartedServices();

        // Twenty copies of an 11-character phrase make 220 characters, so the shout sent must be
        // cut to its first 140.
        String notes = String.join("", Collections.nCopies(20, "Hoppy now. "));
        logDrink(openBeer(2), 4, notes);
        assertEquals(1, server.getCheckIns().size());
        Map<String, String> checkIn = server.getCheckIns().get(0);
        assertEquals("412358", checkIn.get("bid"));
        assertEquals("4", checkIn.get("rating"));
        assertEquals(notes.substring(0, 140), checkIn.get("shout"));

        // Beer 3 has no Untappd id, so logging it adds no check-in and the count stays at 1.
        logDrink(openBeer(3), 4, "No Untappd id.");
        assertEquals(1, server.getCheckIns().size());

        // A token the server never issued makes the check-in fail; the app then shows
        // error_untappd_token and removes both the token and the share flag.
        preferences().edit().putString(app.getString(R.string.oauth_token_key), "not-a-token").commit();
        logDrink(openBeer(1), 5, "Sunny.");
        assertEquals(app.getString(R.string.error_untappd_token), ShadowToast.getTextOfLatestToast());
        assertFalse(preferences().contains(app.getString(R.string.oauth_token_key)));
        assertFalse(preferences().contains(app.getString(R.string.untappd_share_key)));
    }
}
