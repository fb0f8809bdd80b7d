/*
 * Holds one brewery as read from JSON by Gson: the keys details, created_at and updated_at fill
 * description, created and updated, and id and name use their own names. Only getters follow, so
 * the values stay as the constructor or Gson set them.
 */
package nz.co.alvorio.beervana.model;

import com.google.gson.annotations.SerializedName;

public class Brewery {

    private int id;
    private String name;
    @SerializedName("details")
    private String description;
    @SerializedName("created_at")
    private String created;
    @SerializedName("updated_at")
    private String updated;

    /**
     * Stores each argument as given, with no checks: null strings stay null.
     */
    public Brewery(int id, String name, String description, String created, String updated) {
        super();
        this.id = id;
        this.name = name;
        this.description = description;
        this.created = created;
        this.updated = updated;
    }

    public String getCreated() {
        return created;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUpdated() {
        return updated;
    }
}
