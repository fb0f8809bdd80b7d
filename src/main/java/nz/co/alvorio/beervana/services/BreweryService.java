package nz.co.alvorio.beervana.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;

import nz.co.alvorio.beervana.BeervanaApplication;
import nz.co.alvorio.beervana.model.Brewery;
import nz.co.alvorio.beervana.service.BeervanaService;

import retrofit.RetrofitError;

/**
 * Refreshes the brewery table from the API and announces success or failure by local broadcast.
 */
public class BreweryService extends IntentService {

    // Tag for logging
    private static final String TAG = BreweryService.class.getSimpleName();

    /**
     * Constructor. Must set its own thread name.
     */
    public BreweryService() {
        super(TAG);
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // The database is written before breweriesLoaded is sent, so listeners that re-query on
        // receipt see the new list; only RetrofitError becomes a failure broadcast.
        BeervanaApplication application = (BeervanaApplication) getApplication();

        // Fetch an instance of the API client and database helpers.
        BeervanaService beervanaService = application.getComponent().getBeervanaService();
        BeerDatabaseHelper beerDatabaseHelper = application.getComponent().getBeerDatabaseHelper();

        // The Retrofit library makes this really easy - fetch an ArrayList of breweries.
        try {
            // Fetch the breweries.
            ArrayList<Brewery> breweries = beervanaService.loadBreweries();

            // Update the database.
            beerDatabaseHelper.replaceBreweries(breweries);

            // Send a broadcast to the listeners that the breweries have been refreshed.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("breweriesLoaded"));
        } catch (RetrofitError e) {

            // Log to the debug console.
            Log.e(TAG, "Failed to load the breweries", e);

            // Put the error into a Bundle, and create an Intent.
            Bundle bundle = new Bundle();
            // Uses the same loadingError action and extra key as BeerService, so one receiver can
            // handle both failures.
            bundle.putSerializable("loadingError", e);

            Intent intentLoadingError = new Intent("loadingError");
            intentLoadingError.putExtras(bundle);

            // Tell our activities about the problem.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intentLoadingError);
        }
    }
}
