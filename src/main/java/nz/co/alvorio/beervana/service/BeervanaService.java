/*
 * Declares blocking Retrofit GET calls for all breweries, all beers and a single beer by id.
 */
package nz.co.alvorio.beervana.service;

import java.util.ArrayList;

import nz.co.alvorio.beervana.model.Beer;
import nz.co.alvorio.beervana.model.Brewery;

import retrofit.http.GET;
import retrofit.http.Path;

public interface BeervanaService {

    @GET("/breweries.json")
    public ArrayList<Brewery> loadBreweries();

    @GET("/beers.json")
    public ArrayList<Beer> loadBeers();

    /**
     * The id fills {beerId}, so id 7 requests /beers/7.json.
     */
    @GET("/beers/{beerId}.json")
    public Beer loadBeer(@Path("beerId") int id);
}
