/*
 * Holds one drink a user logs, with the beer it refers to, volume, optional rating and notes, and
 * is turned to JSON by Gson both for the server and for the consumed file. Its two flags record
 * the outcome of posting: posted for the server and untappdPosted for the Untappd check-in, both
 * set by PostDrinkTask and read when deciding what to store and which warnings to show.
 */
package nz.co.alvorio.beervana.model;

import com.google.gson.annotations.SerializedName;

public class Drink {

    /**
     * Starts true; DrinkStore.postDrink sets it false when offline, and PostDrinkTask replaces it
     * with the server's success flag.
     */
    private boolean posted = true;
    private boolean untappdPosted;
    @SerializedName("beer_id")
    private int beerId;
    @SerializedName("beer_name")
    private String beerName;
    @SerializedName("brewery_name")
    private String breweryName;
    /**
     * Boxed so it may be null; PostDrinkTask passes its whole-number part to Untappd.
     */
    private Double rating;
    private String notes;
    private int volume;
    private String untappdId;

    public Drink(int beerId, String beerName, String breweryName, int volume, Double rating, String notes, String untappdId) {
        super();
        this.beerId = beerId;
        this.beerName = beerName;
        this.breweryName = breweryName;
        this.volume = volume;
        this.rating = rating;
        this.notes = notes;
        this.untappdId = untappdId;
    }

    public int getBeerId() {
        return beerId;
    }

    public String getBeerName() {
        return beerName;
    }

    public String getBreweryName() {
        return breweryName;
    }

    public String getNotes() {
        return notes;
    }

    public Double getRating() {
        return rating;
    }

    public String getUntappdId() {
        return untappdId;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isPosted() {
        return posted;
    }

    public boolean isUntappdPosted() {
        return untappdPosted;
    }

    public void setBeerId(int beerId) {
        this.beerId = beerId;
    }

    public void setBeerName(String beerName) {
        this.beerName = beerName;
    }

    public void setBreweryName(String breweryName) {
        this.breweryName = breweryName;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPosted(boolean posted) {
        this.posted = posted;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public void setUntappdId(String untappdId) {
        this.untappdId = untappdId;
    }

    public void setUntappdPosted(boolean untappdPosted) {
        this.untappdPosted = untappdPosted;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

}
