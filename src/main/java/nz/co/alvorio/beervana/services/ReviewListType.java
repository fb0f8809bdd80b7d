/*
 * Carries the generic type ArrayList<Review> so Gson can parse review arrays.
 */
package nz.co.alvorio.beervana.services;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import nz.co.alvorio.beervana.model.Review;

final class ReviewListType extends TypeToken<ArrayList<Review>> {
}
