/*
 * Models one beer as read from JSON by Gson, where @SerializedName maps the snake_case keys, and
 * passes it between Android components as a Parcelable. Two beers are equal when their ids match,
 * which DrinkStore relies on to find and remove wishlist entries, while sorting uses the
 * lower-cased name. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, or values land in the wrong fields.
 */
package nz.co.alvorio.beervana.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Beer implements Parcelable, Comparable<Beer> {

    private int id;
    private int drinkCount;
    @SerializedName("untappd_id")
    private String untappdId;
    @SerializedName("updated_at")
    private String updatedAt;
    private String name;
    @SerializedName("brewery_name")
    private String breweryName;
    @SerializedName("brewery_id")
    private int breweryId;
    @SerializedName("average_rating")
    private double averageRating;
    private double controversiality;
    private double abv;
    private int ibu;
    /**
     * The JSON key "drinks" fills this list of reviews.
     */
    @SerializedName("drinks")
    private List<Review> reviews;
    private String hops;
    private String location;
    private String style;
    /**
     * The JSON key "details" fills the description.
     */
    @SerializedName("details")
    private String description;

    /**
     * Gson builds beers through this constructor, so a beer whose JSON lacks "drinks" or "hops"
     * keeps the empty list and the text "hops" set here.
     */
    public Beer() {
        super();
        reviews = new ArrayList<>();
        hops = "hops";
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: four ints, three doubles, seven
     * strings, the review list, then the Untappd id. Reviews are rebuilt into a new list with
     * Review.CREATOR.
     */
    public Beer(Parcel in) {
        breweryId = in.readInt();
        drinkCount = in.readInt();
        ibu = in.readInt();
        id = in.readInt();
        abv = in.readDouble();
        averageRating = in.readDouble();
        controversiality = in.readDouble();
        breweryName = in.readString();
        description = in.readString();
        hops = in.readString();
        location = in.readString();
        name = in.readString();
        style = in.readString();
        updatedAt = in.readString();
        reviews = new ArrayList<>();
        in.readTypedList(reviews, Review.CREATOR);
        untappdId = in.readString();
    }

    /**
     * Android calls this to rebuild Beer objects, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<Beer> CREATOR = new Parcelable.Creator<Beer>() {
        public Beer createFromParcel(Parcel in) {
            return new Beer(in);
        }

        public Beer[] newArray(int size) {
            return new Beer[size];
        }
    };

    /**
     * Orders by name lower-cased in the default locale, so case does not matter: "apa" comes
     * before "Bock", whereas a plain compare would put it after because 'B' sorts before 'a'.
     * Names that differ only in case compare as 0.
     */
    @Override
    public int compareTo(Beer otherBeer) {
        Locale locale = Locale.getDefault();
        return getName().toLowerCase(locale).compareTo(otherBeer.getName().toLowerCase(locale));
    }

    @Override
    public int describeContents() {
        // Returns 0 since no file descriptors are written.
        return 0;
    }

    /**
     * Only the id counts, so a bare Beer with just its id set matches a full one, as in
     * DrinkStore.addToConsumed.
     */
    @Override
    public boolean equals(Object otherBeer) {
        return otherBeer instanceof Beer && ((Beer) otherBeer).id == this.id;
    }

    public double getAbv() {
        return abv;
    }

    public double getAverageRating() {
        return averageRating;
    }

    public int getBreweryId() {
        return breweryId;
    }

    public String getBreweryName() {
        return breweryName;
    }

    public double getControversiality() {
        return controversiality;
    }

    public String getDescription() {
        return description;
    }

    public int getDrinkCount() {
        return drinkCount;
    }

    public String getHops() {
        return hops;
    }

    public int getIbu() {
        return ibu;
    }

    public int getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public List<Review> getReviews() {
        return reviews;
    }

    public String getStyle() {
        return style;
    }

    public String getUntappdId() {
        return untappdId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setAbv(double abv) {
        this.abv = abv;
    }

    public void setAverageRating(double averageRating) {
        this.averageRating = averageRating;
    }

    public void setBreweryId(int breweryId) {
        this.breweryId = breweryId;
    }

    public void setBreweryName(String breweryName) {
        this.breweryName = breweryName;
    }

    public void setControversiality(double controversiality) {
        this.controversiality = controversiality;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrinkCount(int drinkCount) {
        this.drinkCount = drinkCount;
    }

    public void setHops(String hops) {
        this.hops = hops;
    }

    public void setIbu(int ibu) {
        this.ibu = ibu;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReviews(List<Review> reviews) {
        this.reviews = reviews;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setUntappdId(String untappdId) {
        this.untappdId = untappdId;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public String toString() {
        return "Beer [id=" + id + ", name=" + name + ", breweryName=" + breweryName + ", breweryId=" + breweryId + ", rating=" + averageRating + ", controversiality=" + controversiality + ", abv=" + abv + ", count=" + drinkCount + ", reviews=" + reviews + ", untappdId=" + untappdId + "]";
    }

    /**
     * Keep this order in step with the Parcel constructor; writeTypedList writes each review
     * through its own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(breweryId);
        dest.writeInt(drinkCount);
        dest.writeInt(ibu);
        dest.writeInt(id);
        dest.writeDouble(abv);
        dest.writeDouble(averageRating);
        dest.writeDouble(controversiality);
        dest.writeString(breweryName);
        dest.writeString(description);
        dest.writeString(hops);
        dest.writeString(location);
        dest.writeString(name);
        dest.writeString(style);
        dest.writeString(updatedAt);
        dest.writeTypedList(reviews);
        dest.writeString(untappdId);
    }

}
