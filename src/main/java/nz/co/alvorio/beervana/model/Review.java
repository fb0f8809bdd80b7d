/*
 * Holds one review of a beer, read from JSON by Gson (beer_id, created_at and updated_at keys) and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * agree field by field. The nested User is flattened to its id and name on the way out and rebuilt
 * through User.newInstance on the way in, so nothing else on a User survives the trip. beerId has
 * no setter and comes only from JSON or a parcel.
 */
package nz.co.alvorio.beervana.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Review implements Parcelable {

    private int id;
    @SerializedName("beer_id")
    private int beerId;
    private User user;
    private int volume;
    private int session;
    private double rating;
    private String notes;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * Leaves every field at its default (0, 0.0 or null) until Gson or the setters fill it.
     */
    public Review() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, beerId, user id, user name, volume,
     * session, rating, notes, createdAt, updatedAt. Moving one read without its write shifts every
     * later field.
     */
    public Review(Parcel in) {
        id = in.readInt();
        beerId = in.readInt();
        user = User.newInstance(in.readInt(), in.readString());
        volume = in.readInt();
        session = in.readInt();
        rating = in.readDouble();
        notes = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
    }

    /**
     * Android finds this by the name CREATOR when it unparcels a Review, including inside a list.
     */
    public static final Parcelable.Creator<Review> CREATOR = new Parcelable.Creator<Review>() {
        public Review createFromParcel(Parcel in) {
            return new Review(in);
        }

        public Review[] newArray(int size) {
            return new Review[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public int getBeerId() {
        return beerId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public String getNotes() {
        return notes;
    }

    public double getRating() {
        return rating;
    }

    public int getSession() {
        return session;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public User getUser() {
        return user;
    }

    public int getVolume() {
        return volume;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(beerId);
        // user must be set before writing, because both its id and its name are read here.
        dest.writeInt(user.getId());
        dest.writeString(user.getName());
        dest.writeInt(volume);
        dest.writeInt(session);
        dest.writeDouble(rating);
        dest.writeString(notes);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
    }
}
