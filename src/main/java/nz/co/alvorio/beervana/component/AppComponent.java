/*
 * Declares the five objects the rest of the app can request from the dependency component.
 * AppComponentImpl supplies each one by calling its provider anew on every request.
 */
package nz.co.alvorio.beervana.component;

import android.content.SharedPreferences;

import com.google.android.gms.analytics.Tracker;

import nz.co.alvorio.beervana.service.BeervanaService;
import nz.co.alvorio.beervana.service.UntappdService;
import nz.co.alvorio.beervana.services.BeerDatabaseHelper;

public interface AppComponent {

    BeervanaService getBeervanaService();

    Tracker getTracker();

    UntappdService getUntappdService();

    BeerDatabaseHelper getBeerDatabaseHelper();

    SharedPreferences getPreferences();
}
