/*
 * Launches the app and opens the Breweries screen, entry 1 in the drawer. On first creation it
 * puts BrowseFragment into content_frame and, when the network is up, starts the brewery, beer and
 * review services.
 */
package nz.co.alvorio.beervana.ui.browse;

import android.content.Intent;
import android.os.Bundle;

import nz.co.alvorio.beervana.services.BeerService;
import nz.co.alvorio.beervana.services.BreweryService;
import nz.co.alvorio.beervana.services.ReviewService;
import nz.co.alvorio.beervana.services.SecurePreferences;
import nz.co.alvorio.beervana.ui.base.BaseActivity;
import nz.co.alvorio.beervana2015.R;

/**
 * The launcher: the breweries, and a refresh of the festival's data when online.
 */
public class BrowseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment, and the services are not
        // started again.
        if (savedInstanceState == null) {
            BrowseFragment fragment = new BrowseFragment();
            // Lets the fragment add its own options-menu items.
            fragment.setHasOptionsMenu(true);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

            // When offline no service starts, so nothing is fetched from the server.
            if (SecurePreferences.isNetworkAvailable(this)) {
                startService(new Intent(this, BreweryService.class));
                startService(new Intent(this, BeerService.class));
                startService(new Intent(this, ReviewService.class));
            }
        }
    }

    @Override
    protected int getNavigationItemId() {
        return 1;
    }
}
