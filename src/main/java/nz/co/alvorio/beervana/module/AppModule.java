/*
 * Supplies the raw objects that the factories hand out: the application as a Context, a Gson, two
 * Retrofit RestAdapters pointed at endpoints read from string resources, and the two services
 * Retrofit builds from them. It also supplies an analytics tracker, a database helper and the
 * default shared preferences. The Gson, adapter, service and database helper methods construct a
 * new object on each call, while provideContext returns the one held application.
 */
package nz.co.alvorio.beervana.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import nz.co.alvorio.beervana.BeervanaApplication;
import nz.co.alvorio.beervana.service.BeervanaService;
import nz.co.alvorio.beervana.service.UntappdService;
import nz.co.alvorio.beervana.services.BeerDatabaseHelper;
import nz.co.alvorio.beervana2015.R;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class AppModule {

    private final BeervanaApplication application;

    public AppModule(BeervanaApplication application) {
        this.application = application;
    }

    Context provideContext() {
        return application;
    }

    /**
     * Retrofit generates the service implementation from the annotated BeervanaService interface.
     * The adapter's endpoint and converter decide where calls go and how bodies are parsed.
     */
    BeervanaService provideBeervanaService(RestAdapter restAdapter) {
        return restAdapter.create(BeervanaService.class);
    }

    BeerDatabaseHelper provideBeerDatabaseHelper(Context context) {
        return new BeerDatabaseHelper(context);
    }

    /**
     * The FULL log level logs the headers and bodies of every request and response, and the
     * Untappd adapter below uses the same setting.
     */
    RestAdapter provideBeervanaRestAdapter(Context context, Gson gson) {
        return new RestAdapter.Builder()
                .setEndpoint(context.getString(R.string.base_url))
                .setConverter(new GsonConverter(gson))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
    }

    /**
     * Reads the endpoint from the held application rather than from a passed Context, so this
     * adapter needs only a Gson.
     */
    RestAdapter provideUntappdRestAdapter(Gson gson) {
        return new RestAdapter.Builder()
                .setEndpoint(application.getString(R.string.untappd_api_url))
                .setConverter(new GsonConverter(gson))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
    }

    Gson provideGson() {
        return new GsonBuilder().create();
    }

    Tracker provideTracker(Context context) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        Tracker tracker = analytics.newTracker(R.xml.app_tracker);
        return tracker;
    }

    UntappdService provideUntappdService(RestAdapter restAdapter) {
        return restAdapter.create(UntappdService.class);
    }

    SharedPreferences provideSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
