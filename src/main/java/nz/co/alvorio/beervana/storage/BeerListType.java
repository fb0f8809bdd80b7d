/*
 * Gson type token for ArrayList<Beer>, used when DrinkStore reads the wishlist file.
 */
package nz.co.alvorio.beervana.storage;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import nz.co.alvorio.beervana.model.Beer;

final class BeerListType extends TypeToken<ArrayList<Beer>> {
}
