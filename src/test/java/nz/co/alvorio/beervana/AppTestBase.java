package nz.co.alvorio.beervana;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.function.BooleanSupplier;

import nz.co.alvorio.beervana.storage.DrinkStore;
import nz.co.alvorio.beervana.ui.browse.BrowseActivity;
import nz.co.alvorio.beervana.ui.detail.BeerInfoActivity;
import nz.co.alvorio.beervana2015.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The app under BeervanaApplication, with the stand-in server on base_url's port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BeervanaApplication app;
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        app = (BeervanaApplication) RuntimeEnvironment.getApplication();
        // The server listens on base_url's port, so the app's own requests reach it. It shares
        // client_id and client_secret with the app.
        server = new StandInServer(URI.create(app.getString(R.string.base_url)).getPort(),
                app.getString(R.string.client_id), app.getString(R.string.client_secret));
        // Static singletons outlive a test's application: start each test from this one's
        new DrinkStore(app);
        // Clearing the private mInstance field makes the next getInstance build a manager on this
        // test's application, so no receiver from an earlier test hears broadcasts.
        Field broadcastManager = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcastManager.setAccessible(true);
        broadcastManager.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the launcher and runs the data services it starts. */
    protected BrowseActivity launch() throws ClassNotFoundException {
        // Takes the activity through create, start and resume before its services are run.
        BrowseActivity activity = Robolectric.setupActivity(BrowseActivity.class);
        runStartedServices();
        return activity;
    }

    /** Opens a beer's screen and runs the services it starts. */
    protected BeerInfoActivity openBeer(int beerId) throws ClassNotFoundException {
        BeerInfoActivity activity = Robolectric.buildActivity(BeerInfoActivity.class,
                new Intent(app, BeerInfoActivity.class).putExtra("BEER_ID", beerId)).setup().get();
        runStartedServices();
        return activity;
    }

    /** Takes the device offline; gives the network it had. */
    protected NetworkInfo goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, SecurePreferences.isNetworkAvailable reports offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        return online;
    }

    /** Runs the IntentServices the app started, in order, as Android would. */
    @SuppressWarnings("unchecked")
    protected void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        // Loops until the queue is empty, so services started by other services run too.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends IntentService> service =
                    (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService(service, intent).create().handleIntent();
            // Idling after each service delivers its broadcasts and posted work before the next
            // service starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles the main looper until the condition holds, while loaders, filters and tasks run on their threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 200 × 25 ms, about 5 s. It does not fail on a timeout; the caller's
        // assertions decide.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A last idle delivers anything posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
