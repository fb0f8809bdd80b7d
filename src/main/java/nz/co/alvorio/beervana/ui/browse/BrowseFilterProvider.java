/*
 * Supplies the brewery adapter's filter: each search constraint becomes a fresh brewery search
 * against the local database, and the adapter switches to the returned cursor.
 */
package nz.co.alvorio.beervana.ui.browse;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import nz.co.alvorio.beervana.services.BeerDatabaseHelper;

class BrowseFilterProvider implements FilterQueryProvider {

    final BrowseFragment fragment;
    BrowseFilterProvider(BrowseFragment fragment) { this.fragment = fragment; }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        return new BeerDatabaseHelper(fragment.getActivity()).searchBreweries(constraint);
    }

}
