/*
 * Renders review rows for the beer detail list, reusing recycled rows through a view holder and
 * describing each review's volume and age. The age text comes from timeAgo, which parses the
 * review's timestamp as UTC and picks the largest whole unit of elapsed time.
 */
package nz.co.alvorio.beervana.ui.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import nz.co.alvorio.beervana.model.Review;
import nz.co.alvorio.beervana2015.R;

public class ReviewAdapter extends ArrayAdapter<Review> {
    private Activity activity;

    public ReviewAdapter(Activity context, List<Review> reviews) {
        super(context, R.layout.review_row, reviews);
        this.activity = context;
    }

    private String timeAgo(Review review) {
        String timeAgo = "";

        // Keeps the first 19 characters, the "yyyy-MM-ddTHH:mm:ss" part, and appends "Z", so
        // anything after the seconds is dropped and the time parses as UTC. A string shorter than
        // 19 characters throws.
        String updatedAt = review.getUpdatedAt().substring(0, 19) + "Z";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date reviewCreatedAt = dateFormat.parse(updatedAt);

            Date ts = new Date();
            long diff = ts.getTime() - reviewCreatedAt.getTime();

            long diffInSeconds = diff / 1000;
            long diffInMinutes = diffInSeconds / 60;
            long diffInHours = diffInMinutes / 60;
            long diffInDays = diffInHours / 24;
            // Months count as 30 days, and years as 12 such months. Each step divides whole
            // numbers, so 59 minutes gives 0 hours.
            long diffInMonths = diffInDays / 30;
            long diffInYears = diffInMonths / 12;

            int amount = Math.round(diffInYears);
            String unit = "year";


            // The first nonzero unit from months downward wins. A gap of 90 minutes gives
            // diffInHours 1 and reads "about 1 hour ago"; 45 days reads "about 1 month ago".
            if ( diffInYears < 1 ) {
                if ( diffInMonths > 0) {
                    amount = Math.round(diffInMonths);
                    unit = "month";
                } else if ( diffInDays > 0 ) {
                    amount = Math.round(diffInDays);
                    unit = "day";
                }else if ( diffInHours > 0 ) {
                    amount = Math.round(diffInHours);
                    unit = "hour";
                } else if ( diffInMinutes > 0 ) {
                    amount = Math.round(diffInMinutes);
                    unit = "minute";
                } else if ( diffInSeconds > 0 ) {
                    amount = Math.round(diffInSeconds);
                    unit = "second";
                }
            }

            // The unit is pluralized only when amount exceeds 1, as in "about 3 days ago".
            timeAgo = "about " + amount + " " + (amount > 1 ? unit + "s" : unit) + " ago";
        } catch (ParseException e) {
            // A parse failure is only printed, and the method then returns the empty string.
            e.printStackTrace();
        }
        return timeAgo;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ReviewViewHolder holder;
        // A new row is inflated and its four TextViews are cached in a ReviewViewHolder stored as
        // the row's tag. Recycled rows reuse that holder.
        if(row==null){
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(R.layout.review_row, null);
            holder = new ReviewViewHolder();

            holder.ratingView = (TextView) row.findViewById(R.id.reviewRating);
            holder.detailsView = (TextView) row.findViewById(R.id.reviewDetails);
            holder.usernameView = (TextView) row.findViewById(R.id.reviewUsername);
            holder.notesView = (TextView) row.findViewById(R.id.reviewNotes);
            row.setTag(holder);
        } else{
            // Get the holder with the view
            holder = (ReviewViewHolder) row.getTag();
        }

        final Review review = super.getItem(position);

        if(review !=null) {
            holder.ratingView.setText(review.getRating() + "");
            // For example, "250 mL about 2 hours ago".
            String details = review.getVolume() + " mL " + timeAgo(review);
            holder.detailsView.setText(details);
            holder.usernameView.setText(review.getUser().getName());
            holder.notesView.setText(review.getNotes());
        }
        return row;
    }
}
