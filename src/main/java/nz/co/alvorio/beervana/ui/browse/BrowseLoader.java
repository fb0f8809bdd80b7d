/*
 * Loads the breweries with their beer counts as a Cursor on a background thread and caches it. It
 * loads again whenever a breweriesLoaded or beersLoaded local broadcast arrives. The receiver is
 * registered in the constructor and unregistered in onReset. deliverResult closes a cursor only
 * once a different one has replaced it, so the cursor on screen stays open.
 */
package nz.co.alvorio.beervana.ui.browse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.LocalBroadcastManager;

import nz.co.alvorio.beervana.services.BeerDatabaseHelper;

/**
 * Loads the breweries with their beer counts, and again whenever the services refresh them.
 */
public class BrowseLoader extends AsyncTaskLoader<Cursor> {

    /**
     * onContentChanged loads at once while the loader is started; otherwise it flags the change
     * for takeContentChanged in onStartLoading.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onContentChanged();
        }
    };
    private Cursor cursor;

    public BrowseLoader(Context context) {
        super(context);
        IntentFilter filter = new IntentFilter("breweriesLoaded");
        filter.addAction("beersLoaded");
        // Registered at construction, so a broadcast that arrives before the first start still
        // marks the content as changed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor breweries = new BeerDatabaseHelper(getContext()).queryBreweriesWithCounts();
        // Reading the count makes SQLite run the query here on the background thread rather than
        // on first use on the UI thread.
        breweries.getCount();
        return breweries;
    }

    @Override
    public void deliverResult(Cursor cursor) {
        // Keeps the new cursor even while stopped, so the next onStartLoading can hand it out
        // without a query.
        Cursor old = this.cursor;
        this.cursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        // onStartLoading redelivers the cached cursor itself, and closing it then would close the
        // cursor the list is showing.
        if (old != null && old != cursor) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        // Reloads if a broadcast came while stopped, or if there is no cursor yet.
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        // Forgets the cached cursor, so the next start runs a fresh query.
        cursor = null;
    }
}
