/*
 * Downloads the recent reviews from base_url, parses them with Gson, replaces the stored recent
 * reviews and broadcasts action_reviews_loaded. The same broadcast is sent after a malformed URL
 * or an I/O failure. Listeners therefore learn that loading has ended, but they must read the
 * database to see whether the reviews changed.
 */
package nz.co.alvorio.beervana.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import nz.co.alvorio.beervana.model.Review;
import nz.co.alvorio.beervana2015.R;

public class ReviewService extends IntentService {

    // Tag for logging
    private static final String TAG = ReviewService.class.getSimpleName();

    /**
     * Constructor. Must set its own thread name.
     */
    public ReviewService() {
        super(TAG);
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // We're running on a service thread now, so we can perform blocking operations.
        try {
            URL url = new URL(getString(R.string.base_url) + "/drinks.json");
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            BufferedInputStream stream = new BufferedInputStream(urlConnection.getInputStream());
            InputStreamReader streamReader = new InputStreamReader(stream);
            // The type from ReviewListType tells Gson which element type to use when it builds the
            // list.
            ArrayList<Review> recentReviews = new Gson().fromJson(streamReader, new ReviewListType().getType());
            // Unlike BeerService, this creates the helper directly from the service context
            // instead of taking it from the application component.
            BeerDatabaseHelper beerDatabaseHelper = new BeerDatabaseHelper(this);
            beerDatabaseHelper.replaceRecentReviews(recentReviews);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_reviews_loaded"));
        } catch (MalformedURLException e) {
            Log.e(TAG, "Malformed URL Exception.", e);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_reviews_loaded"));
        } catch (IOException e) {
            Log.e(TAG, "IO Exception.", e);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_reviews_loaded"));
        }
    }
}
