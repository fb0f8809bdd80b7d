/*
 * Drives the beer screen through the cases it handles. Online, it shows details and reviews after
 * a full sync. Offline, it reads from the database after a sync and shows a toast. An unknown id
 * shows a toast and closes the screen. The wishlist button adds the beer and then removes it
 * again, and the change shows in DrinkStore.
 */
package nz.co.alvorio.beervana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import nz.co.alvorio.beervana.AppTestBase;
import nz.co.alvorio.beervana.model.Review;
import nz.co.alvorio.beervana.storage.DrinkStore;
import nz.co.alvorio.beervana.ui.detail.BeerInfoActivity;
import nz.co.alvorio.beervana2015.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class BeerTest extends AppTestBase {

    /**
     * Reads the shown text of the TextView with the given id.
     */
    private static String text(BeerInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The view's background must be a ColorDrawable, or the cast throws.
     */
    private static int background(BeerInfoActivity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void onlineBeerShowsDetailsAndNewestReviewsFirst() throws Exception {
        // launch first fills the database, and openBeer then runs the services the beer screen
        // starts.
        launch();
        BeerInfoActivity activity = openBeer(2);
        assertEquals("Death From Above", text(activity, R.id.beer_info_beer_name));
        assertEquals("Garage Project", text(activity, R.id.beer_info_brewery_button));
        assertEquals("3.0", text(activity, R.id.beer_info_avg_rating));
        // A count of 2 gives "2 reviews", while beer 1's single review gives "1 review".
        assertEquals("2 reviews", text(activity, R.id.beer_info_drink_count));
        assertEquals("60", text(activity, R.id.beer_info_ibu));
        // Two decimals, unlike the one-decimal average above.
        assertEquals("2.00", text(activity, R.id.beer_info_oddity));
        assertEquals("7.5%", text(activity, R.id.beer_info_abv));
        // Beer 2, at 7.5% ABV, expects light_amber. Beers 1 and 3 expect light_green and
        // light_red.
        assertEquals(app.getColor(R.color.light_amber), background(activity, R.id.beer_info_abv));

        ListView reviews = (ListView) activity.findViewById(R.id.tasting_notes);
        // Reviews start at position 1. Review 3 comes before "Hot and fruity.", which is the
        // newest-first order.
        assertEquals("Too much chilli.", ((Review) reviews.getItemAtPosition(1)).getNotes());
        assertEquals(3, ((Review) reviews.getItemAtPosition(1)).getId());
        assertEquals("Hot and fruity.", ((Review) reviews.getItemAtPosition(2)).getNotes());
        String details = ((TextView) reviews.getAdapter().getView(1, null, reviews).findViewById(R.id.reviewDetails)).getText().toString();
        // Shows the volume, then the review's age. The pattern accepts any number of years, so the
        // result does not depend on today's date.
        assertTrue(details, details.matches("250 mL about \\d+ years ago"));

        activity.findViewById(R.id.beer_info_brewery_button).performClick();
        // Beer 2's brewery button starts an activity carrying BREWERY_ID 1.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("BREWERY_ID", -1));
    }

    @Test
    public void offlineBeerComesFromTheDatabase() throws Exception {
        launch();
        // Offline only after launch, so the synced data is in the database while the detail
        // service cannot reach the server.
        goOffline();
        BeerInfoActivity activity = openBeer(1);
        assertEquals("Hapi Daze", text(activity, R.id.beer_info_beer_name));
        assertEquals("1 review", text(activity, R.id.beer_info_drink_count));
        assertEquals(app.getColor(R.color.light_green), background(activity, R.id.beer_info_abv));
        assertEquals(app.getString(R.string.offline_disclaimer), ShadowToast.getTextOfLatestToast());

        activity = openBeer(3);
        // Beer 3 has no description, so the screen shows the na string.
        assertEquals(app.getString(R.string.na), text(activity, R.id.beer_info_description));
        assertEquals(app.getColor(R.color.light_red), background(activity, R.id.beer_info_abv));
    }

    @Test
    public void unknownBeerToastsAndCloses() throws Exception {
        // An id of 99 matches no beer, so the activity finishes at once after its toast.
        BeerInfoActivity activity = openBeer(99);
        assertTrue(activity.isFinishing());
        assertEquals("Sorry, this beer is not available in this session", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wishlistAddsAndRemovesTheBeer() throws Exception {
        launch();
        BeerInfoActivity activity = openBeer(4);
        Button wishlist = (Button) activity.findViewById(R.id.btn_add_to_wishlist);
        assertEquals(app.getString(R.string.add_to_wishlist), wishlist.getText().toString());

        wishlist.performClick();
        assertEquals(app.getString(R.string.remove_from_wishlist), wishlist.getText().toString());
        // Adding logs exactly one line under the Tracker tag.
        assertEquals(1, ShadowLog.getLogsForTag("Tracker").size());
        // Builds the store again from this application, as startServer does, before reading the
        // wishlist back.
        new DrinkStore(app);
        assertEquals("aotearoa Pale Ale", DrinkStore.getWishlist(app).get(0).getName());

        wishlist.performClick();
        assertEquals(app.getString(R.string.add_to_wishlist), wishlist.getText().toString());
        new DrinkStore(app);
        // The second click removes the beer, leaving the wishlist empty.
        assertTrue(DrinkStore.getWishlist(app).isEmpty());
    }
}
