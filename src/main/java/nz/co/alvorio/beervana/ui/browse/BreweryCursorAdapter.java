/*
 * Renders each brewery row of a cursor-backed list with the brewery name and a localized count of
 * its beers.
 */
package nz.co.alvorio.beervana.ui.browse;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import nz.co.alvorio.beervana2015.R;

public class BreweryCursorAdapter extends CursorAdapter {

    public BreweryCursorAdapter(Context context, Cursor cursor) {
        // FLAG_REGISTER_CONTENT_OBSERVER makes the adapter watch the cursor for content changes
        // and refresh its rows.
        super(context, cursor, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The cursor must carry "name" and "beer_counts" columns, besides the "_id" column
        // CursorAdapter itself requires.
        TextView breweryNameView = (TextView) view.findViewById(R.id.brewery_name);
        breweryNameView.setText(cursor.getString(cursor.getColumnIndex("name")));
        TextView beerCountView = (TextView) view.findViewById(R.id.brewery_drinks);
        // The count picks the plural form: 1 gives "1 " plus the resource's one-form, and 3 gives
        // the form the locale's plural rules choose for 3.
        int beerCount = cursor.getInt(cursor.getColumnIndex("beer_counts"));
        beerCountView.setText(beerCount + " " + context.getResources().getQuantityText(R.plurals.num_beers, beerCount).toString());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.brewery_row, null);
    }

}
