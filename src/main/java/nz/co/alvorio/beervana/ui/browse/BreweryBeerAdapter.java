/*
 * Shows a brewery's beers in Android's two-line list rows, with each beer's name on the first line
 * and its average rating, to one decimal, on the second.
 */
package nz.co.alvorio.beervana.ui.browse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import nz.co.alvorio.beervana.model.Beer;

/**
 * A brewery's beers: the name and the average rating of each.
 */
public class BreweryBeerAdapter extends ArrayAdapter<Beer> {

    public BreweryBeerAdapter(Activity activity, List<Beer> beers) {
        // Passing text1 lets ArrayAdapter write each beer's toString there, which getView then
        // overwrites with the name.
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, beers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates or reuses a simple_list_item_2 row through ArrayAdapter.
        View row = super.getView(position, convertView, parent);
        // An average of 3.04 shows as "3.0". The format follows the default locale, so the decimal
        // separator can be a comma.
        Beer beer = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(beer.getName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(String.format("%.1f", beer.getAverageRating()));
        return row;
    }
}
