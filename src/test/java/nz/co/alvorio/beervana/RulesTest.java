/*
 * Checks rules below the screens. SecurePreferences must round-trip the user and pass keys without
 * storing the password as plain text, and must follow the device's network state. Once launch has
 * synced the festival data, the database queries must return fixed orders and joins. Beer must
 * survive a parcel with its reviews, sort by name ignoring case, and compare equal by id.
 */
package nz.co.alvorio.beervana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nz.co.alvorio.beervana.model.Beer;
import nz.co.alvorio.beervana.model.Review;
import nz.co.alvorio.beervana.services.BeerDatabaseHelper;
import nz.co.alvorio.beervana.services.SecurePreferences;

import org.junit.Test;

public class RulesTest extends AppTestBase {

    /**
     * Reads the name column from the cursor's current position to the end, leaving the cursor past
     * the last row.
     */
    private static List<String> names(Cursor cursor) {
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        return names;
    }

    /**
     * Builds a beer with only an id and a name, which is enough for the sort and equality checks.
     */
    private static Beer beer(int id, String name) {
        Beer beer = new Beer();
        beer.setId(id);
        beer.setName(name);
        return beer;
    }

    @Test
    public void securePreferencesKeepTheKeysAndSeeTheNetwork() {
        SecurePreferences.storeUserKey(app, "aroha");
        SecurePreferences.storePassKey(app, "kia ora");
        assertEquals("aroha", SecurePreferences.loadUserKey(app));
        assertEquals("kia ora", SecurePreferences.loadPassKey(app));
        // Reads the raw preference under passKey in userPreferences. If the key were stored under
        // another name, stored would be null and contains would throw.
        String stored = app.getSharedPreferences("userPreferences", Context.MODE_PRIVATE).getString("passKey", null);
        assertFalse(stored.contains("kia ora"));

        // Robolectric starts with an active network, and goOffline removes it.
        assertTrue(SecurePreferences.isNetworkAvailable(app));
        goOffline();
        assertFalse(SecurePreferences.isNetworkAvailable(app));
    }

    @Test
    public void localQueriesOrderAndJoinTheFestivalData() throws Exception {
        // launch runs the brewery, beer and review services, so the database holds the server's
        // data.
        launch();
        BeerDatabaseHelper database = app.getComponent().getBeerDatabaseHelper();
        // Shows that the order ignores case: plain character order would put "Cereal Killer"
        // before "aotearoa Pale Ale".
        assertEquals(Arrays.asList("aotearoa Pale Ale", "Cereal Killer", "Death From Above", "Hapi Daze", "Pot Kettle Black"),
                names(database.queryAllBeers()));
        // All five names contain an "a", but the order differs from name order, and the assertion
        // pins that order.
        assertEquals(Arrays.asList("aotearoa Pale Ale", "Hapi Daze", "Death From Above", "Cereal Killer", "Pot Kettle Black"),
                names(database.searchBeers("a")));
        // "yeastie" is in no beer name yet matches Pot Kettle Black, so the search looks beyond
        // the name column.
        assertEquals(Collections.singletonList("Pot Kettle Black"), names(database.searchBeers("yeastie")));
        // Only the top row of each ranking is checked.
        assertEquals("Hapi Daze", names(database.queryHighestRatedBeers()).get(0));
        assertEquals("Death From Above", names(database.queryMostControversialBeers()).get(0));

        Cursor recent = database.queryRecentReviews();
        // The first recent review joins its beer's name, its brewery's name and its reviewer's
        // name into one row.
        assertEquals(4, recent.getCount());
        recent.moveToFirst();
        assertEquals("aotearoa Pale Ale", recent.getString(recent.getColumnIndex("name")));
        assertEquals("Tuatara", recent.getString(recent.getColumnIndex("brewery_name")));
        assertEquals("tama", recent.getString(recent.getColumnIndex("user_name")));

        // An unknown id gives null rather than an exception.
        assertNull(database.findBeer(99));
        assertNull(database.findBrewery(99));
    }

    @Test
    public void beerTravelsByParcelSortsByNameAndEqualsById() {
        // Gson maps brewery_id, untappd_id and the drinks array, whose entries carry a nested user
        // object, onto Beer.
        Beer beer = new Gson().fromJson("{\"id\": 2, \"name\": \"Death From Above\", \"brewery_id\": 1, \"abv\": 7.5,"
                + " \"untappd_id\": \"412358\", \"drinks\": [{\"id\": 3, \"user\": {\"id\": 1, \"name\": \"aroha\"},"
                + " \"rating\": 1.0, \"volume\": 250, \"notes\": \"Too much chilli.\"}]}", Beer.class);
        Parcel parcel = Parcel.obtain();
        beer.writeToParcel(parcel, 0);
        // Rewinds to the start, because reading from the write position would find nothing.
        parcel.setDataPosition(0);
        Beer copy = Beer.CREATOR.createFromParcel(parcel);
        assertEquals("Death From Above", copy.getName());
        assertEquals(7.5, copy.getAbv(), 0);
        assertEquals(1, copy.getBreweryId());
        assertEquals("412358", copy.getUntappdId());
        // The review list comes back through the parcel with the user's name, notes and volume
        // intact.
        Review review = copy.getReviews().get(0);
        assertEquals("aroha", review.getUser().getName());
        assertEquals("Too much chilli.", review.getNotes());
        assertEquals(250, review.getVolume());

        // Mixed case on purpose: ignoring case gives cereal, Death, hapi Daze, while plain
        // character order would put Death first.
        List<Beer> beers = new ArrayList<>(Arrays.asList(beer(1, "hapi Daze"), beer(2, "Death"), beer(3, "cereal")));
        Collections.sort(beers);
        assertEquals(Arrays.asList("cereal", "Death", "hapi Daze"), Arrays.asList(beers.get(0).getName(), beers.get(1).getName(), beers.get(2).getName()));
        // Same id with different names is equal, and the same name with different ids is not, so
        // equality rests on id alone.
        assertEquals(beer(1, "one"), beer(1, "other"));
        assertNotEquals(beer(1, "one"), beer(2, "one"));
    }
}
