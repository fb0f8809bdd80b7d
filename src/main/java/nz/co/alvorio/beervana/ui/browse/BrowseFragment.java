/*
 * Lists breweries from a loader cursor and narrows them with an action-bar search. The loader
 * started in onCreate delivers the cursor that creates the adapter and its filter provider. Each
 * search keystroke runs the adapter's filter, and tapping a row opens the brewery screen with that
 * row's "_id".
 */
package nz.co.alvorio.beervana.ui.browse;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import nz.co.alvorio.beervana.ui.detail.BreweryInfoActivity;
import nz.co.alvorio.beervana2015.R;

public class BrowseFragment extends ListFragment implements SearchView.OnQueryTextListener, LoaderCallbacks<Cursor> {
    private BreweryCursorAdapter adapter;
    private SearchView searchView;

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return new BrowseLoader(getActivity());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The first delivery builds the adapter with its filter provider; later ones swap the
        // cursor, and swapCursor does not close the old one.
        if ( adapter == null ) {
            adapter = new BreweryCursorAdapter(getActivity(), cursor);
            adapter.setFilterQueryProvider(new BrowseFilterProvider(this));
            setListAdapter(adapter);
        } else {
            adapter.swapCursor(cursor);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_browse, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setQueryHint(getString(R.string.search_breweries_hint));
        searchView.setOnQueryTextListener(this);

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // After filtering, the adapter holds the filtered cursor, so the position indexes the rows
        // actually shown.
        Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        int breweryId = cursor.getInt(cursor.getColumnIndex("_id"));
        Intent intent = new Intent(getActivity(), BreweryInfoActivity.class);
        intent.putExtra("BREWERY_ID", breweryId);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item finishes the host activity.
        getActivity().finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLoaderManager().initLoader(1002, null, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.item_not_found));
        // The adapter stays null here until the loader delivers; onLoadFinished then installs it.
        setListAdapter(adapter);
        setListShown(true);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        if (isResumed() && !menuVisible && searchView != null) {
            // searchView is null until the options menu is built. Clearing a non-empty query while
            // resumed with the menu hidden sends an empty string to onQueryTextChange, which
            // resets the filter; false keeps the empty query from being submitted.
            searchView.setQuery("", false);
        }
        super.setMenuVisibility(menuVisible);
    }

    /*
     * Search controls & things
     */

    @Override
    public boolean onQueryTextChange(String searchText) {
        adapter.getFilter().filter(searchText);
        // Scrolls back to the first row below any header.
        getListView().setSelectionAfterHeaderView();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String searchText) {
        // Returning false leaves submit to the search view's default handling.
        return false;
    }
}
