/*
 * Shows one brewery's name and beers, read from the local database using the "BREWERY_ID" extra,
 * and opens a beer's detail screen on tap. The beers list is shared with the adapter, so onResume
 * refreshes it in place and then notifies the adapter.
 */
package nz.co.alvorio.beervana.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import nz.co.alvorio.beervana.model.Beer;
import nz.co.alvorio.beervana.model.Brewery;
import nz.co.alvorio.beervana.services.BeerDatabaseHelper;
import nz.co.alvorio.beervana.ui.browse.BreweryBeerAdapter;
import nz.co.alvorio.beervana2015.R;

public class BreweryInfoActivity extends Activity implements AdapterView.OnItemClickListener {

    private Activity activity;
    private Brewery brewery;
    private ListView beerList;
    private BreweryBeerAdapter adapter;
    private TextView nameView;
    private List<Beer> beers;
    private int breweryId;
    private View layout;
    private Bundle bundle;
    private int pendingScroll = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        bundle = savedInstanceState;
        super.onCreate(savedInstanceState);
        activity = this;
        breweryId = getIntent().getIntExtra("BREWERY_ID", -1);

        BeerDatabaseHelper beerDatabaseHelper = new BeerDatabaseHelper(activity);
        brewery = beerDatabaseHelper.findBrewery(breweryId);

        layout = getLayoutInflater().inflate(R.layout.activity_brewery_info, null);
        setContentView(layout);
        beerList = (ListView) findViewById(R.id.beer_list);
        beerList.setOnItemClickListener(this);
        beers = beerDatabaseHelper.findBeersByBrewery(breweryId);
        adapter = new BreweryBeerAdapter(activity, beers);

        View breweryHeading = getLayoutInflater().inflate(R.layout.brewery_heading, null);
        nameView = (TextView) breweryHeading.findViewById(R.id.brewery_info_name);
        nameView.setText(brewery.getName());

        View spacer = getLayoutInflater().inflate(R.layout.spacer_top_shadow, null);
        // Header and footer are attached before setAdapter, which ListView requires on releases
        // before API 19.
        beerList.addFooterView(spacer);

        beerList.addHeaderView(breweryHeading);
        beerList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // The brewery heading is row 0, so tapping position 3 opens beers.get(2). A tap on the
        // heading is ignored.
        if ( (position - 1) >= 0 ) {
            Beer beer = beers.get(position - 1);
            Intent intent = new Intent(BreweryInfoActivity.this, BeerInfoActivity.class);
            intent.putExtra("BEER_ID", beer.getId());
            // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing BeerInfoActivity in
            // the task instead of stacking another copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter holds this same list object, so the list is cleared and refilled rather than
        // replaced. notifyDataSetChanged then redraws the rows.
        beers.clear();
        beers.addAll(new BeerDatabaseHelper(activity).findBeersByBrewery(breweryId));
        adapter.notifyDataSetChanged();
    }
}
