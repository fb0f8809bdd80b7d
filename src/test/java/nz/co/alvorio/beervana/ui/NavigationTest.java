/*
 * Checks the navigation drawer and the sponsors screen: a drawer entry either starts a screen or,
 * for the screen already shown, starts nothing, and each sponsor logo opens its own web address.
 */
package nz.co.alvorio.beervana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

import nz.co.alvorio.beervana.AppTestBase;
import nz.co.alvorio.beervana.ui.browse.BrowseActivity;
import nz.co.alvorio.beervana.ui.profile.ProfileActivity;
import nz.co.alvorio.beervana.ui.sponsors.SponsorsActivity;
import nz.co.alvorio.beervana.ui.untappd.UntappdSettingsActivity;
import nz.co.alvorio.beervana2015.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NavigationTest extends AppTestBase {

    /**
     * Clicks a drawer entry and gives the class name of the activity it started, or null when the
     * click started none.
     */
    private static String open(Activity activity, int entry) {
        shadowOf((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(entry);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        return opened == null ? null : opened.getComponent().getClassName();
    }

    @Test
    public void drawerOpensEachScreenAndMarksTheCurrentOne() {
        BrowseActivity browse = Robolectric.setupActivity(BrowseActivity.class);
        // On the browse screen entries 0 and 1 start nothing; entry 1 is the browse screen itself,
        // as the last assertion shows from the settings screen.
        assertNull(open(browse, 0));
        assertNull(open(browse, 1));
        assertEquals(ProfileActivity.class.getName(), open(browse, 2));
        assertEquals(SponsorsActivity.class.getName(), open(browse, 3));
        assertEquals(UntappdSettingsActivity.class.getName(), open(browse, 4));

        UntappdSettingsActivity untappd = Robolectric.setupActivity(UntappdSettingsActivity.class);
        // A screen opened on its own marks its drawer entry, here 4 for the Untappd settings.
        assertEquals(4, ((ListView) untappd.findViewById(R.id.left_drawer)).getCheckedItemPosition());
        assertEquals(BrowseActivity.class.getName(), open(untappd, 1));
    }

    @Test
    public void eachSponsorLogoOpensItsSite() {
        SponsorsActivity activity = Robolectric.setupActivity(SponsorsActivity.class);
        int[] logos = {R.id.img_anz, R.id.img_black_rock, R.id.img_cq, R.id.img_cryer_malt, R.id.img_gazley_jeep,
                R.id.img_liquor_land, R.id.img_nz_hops, R.id.img_alvorio, R.id.img_lion, R.id.img_wcc,
                R.id.img_us_embassy, R.id.img_visy};
        // Collecting the data URIs in a set shows that the twelve logos open twelve different
        // addresses, not just that each opens one.
        Set<String> sites = new HashSet<>();
        for (int logo : logos) {
            activity.findViewById(logo).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            sites.add(opened.getDataString());
        }
        assertEquals(12, sites.size());
        // One address is checked in full to tie a logo to the right site.
        activity.findViewById(R.id.img_nz_hops).performClick();
        assertEquals("http://www.nzhops.co.nz/", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
