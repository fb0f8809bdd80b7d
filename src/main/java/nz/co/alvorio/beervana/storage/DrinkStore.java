/*
 * Keeps a wishlist of beers and a consumed list of drinks in static fields shared by all callers
 * and by PostDrinkTask, each mirrored to a JSON file in app-private storage named "wishlist" or
 * "consumed". Most readers load a list from its file when the field is null, and each change
 * rewrites that whole file. Constructing a DrinkStore loads both files up front. postDrink hands a
 * drink to PostDrinkTask, whose onPostExecute stores it and reports to the PostCallback.
 */
package nz.co.alvorio.beervana.storage;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import nz.co.alvorio.beervana.BeervanaApplication;
import nz.co.alvorio.beervana.model.Beer;
import nz.co.alvorio.beervana.model.Drink;
import nz.co.alvorio.beervana.services.PostRequest;
import nz.co.alvorio.beervana.services.SecurePreferences;

public class DrinkStore {
    final static String tag = DrinkStore.class.getSimpleName();
    /**
     * Newest first; package-visible so PostDrinkTask can replace entries in place.
     */
    static ArrayList<Drink> consumed;
    // Created on the calling thread so the background task can post toasts back to it
    static Handler handler;
    private static ArrayList<Beer> wishlist;

    public DrinkStore(Context context) {
        loadFromFile("wishlist", context);
        loadFromFile("consumed", context);
    }

    /**
     * Matches by id and never loads the file, so the wishlist must already be loaded, for example
     * by the constructor or getWishlist.
     */
    public static Boolean isWishlisted(Beer beer) {
        for (Beer item : wishlist) {
            if (item.getId() == beer.getId()) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList<Beer> getWishlist(Context context) {
        if (wishlist != null) {
            return wishlist;
        } else {
            Log.d(tag, "Wishlist was null, try loading again!");
            loadFromFile("wishlist", context);
            return wishlist;
        }
    }

    /**
     * New beers go to index 0; a beer whose id is already listed is skipped. The file is rewritten
     * in either case.
     */
    public static void addToWishlist(Context context, Beer beer) {
        if (wishlist != null) {
            if (!wishlist.contains(beer)) {
                wishlist.add(0, beer);
            }
        } else {
            loadFromFile("wishlist", context);
            wishlist.add(0, beer);
        }
        saveToFile("wishlist", context);
    }

    /**
     * Prepends the drink, then drops its beer from the wishlist using a throwaway Beer that
     * carries only the id, which works because Beer.equals compares ids. Both files are rewritten.
     */
    public static void addToConsumed(Context context, Drink drink) {
        if (consumed != null) {
            consumed.add(0, drink);
        } else {
            loadFromFile("consumed", context);
            consumed.add(0, drink);
        }

        Beer beer = new Beer();
        beer.setId(drink.getBeerId());
        if (wishlist.contains(beer)) {
            wishlist.remove(beer);
        }

        saveToFile("consumed", context);
        saveToFile("wishlist", context);
    }

    /**
     * Offline, the drink is marked unposted, a toast is shown and onFailure runs at once, with
     * nothing stored. Online, the request carries the saved user and pass keys and the task runs
     * in the background.
     */
    public static void postDrink(BeervanaApplication application, Drink drink, PostCallback callback) {
        handler = new Handler();
        if (SecurePreferences.isNetworkAvailable(application)) {
            PostRequest request = new PostRequest();
            request.setDrink(drink);
            request.setUsername(SecurePreferences.loadUserKey(application));
            request.setPassword(SecurePreferences.loadPassKey(application));
            new PostDrinkTask(application, callback).execute(request);
        } else {
            drink.setPosted(false);
            Toast.makeText(application, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            callback.onFailure();
        }
    }

    public static ArrayList<Drink> getConsumed(Context context) {
        if (consumed != null) {
            return consumed;
        } else {
            loadFromFile("consumed", context);
            return consumed;
        }
    }

    public static void removeFromWishlist(Context context, Beer beer) {
        if (wishlist.contains(beer)) {
            wishlist.remove(beer);
            saveToFile("wishlist", context);
        }
    }

    /**
     * Deletes both files and installs empty lists, so later calls see empty data instead of
     * reloading.
     */
    public static void clearStorage(Context context) {
        context.deleteFile("consumed");
        context.deleteFile("wishlist");
        consumed = new ArrayList<Drink>();
        wishlist = new ArrayList<Beer>();
    }

    /**
     * Any name other than "wishlist" writes the consumed list. MODE_PRIVATE replaces the old file;
     * IO errors are only printed.
     */
    static void saveToFile(String fileName, Context context) {
        // Only static fields are skipped, so transient fields are stored as well
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();
        try {
            String json;
            if (fileName.equals("wishlist")) {
                json = gson.toJson(wishlist);
            } else {
                json = gson.toJson(consumed);
            }

            FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(json.getBytes());
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file means nothing was saved yet, so the matching list starts empty. Other IO
     * errors leave the field as it was. Any name other than "wishlist" loads the consumed list.
     */
    static void loadFromFile(String fileName, Context context) {
        try {
            FileInputStream inputStream = context.openFileInput(fileName);
            InputStreamReader isr = new InputStreamReader(inputStream);
            if (fileName.equals("wishlist")) {
                wishlist = new Gson().fromJson(isr, new BeerListType().getType());
            } else {
                consumed = new Gson().fromJson(isr, new DrinkListType().getType());
            }
            inputStream.close();
        } catch (FileNotFoundException e) {
            /** setup new store **/
            if (fileName.equals("wishlist")) {
                wishlist = new ArrayList<Beer>();
            } else {
                consumed = new ArrayList<Drink>();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
