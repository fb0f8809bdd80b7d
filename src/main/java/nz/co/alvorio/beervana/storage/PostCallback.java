/*
 * Receives the outcome of DrinkStore.postDrink: onSuccess when the server accepted the drink, else
 * onFailure.
 */
package nz.co.alvorio.beervana.storage;

public interface PostCallback {
    void onSuccess();

    void onFailure();
}
