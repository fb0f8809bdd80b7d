/*
 * Records each local broadcast action in the order it arrives and checks it against what the
 * services do. A normal sync must fill the database and broadcast in service order. With the
 * server down, every request fails: two services broadcast errors and nothing is stored.
 */
package nz.co.alvorio.beervana.services;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nz.co.alvorio.beervana.AppTestBase;
import nz.co.alvorio.beervana.ui.browse.BrowseActivity;
import nz.co.alvorio.beervana.ui.detail.BeerInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DataSyncTest extends AppTestBase {

    /**
     * JUnit creates a new instance for each test, so every test starts with an empty list.
     */
    private final List<String> broadcasts = new ArrayList<>();

    /**
     * JUnit runs AppTestBase's startServer first, so this registers on the LocalBroadcastManager
     * that startServer just reset.
     */
    @Before
    public void listen() {
        IntentFilter filter = new IntentFilter("breweriesLoaded");
        for (String action : new String[]{"beersLoaded", "beerDetailLoaded", "action_reviews_loaded", "loadingError"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    @Test
    public void servicesFillTheDatabaseAndBroadcast() throws Exception {
        Robolectric.setupActivity(BrowseActivity.class);
        runStartedServices();
        // Opening beer 2 starts the detail service, which runs after the three launcher services.
        Robolectric.buildActivity(BeerInfoActivity.class, new Intent(app, BeerInfoActivity.class).putExtra("BEER_ID", 2)).setup();
        runStartedServices();

        BeerDatabaseHelper database = app.getComponent().getBeerDatabaseHelper();
        // Expected counts after a full sync: 3 breweries, 5 beers, 4 recent reviews and 2 reviews
        // for beer 2.
        assertEquals(3, database.queryBreweriesWithCounts().getCount());
        assertEquals(5, database.queryAllBeers().getCount());
        assertEquals(4, database.queryRecentReviews().getCount());
        assertEquals(2, database.queryReviews("select * from reviews where beer_id=2").size());
        // The first three actions follow the order BrowseActivity started its services; the detail
        // broadcast comes last.
        assertEquals(Arrays.asList("breweriesLoaded", "beersLoaded", "action_reviews_loaded", "beerDetailLoaded"), broadcasts);
    }

    @Test
    public void failingServerBroadcastsLoadingError() throws Exception {
        // Stopped before launch, so every request from the services fails.
        server.stop();
        Robolectric.setupActivity(BrowseActivity.class);
        runStartedServices();

        // The brewery and beer services each report loadingError, while the review service still
        // sends its loaded action.
        assertEquals(Arrays.asList("loadingError", "loadingError", "action_reviews_loaded"), broadcasts);
        // The failed sync leaves no breweries in the database.
        assertEquals(0, app.getComponent().getBeerDatabaseHelper().queryBreweriesWithCounts().getCount());
    }
}
