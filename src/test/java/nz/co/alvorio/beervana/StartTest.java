/*
 * Checks that opening the launcher builds the application component with all five of its parts,
 * and that the drawer lists the festival header plus four screens with Breweries checked.
 */
package nz.co.alvorio.beervana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import nz.co.alvorio.beervana.component.AppComponent;
import nz.co.alvorio.beervana.ui.browse.BrowseActivity;
import nz.co.alvorio.beervana2015.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void launcherBuildsTheComponentAndShowsTheDrawer() {
        BrowseActivity activity = Robolectric.setupActivity(BrowseActivity.class);

        // Fetched after setupActivity, so the component already exists by the time the launcher is
        // resumed.
        AppComponent component = app.getComponent();
        assertNotNull(component.getBeervanaService());
        assertNotNull(component.getUntappdService());
        assertNotNull(component.getTracker());
        assertNotNull(component.getBeerDatabaseHelper());
        assertNotNull(component.getPreferences());

        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Five items: position 0 and the four screens. Item 0 is not checked here.
        assertEquals(5, drawer.getAdapter().getCount());
        assertEquals("Breweries", drawer.getAdapter().getItem(1));
        assertEquals("My drinks", drawer.getAdapter().getItem(2));
        assertEquals("Sponsors", drawer.getAdapter().getItem(3));
        assertEquals("Untappd", drawer.getAdapter().getItem(4));
        // BaseActivity checks the value from BrowseActivity.getNavigationItemId, which is 1.
        assertEquals(1, drawer.getCheckedItemPosition());
    }
}
