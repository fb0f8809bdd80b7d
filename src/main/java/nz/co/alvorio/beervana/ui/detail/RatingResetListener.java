/*
 * Stops a rating bar from settling at zero by setting it back to one star.
 */
package nz.co.alvorio.beervana.ui.detail;

import android.widget.RatingBar;

class RatingResetListener implements RatingBar.OnRatingBarChangeListener {

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if ( rating == 0.0f) {
            // Detached during setRating so its own change does not call it again.
            ratingBar.setOnRatingBarChangeListener(null);
            ratingBar.setRating(1.0f);
            ratingBar.setOnRatingBarChangeListener(this);
        }
    }
}
