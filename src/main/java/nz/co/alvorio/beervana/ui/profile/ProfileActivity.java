/*
 * Shows My drinks, drawer entry 2: each drink that DrinkStore.getConsumed returns becomes a
 * two-line row with the beer name above and the brewery, rating and volume below, in the order the
 * store returns them. The list is built in code on every onCreate, with no fragment.
 */
package nz.co.alvorio.beervana.ui.profile;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.alvorio.beervana.model.Drink;
import nz.co.alvorio.beervana.storage.DrinkStore;
import nz.co.alvorio.beervana.ui.base.BaseActivity;
import nz.co.alvorio.beervana2015.R;

/**
 * My drinks: the drinks the user has logged, newest first.
 */
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added to content_frame, which the base class inflated in super.onCreate.
        ListView drinkList = new ListView(this);
        ((FrameLayout) findViewById(R.id.content_frame)).addView(drinkList);

        // Each map's "beer" and "details" keys bind to text1 and text2 through the parallel arrays
        // passed to SimpleAdapter.
        List<Map<String, String>> rows = new ArrayList<>();
        for (Drink drink : DrinkStore.getConsumed(this)) {
            Map<String, String> row = new HashMap<>();
            row.put("beer", drink.getBeerName());
            // String concatenation writes a null brewery name as "null".
            row.put("details", drink.getBreweryName() + ", rated " + drink.getRating() + ", " + drink.getVolume() + " mL");
            rows.add(row);
        }
        drinkList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"beer", "details"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    protected int getNavigationItemId() {
        return 2;
    }
}
