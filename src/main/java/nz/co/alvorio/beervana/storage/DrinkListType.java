/*
 * Gson type token for ArrayList<Drink>, used when DrinkStore reads the consumed file.
 */
package nz.co.alvorio.beervana.storage;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import nz.co.alvorio.beervana.model.Drink;

final class DrinkListType extends TypeToken<ArrayList<Drink>> {
}
