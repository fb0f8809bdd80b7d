/*
 * Shows one beer's details and reviews, and lets the user log a tasting or toggle the beer on a
 * wishlist. onCreate reads "BEER_ID". When online, it asks BeerService to fetch the beer and waits
 * for a local broadcast handled by BeerInfoReceiver; otherwise it reads the stored beer and
 * reviews from the local database at once. Either path sets reviews and then calls showBeer, which
 * builds the list header and fills the review list. Logging a drink reveals an inline panel whose
 * submit posts through DrinkStore, with onSuccess and onFailure as the callbacks.
 */
package nz.co.alvorio.beervana.ui.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import java.util.Collections;
import java.util.List;

import nz.co.alvorio.beervana.BeervanaApplication;
import nz.co.alvorio.beervana.model.Beer;
import nz.co.alvorio.beervana.model.Drink;
import nz.co.alvorio.beervana.model.Review;
import nz.co.alvorio.beervana.services.BeerDatabaseHelper;
import nz.co.alvorio.beervana.services.BeerService;
import nz.co.alvorio.beervana.services.SecurePreferences;
import nz.co.alvorio.beervana.storage.DrinkStore;
import nz.co.alvorio.beervana.storage.PostCallback;
import nz.co.alvorio.beervana.ui.profile.ProfileActivity;
import nz.co.alvorio.beervana2015.R;

public class BeerInfoActivity extends Activity implements View.OnClickListener, PostCallback {

    public static final String TAG = BeerInfoActivity.class.getSimpleName();
    private TextView beerNameView;
    private Button breweryButton;
    private TextView avgRatingView;
    private TextView drinkCountView;
    private TextView ibuView;
    private TextView oddityView;
    private TextView abvView;
    private TextView locationView;
    private TextView descriptionView;
    private Button wishlistButton;
    private Button logDrinkButton;
    private Beer beer;
    private View headerView;
    private ReviewAdapter reviewAdapter;
    /**
     * Set from the "BEER_ID" extra in onCreate, or -1 when the extra is absent. It is
     * package-private so BeerInfoReceiver can read it.
     */
    int beerId;
    /**
     * Must be filled before showBeer runs, because showBeer reverses it in place and hands it to
     * the review adapter. BeerInfoReceiver assigns it directly.
     */
    List<Review> reviews;
    /**
     * Registered only between onStart and onStop, so loading broadcasts are handled only in that
     * window.
     */
    private BroadcastReceiver receiver = new BeerInfoReceiver(this);

    /**
     * Callers must assign reviews first. The header is inflated and bound only on the first call.
     * Every call reverses reviews, appends a spacer footer and installs a new ReviewAdapter.
     */
    final void showBeer(Beer beer) {
        this.beer = beer;
        findViewById(R.id.beer_loading).setVisibility(View.GONE);
        findViewById(R.id.tasting_notes).setVisibility(View.VISIBLE);

        ListView tastingNotes = (ListView) findViewById(R.id.tasting_notes);
        if ( headerView == null ) {
            //Inflate the header.
            headerView = getLayoutInflater().inflate(R.layout.fragment_beer, null);
            SharedPreferences sharedPreferences = ((BeervanaApplication) getApplication()).getComponent().getPreferences();
            // The Untappd logo shows only when the beer has an Untappd id and the share preference
            // is on; the preference counts as false when unset.
            headerView.findViewById(R.id.untappd_logo).setVisibility(
                    (beer.getUntappdId() != null && sharedPreferences.
                            getBoolean(getString(R.string.untappd_share_key),
                                    false)) ? View.VISIBLE : View.GONE);

            beerNameView = (TextView) headerView.findViewById(R.id.beer_info_beer_name);
            descriptionView = (TextView) headerView.findViewById(R.id.beer_info_description);
            breweryButton = (Button) headerView.findViewById(R.id.beer_info_brewery_button);
            avgRatingView = (TextView) headerView.findViewById(R.id.beer_info_avg_rating);
            drinkCountView = (TextView) headerView.findViewById(R.id.beer_info_drink_count);
            locationView = (TextView) headerView.findViewById(R.id.beer_info_location);
            ibuView = (TextView) headerView.findViewById(R.id.beer_info_ibu);
            abvView = (TextView) headerView.findViewById(R.id.beer_info_abv);
            oddityView = (TextView) headerView.findViewById(R.id.beer_info_oddity);
            logDrinkButton = (Button) headerView.findViewById(R.id.btn_log_drink);
            wishlistButton = (Button) headerView.findViewById(R.id.btn_add_to_wishlist);

            beerNameView.setText(this.beer.getName());
            breweryButton.setText(this.beer.getBreweryName());
            // A null or empty description falls back to R.string.na.
            String description = ( this.beer.getDescription() != null && this.beer.getDescription().length() > 0 ) ? this.beer.getDescription() : getString(R.string.na);
            descriptionView.setText(description);
            breweryButton.setOnClickListener(this);
            // One decimal in the default locale, so an average of 3.46 shows as "3.5".
            avgRatingView.setText(String.format("%.1f", this.beer.getAverageRating()));

            // Only a count of exactly 1 is singular; 0 and 2 both read "reviews".
            if ( this.beer.getDrinkCount() == 1 ) {
                drinkCountView.setText(this.beer.getDrinkCount() + " review");
            } else {
                drinkCountView.setText(this.beer.getDrinkCount() + " reviews");
            }
            locationView.setText(this.beer.getLocation());
            ibuView.setText(this.beer.getIbu() + "");
            oddityView.setText(String.format("%.2f", this.beer.getControversiality()));

            double abv = this.beer.getAbv();
            // Colors the strength badge by band: 5.0 is green, 8.0 is amber and 12.0 is red.
            if ( abv <= 6.5 ) {
                abvView.setBackgroundColor(getResources().getColor(R.color.light_green));
            } else if ( abv <= 9.9 ) {
                abvView.setBackgroundColor(getResources().getColor(R.color.light_amber));
            } else if ( abv >= 10.0 ) {
                abvView.setBackgroundColor(getResources().getColor(R.color.light_red));
            }
            abvView.setText( this.beer.getAbv() + "%" );
            // Set up the remaining bits.

            logDrinkButton.setOnClickListener(this);
            wishlistButton.setOnClickListener(this);
            // contains relies on Beer.equals to match a stored wishlist entry against this beer.
            List<Beer> wishlist = DrinkStore.getWishlist(this);
            if ( wishlist.contains(this.beer) ) {
                wishlistButton.setText(R.string.remove_from_wishlist);
            } else {
                wishlistButton.setText(R.string.add_to_wishlist);
            }

            // Added as a list header, so it scrolls with the reviews and takes position 0.
            tastingNotes.addHeaderView(headerView);
        }

        // Reverses the caller's list in place, so reviews appear in the opposite order from the
        // query.
        Collections.reverse(reviews);

        View spacer = getLayoutInflater().inflate(R.layout.spacer, null);
        tastingNotes.setDivider(null);
        tastingNotes.addFooterView(spacer);

        reviewAdapter = new ReviewAdapter(this, reviews);
        tastingNotes.setAdapter(reviewAdapter);
    }

    /**
     * Flips the beer's wishlist membership through DrinkStore, sets the button to the opposite
     * action and shows a toast. Only additions also send an analytics event.
     */
    private void toggleWishlist() {
        if ( DrinkStore.isWishlisted(beer) ) {
            DrinkStore.removeFromWishlist(this, beer);
            wishlistButton.setText(R.string.add_to_wishlist);
            Toast.makeText(this, beer.getName() + " removed from your wishlist", Toast.LENGTH_SHORT).show();
        } else if ( !DrinkStore.isWishlisted(beer) ) {
            DrinkStore.addToWishlist(this, beer);
            wishlistButton.setText(R.string.remove_from_wishlist);
            BeervanaApplication app = (BeervanaApplication) this.getApplication();
            app.getComponent().getTracker().send(
                new HitBuilders.EventBuilder()
                    .setCategory("Wishlist")
                    .setAction("Added beer to wishlist")
                    .setLabel("Added to wishlist from Beer Details")
                    .build()
            );

            Toast.makeText(this, beer.getName() + " added to your wishlist", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reveals the inline logging panel and hides the log button until a post succeeds.
     * RatingResetListener keeps the bar from settling at zero stars.
     */
    private void showReviewLogger() {
        findViewById(R.id.beer_info_beer_logger).setVisibility(View.VISIBLE);

        RatingBar logger = (RatingBar) findViewById(R.id.logger_rating_bar);
        logger.setOnRatingBarChangeListener(new RatingResetListener());
        findViewById(R.id.logger_submit_drink).setOnClickListener(this);

        logDrinkButton.setVisibility(View.GONE);
    }

    /**
     * Called by BeerInfoReceiver on "loadingError". When online, it starts BeerService with no
     * extras; it then closes the screen and tells the user the beer is unavailable.
     */
    final void onBeerUnavailable() {
        if ( SecurePreferences.isNetworkAvailable(this) ) {
            startService(new Intent(this, BeerService.class));
        }
        finish();
        Toast.makeText(this, "Sorry, this beer is not available in this session", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a Drink from the logger panel and posts it. DrinkStore reports back through onSuccess
     * or onFailure on this activity.
     */
    private void submitReview() {
        String tasteNotes = ((TextView) findViewById(R.id.logger_taste_notes)).getText().toString();
        double rating = ((RatingBar) findViewById(R.id.logger_rating_bar)).getRating();
        Spinner spinner = (Spinner) findViewById(R.id.logger_select_volume);
        int volume;
        // Spinner position 1 maps to 250 mL; position 0 and any other position map to 75 mL.
        switch ( spinner.getSelectedItemPosition() ) {
            case 1:  /* 250ml */
                volume = 250;
                break;
            default:  /* 75ml */
                volume = 75;
                break;
        }

        Drink drink = new Drink(beer.getId(), beer.getName(), beer.getBreweryName(), volume, rating, tasteNotes, beer.getUntappdId());
        DrinkStore.postDrink((BeervanaApplication) getApplication(), drink, this);
        BeervanaApplication app = (BeervanaApplication) this.getApplication();
        // The analytics event is sent as soon as postDrink returns, whatever its later callback
        // reports.
        app.getComponent().getTracker().send(
                new HitBuilders.EventBuilder()
                    .setCategory("Reviews")
                    .setAction("Logged a review")
                    .setLabel("Logged review from Beer Details")
                    .build()
        );
    }

    /**
     * A successful post hides the panel and restores the log button, then opens the profile screen
     * and finishes this activity.
     */
    @Override
    public void onSuccess() {
        Log.d(TAG, "Review posted.");
        findViewById(R.id.beer_info_beer_logger).setVisibility(View.GONE);
        logDrinkButton.setVisibility(View.VISIBLE);
        startActivity(new Intent(this, ProfileActivity.class));
        finish();
    }

    @Override
    public void onFailure() {
        Log.d(TAG, "Review post failed.");
        // Re-enables the submit button that onClick disabled, so the user can retry the post.
        findViewById(R.id.logger_submit_drink).setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Handles the header's brewery, log and wishlist buttons, plus the logger panel's submit
        // button.
        switch ( v.getId() ) {
            case R.id.beer_info_brewery_button:
                Intent intent = new Intent(BeerInfoActivity.this, BreweryInfoActivity.class);
                intent.putExtra("BREWERY_ID", beer.getBreweryId());
                // If a BreweryInfoActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP removes
                // the activities above it, so brewery and beer screens do not pile up as the user
                // moves between them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.btn_log_drink:
                showReviewLogger();
                break;
            case R.id.btn_add_to_wishlist:
                toggleWishlist();
                break;
            // Disabling the button first stops a second tap from posting the same drink while the
            // first post is pending.
            case R.id.logger_submit_drink:
                // Re-enabled in onFailure()
                v.setEnabled(false);
                submitReview();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beer_info);
        beerId = getIntent().getIntExtra("BEER_ID", -1);
        BeerDatabaseHelper beerDatabaseHelper = new BeerDatabaseHelper(this);
        // Online, fresh details come from BeerService and arrive through the "beerDetailLoaded"
        // broadcast. Offline, the locally stored beer and reviews are shown at once, with a
        // disclaimer toast.
        if ( SecurePreferences.isNetworkAvailable(this) ) {
            Intent intent = new Intent(this, BeerService.class);
            intent.putExtra("BEER", beerId);
            startService(intent);
        } else {
            // reviews is assigned before showBeer because showBeer reads it.
            reviews = beerDatabaseHelper.queryReviews("select * from reviews where beer_id=" + beerId);
            showBeer(beerDatabaseHelper.findBeer(beerId));
            Toast.makeText(this, getString(R.string.offline_disclaimer), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Matches the two actions BeerInfoReceiver handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("beerDetailLoaded");
        filter.addAction("loadingError");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
