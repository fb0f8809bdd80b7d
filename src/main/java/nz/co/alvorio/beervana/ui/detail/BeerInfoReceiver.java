/*
 * Relays BeerService's local broadcasts to its BeerInfoActivity. A loaded beer is read from the
 * database and shown; a loading error closes the screen.
 */
package nz.co.alvorio.beervana.ui.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import nz.co.alvorio.beervana.services.BeerDatabaseHelper;

class BeerInfoReceiver extends BroadcastReceiver {

    final BeerInfoActivity activity;

    BeerInfoReceiver(BeerInfoActivity activity) { this.activity = activity; }

    @Override
    public void onReceive(Context context, Intent intent) {

        if ( intent.getAction().equals("beerDetailLoaded")) {
            BeerDatabaseHelper beerDatabaseHelper = new BeerDatabaseHelper(context);
            // reviews is set before showBeer, which reads it; both queries key on the activity's
            // beerId.
            activity.reviews = beerDatabaseHelper.queryReviews("select * from reviews where beer_id=" + activity.beerId);
            activity.showBeer(beerDatabaseHelper.findBeer(activity.beerId));
        } else if ( intent.getAction().equals("loadingError")) {
            Log.d(BeerInfoActivity.TAG, "This beer was not found");
            activity.onBeerUnavailable();
        }
    }
}
