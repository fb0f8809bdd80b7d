/*
 * Prints the drawer and the brewery rows once the launcher's services have filled the database and
 * the list has loaded.
 */
package nz.co.alvorio.beervana;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import nz.co.alvorio.beervana.ui.browse.BrowseActivity;
import nz.co.alvorio.beervana2015.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: `mvn -q test -Dtest=StartApp` launches the app as its host would, against the stand-in
 * server, runs the services the launcher starts and prints what the screen shows.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // setupActivity takes the launcher through create, start and resume, which starts the
        // services when the network is up.
        BrowseActivity activity = Robolectric.setupActivity(BrowseActivity.class);
        // Runs the services here, in the order they were started, so the data is stored before the
        // wait below.
        runStartedServices();
        // The launcher puts its BrowseFragment in content_frame; reading its adapter and list view
        // needs only the ListFragment type.
        ListFragment breweries = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Waits up to 200 rounds of 25 ms, about five seconds, for the loader to fill the list. If
        // it never fills, the loop just ends without failing.
        waitFor(() -> breweries.getListAdapter() != null && breweries.getListAdapter().getCount() > 0);

        ListAdapter drawer = ((ListView) activity.findViewById(R.id.left_drawer)).getAdapter();
        System.out.println("Drawer:");
        // Includes position 0, the festival's name, as well as the four screens.
        for (int i = 0; i < drawer.getCount(); i++) {
            System.out.println("  " + drawer.getItem(i));
        }
        System.out.println("Breweries:");
        ListAdapter rows = breweries.getListAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each brewery.
            View row = rows.getView(i, null, breweries.getListView());
            System.out.println("  " + ((TextView) row.findViewById(R.id.brewery_name)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.brewery_drinks)).getText());
        }
    }
}
