/*
 * Runs the browse screens under Robolectric: the brewery list fragment of BrowseActivity, its
 * search box and the brewery detail screen. Each test reads row text straight from adapter views
 * and checks the component and id extra of the activity a click starts. Searching filters the same
 * adapter in place, so counts and positions read after a query refer to the filtered rows.
 */
package nz.co.alvorio.beervana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import nz.co.alvorio.beervana.AppTestBase;
import nz.co.alvorio.beervana.ui.browse.BrowseActivity;
import nz.co.alvorio.beervana.ui.detail.BeerInfoActivity;
import nz.co.alvorio.beervana.ui.detail.BreweryInfoActivity;
import nz.co.alvorio.beervana2015.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BrowseTest extends AppTestBase {

    /**
     * The cast throws ClassCastException if the id is not a TextView, and a missing id gives a
     * NullPointerException, so either points at the layout rather than the text.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void breweriesAreListedSearchedAndOpened() throws Exception {
        BrowseActivity activity = launch();
        ListFragment fragment = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The null check comes first because the fragment may have no adapter yet; the count of 3
        // is what the index-based reads below rely on.
        waitFor(() -> fragment.getListAdapter() != null && fragment.getListAdapter().getCount() == 3);
        ListView list = fragment.getListView();
        ListAdapter rows = fragment.getListAdapter();
        assertEquals("Garage Project", text(rows.getView(0, null, list), R.id.brewery_name));
        assertEquals("3 beers", text(rows.getView(0, null, list), R.id.brewery_drinks));
        // Row 0 has three beers and row 1 has one, so this checks both the plural and the singular
        // form of the count.
        assertEquals("1 beer", text(rows.getView(1, null, list), R.id.brewery_drinks));

        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.search).getActionView();
        // With false the query is only typed, not submitted, so the filtering seen next comes from
        // the text change alone.
        search.setQuery("yeast", false);
        waitFor(() -> rows.getCount() == 1);
        assertEquals("Yeastie Boys", text(rows.getView(0, null, list), R.id.brewery_name));
        // The filter leaves one row, so position 0 is now the matched brewery, and the extra must
        // carry its id 3, not the id of the row that was first before filtering.
        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BreweryInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("BREWERY_ID", -1));

        search.setQuery("no such brewery", false);
        waitFor(() -> rows.getCount() == 0);
        // With no match the list shows its empty view, which must hold the item_not_found string.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertEquals(app.getString(R.string.item_not_found), ((TextView) list.getEmptyView()).getText().toString());
    }

    @Test
    public void breweryShowsItsBeersAndOpensOne() throws Exception {
        launch();
        // BREWERY_ID 1 picks the brewery whose name and beers are asserted below.
        ActivityController<BreweryInfoActivity> brewery = Robolectric.buildActivity(BreweryInfoActivity.class,
                new Intent(app, BreweryInfoActivity.class).putExtra("BREWERY_ID", 1)).setup();
        BreweryInfoActivity activity = brewery.get();
        ListView beers = (ListView) activity.findViewById(R.id.beer_list);
        // assertSame after pause and resume shows the screen keeps the same ListView rather than
        // inflating a new one.
        brewery.pause().resume();
        assertSame(beers, activity.findViewById(R.id.beer_list));
        assertEquals("Garage Project", text(activity.getWindow().getDecorView(), R.id.brewery_info_name));
        assertEquals("Cereal Killer", text(beers.getAdapter().getView(1, null, beers), android.R.id.text1));
        assertEquals("Hapi Daze", text(beers.getAdapter().getView(3, null, beers), android.R.id.text1));

        // Position 2 yields BEER_ID 2, so the extra comes from the clicked row's beer.
        shadowOf(beers).performItemClick(2);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BeerInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("BEER_ID", -1));
    }
}
