/*
 * Caches a review row's four text views so recycled rows skip findViewById.
 */
package nz.co.alvorio.beervana.ui.detail;

import android.widget.TextView;

class ReviewViewHolder {
    public TextView ratingView;
    public TextView detailsView;
    public TextView usernameView;
    public TextView notesView;
}
