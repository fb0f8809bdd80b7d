package nz.co.alvorio.beervana.services;

import nz.co.alvorio.beervana.model.Drink;

/**
 * A drink as it is posted to the festival's server, with the user's credentials.
 */
public class PostRequest {

    /**
     * The drink is sent together with the user's name and password. The credentials have setters
     * only.
     */
    private Drink drink;
    private String username;
    private String password;

    public Drink getDrink() {
        return drink;
    }

    public void setDrink(Drink drink) {
        this.drink = drink;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
