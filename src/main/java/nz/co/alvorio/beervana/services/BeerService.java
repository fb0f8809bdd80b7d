package nz.co.alvorio.beervana.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.List;

import nz.co.alvorio.beervana.BeervanaApplication;
import nz.co.alvorio.beervana.model.Beer;
import nz.co.alvorio.beervana.service.BeervanaService;

import retrofit.RetrofitError;

/**
 * Fetches the list of beers from the API, and stores them in the database.
 */
public class BeerService extends IntentService {

    // Tag for logging
    private static final String TAG = BeerService.class.getSimpleName();

    /**
     * Constructor. Must set its own thread name.
     */
    public BeerService() {
        // The tag names the single worker thread on which IntentService runs queued intents one at
        // a time.
        super(TAG);
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a BEER extra the default -1 selects a full list refresh; any id of zero or more
        // loads just that beer.
        int beerId = intent.getIntExtra("BEER", -1);
        BeervanaApplication application = (BeervanaApplication) getApplication();

        // Fetch an instance of the API client and database helpers.
        BeervanaService beervanaService = application.getComponent().getBeervanaService();
        BeerDatabaseHelper beerDatabaseHelper = application.getComponent().getBeerDatabaseHelper();
        // Broadcasts go out only after the database write, so listeners that re-query on receipt
        // see the new rows. Only RetrofitError becomes a failure broadcast.
        try {
            if (beerId < 0) {

                // Load all the beers.
                List<Beer> beers = beervanaService.loadBeers();

                // Save the beers in the database.
                beerDatabaseHelper.replaceBeers(beers);

                // Send a broadcast to the listeners that the beers have been refreshed.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("beersLoaded"));
            } else {

                // Load a single beer.
                Beer beer = beervanaService.loadBeer(beerId);

                // Save the single beer in the database.
                beerDatabaseHelper.replaceReviewsForBeer(beer);

                // Send a broadcast to the listeners that the beer detail has been refreshed.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("beerDetailLoaded"));
            }
        } catch (RetrofitError e) {

            // Log to the debug console.
            Log.e(TAG, "Failed to load the beers.", e);

            // Put the error into a Bundle, and create an Intent.
            Bundle bundle = new Bundle();
            // Throwables are Serializable, so receivers can read the error back from the
            // loadingError extra.
            bundle.putSerializable("loadingError", e);

            Intent intentLoadingError = new Intent("loadingError");
            intentLoadingError.putExtras(bundle);

            // Tell our activities about the problem.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intentLoadingError);
        }
    }
}
