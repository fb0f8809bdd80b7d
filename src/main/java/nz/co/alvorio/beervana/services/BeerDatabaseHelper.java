/*
 * Stores beers, breweries, per-beer reviews and a feed of recent reviews in a local SQLite
 * database, and maps rows to and from the Beer, Brewery and Review models. The bulk writers drop
 * and recreate a table, then write each item from the supplied list, so after a refresh the table
 * holds exactly that list. The single-row writers insert or replace by _id. Read methods either
 * build model objects and close the database, or return a live Cursor that the caller must close.
 * The write paths and queryBeers synchronize on DB_LOCK; Java monitors are reentrant, so a locked
 * method may call another locked method on the same thread.
 */
package nz.co.alvorio.beervana.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

import nz.co.alvorio.beervana.model.Beer;
import nz.co.alvorio.beervana.model.Brewery;
import nz.co.alvorio.beervana.model.Review;
import nz.co.alvorio.beervana.model.User;

public class BeerDatabaseHelper extends SQLiteOpenHelper {
  /**
   * Shared monitor for every write path and for queryBeers. It is static, so all helper instances
   * serialize on it. The Cursor-returning reads do not take it.
   */
  public static final Object DB_LOCK = new Object();

  /**
   * Projection for the Cursor-returning beer queries. beerFromCursor looks columns up by name, so
   * every column it reads must be listed here.
   */
  private static final String[] beerColumns = new String[] {
      BaseColumns._ID, "name", "details", "hops", "brewery_name", "brewery_id",
      "style", "location", "average_rating", "controversiality", "abv", "ibu",
      "hops", "drink_count", "updated_at", "untappd_id"
  };

  private static final String[] breweryColumns = new String[] {
      BaseColumns._ID, "name", "details", "created_at", "updated_at"
  };

  /**
   * These table definitions are used by onCreate and by the replace methods that drop and recreate
   * a table. Column names must match the ContentValues keys and the projections in this class.
   */
  private String beersTableSql = "CREATE TABLE beers ("
      + "   _id INTEGER PRIMARY KEY,"
      + "   name TEXT, details TEXT, brewery_name TEXT, brewery_id INTEGER,"
      + "\tstyle TEXT, location TEXT, hops TEXT,"
      + "   average_rating DOUBLE,"
      + "   controversiality DOUBLE, "
      + " abv DOUBLE, ibu INTEGER,"
      + "   drink_count INTEGER, updated_at TEXT, untappd_id TEXT)";

  private String reviewsTableSql = "CREATE TABLE reviews ("
      + "   _id INTEGER PRIMARY KEY,"
      + "   beer_id INTEGER,"
      + "   user_name TEXT,"
      + "   user_id INTEGER,"
      + "   volume INTEGER,"
      + "   session INTEGER,"
      + "   rating INTEGER, "
      + " notes TEXT,"
      + "\tcreated_at TEXT,"
      + "\t  updated_at TEXT"
      + " )";

  private String breweriesTableSql = "CREATE TABLE breweries ("
      + "   _id INTEGER PRIMARY KEY,"
      + "   name TEXT,"
      + "\tdetails TEXT,"
      + "   created_at TEXT,"
      + "  updated_at TEXT"
      + ")";

  private String recentReviewsTableSql = "CREATE TABLE recent_reviews ("
      + "   _id INTEGER PRIMARY KEY,"
      + "   beer_id INTEGER,"
      + "    user_name TEXT,"
      + " user_id INTEGER,"
      + "   volume INTEGER,"
      + "   session INTEGER,"
      + "   rating INTEGER, notes TEXT,"
      + "   created_at TEXT,"
      + "  updated_at TEXT"
      + ")";

  /**
   * Opens or creates the database named BeerDatabase at schema version 3; raising this number is
   * what triggers onUpgrade.
   */
  public BeerDatabaseHelper(Context context) {
    super(context, "BeerDatabase", null, 3);
  }

  private void saveBrewery(SQLiteDatabase database, Brewery brewery) {
    ContentValues contentValues = new ContentValues();

    contentValues.put(BaseColumns._ID, brewery.getId());
    contentValues.put("name", brewery.getName());
    contentValues.put("details", brewery.getDescription());
    contentValues.put("created_at", brewery.getCreated());
    contentValues.put("updated_at", brewery.getUpdated());

    // Looks the id up first. If a row exists, replace deletes the conflicting row and inserts the
    // new one; otherwise a plain insert runs. Either way one row remains per _id: saving brewery 5
    // twice leaves the second copy.
    Cursor cursor = database.rawQuery("Select * from breweries where _id = " + brewery.getId(), null);
    if (cursor.moveToFirst()) {
      database.replace("breweries", null, contentValues);
    } else {
      database.insert("breweries", null, contentValues);
    }
    cursor.close();
  }

  /**
   * The cursor must be positioned on a row and contain every column named below, because
   * getColumnIndex returns -1 for a missing column. Works both with the beerColumns projection and
   * with select * results.
   */
  private Beer beerFromCursor(Cursor result) {
    Beer beer = new Beer();

    beer.setId(result.getInt(result.getColumnIndex(BaseColumns._ID)));
    beer.setName(result.getString(result.getColumnIndex("name")));
    beer.setBreweryId(result.getInt(result.getColumnIndex("brewery_id")));
    beer.setBreweryName(result.getString(result.getColumnIndex("brewery_name")));
    beer.setAverageRating(result.getDouble(result.getColumnIndex("average_rating")));
    beer.setControversiality(result.getDouble(result.getColumnIndex("controversiality")));
    beer.setAbv(result.getDouble(result.getColumnIndex("abv")));
    beer.setIbu(result.getInt(result.getColumnIndex("ibu")));
    beer.setStyle(result.getString(result.getColumnIndex("style")));
    beer.setDescription(result.getString(result.getColumnIndex("details")));
    beer.setHops(result.getString(result.getColumnIndex("hops")));
    beer.setLocation(result.getString(result.getColumnIndex("location")));
    beer.setDrinkCount(result.getInt(result.getColumnIndex("drink_count")));
    beer.setUpdatedAt(result.getString(result.getColumnIndex("updated_at")));
    beer.setUntappdId(result.getString(result.getColumnIndex("untappd_id")));

    return beer;
  }

  /**
   * Returns an open Cursor and leaves the database open so the rows stay readable; the caller must
   * close the cursor.
   */
  public Cursor queryAllBeers() {
    return getReadableDatabase().query(
        "beers",
        beerColumns,
        null,
        null,
        null,
        null,
        "name COLLATE  NOCASE");
  }

  public Cursor searchBeers(CharSequence term) {
    SQLiteDatabase db = getReadableDatabase();
    // On API 21+ matches are also ordered by where the term appears in the name
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // The three arguments bind in order: two for the LIKE patterns in the selection and the
      // third for the ? in ORDER BY. With term "ale", a beer named "Ale House" has INSTR 1 and
      // sorts before "Pale Ale" at 2. INSTR is case-sensitive while LIKE ignores ASCII case, and a
      // row matched only by brewery_name gets 0, so it sorts first.
      return db.query(
          "beers", beerColumns, "name LIKE ? OR brewery_name LIKE ?",
          new String[]{"%" + term + "%", "%" + term + "%", term.toString()},
          null, null, "INSTR(name, ?) ASC, name COLLATE  NOCASE");
    }
    return db.query(
        "beers", beerColumns, "name LIKE ? OR brewery_name LIKE ?",
        new String[]{"%" + term + "%", "%" + term + "%"},
        null, null, "name COLLATE  NOCASE");
  }

  /**
   * Runs the caller's SQL verbatim and turns every row into a Beer, so the query must return the
   * columns beerFromCursor reads. An empty result gives an empty list. Unlike the Cursor-returning
   * reads, it closes the database afterwards.
   */
  public List<Beer> queryBeers(String sql) {
    synchronized (DB_LOCK) {
      List<Beer> results = new ArrayList<>();
      SQLiteDatabase db = getWritableDatabase();
      Cursor cursor = db.rawQuery(sql, null);
      if (cursor.moveToFirst()) {
        do {
          results.add(beerFromCursor(cursor));
        } while (cursor.moveToNext());
      }
      cursor.close();
      db.close();
      return results;
    }
  }

  /**
   * Returns null when no beer has this id.
   */
  public Beer findBeer(int id) {
    Beer beer = null;
    SQLiteDatabase db = getReadableDatabase();
    Cursor result = db.query(
        "beers",
        beerColumns,
        BaseColumns._ID + " = ?",
        new String[]{String.valueOf(id)},
        null, null, null, null);

    if (result.moveToFirst()) {
      beer = beerFromCursor(result);

      db.close();
      result.close();
    } else {
      db.close();
      result.close();
    }
    return beer;
  }

  /**
   * Builds a Brewery from the current row. Any cursor with these five column names works,
   * including the breweries.* rows from the count queries.
   */
  public Brewery breweryFromCursor(Cursor result) {
    int id = result.getInt(result.getColumnIndex(BaseColumns._ID));
    String name = result.getString(result.getColumnIndex("name"));
    String details = result.getString(result.getColumnIndex("details"));
    String createdAt = result.getString(result.getColumnIndex("created_at"));
    String updatedAt = result.getString(result.getColumnIndex("updated_at"));

    return new Brewery(id, name, details, createdAt, updatedAt);
  }

  /**
   * Follows the same insert-or-replace-by-id rule as saveBrewery. It uses the caller's open
   * database and neither locks nor closes it, so it can run inside the replaceBeers batch.
   */
  public void saveBeer(SQLiteDatabase database, Beer beer) {
    ContentValues contentValues = new ContentValues();
    contentValues.put(BaseColumns._ID, beer.getId());
    contentValues.put("name", beer.getName());
    contentValues.put("details", beer.getDescription());
    contentValues.put("brewery_name", beer.getBreweryName());
    contentValues.put("brewery_id", beer.getBreweryId());
    contentValues.put("style", beer.getStyle());
    contentValues.put("location", beer.getLocation());
    contentValues.put("hops", beer.getHops());
    contentValues.put("average_rating", beer.getAverageRating());
    contentValues.put("controversiality", beer.getControversiality());
    contentValues.put("abv", beer.getAbv());
    contentValues.put("ibu", beer.getIbu());
    contentValues.put("drink_count", beer.getDrinkCount());
    contentValues.put("updated_at", beer.getUpdatedAt());
    contentValues.put("untappd_id", beer.getUntappdId());

    Cursor cursor = database.rawQuery("Select * from beers where _id = " + beer.getId(), null);
    if (cursor.moveToFirst()) {
      database.replace("beers", null, contentValues);
    } else {
      database.insert("beers", null, contentValues);
    }
    cursor.close();
  }

  public void replaceBreweries(ArrayList<Brewery> breweries) {
    synchronized (DB_LOCK) {
      SQLiteDatabase db = getWritableDatabase();
      // Dropping and recreating the table removes rows missing from the new list. In the fresh
      // table, a duplicate id in the list ends up as the later entry, which replaces the earlier
      // one.
      db.execSQL("DROP TABLE IF EXISTS breweries");
      db.execSQL(breweriesTableSql);

      for (Brewery brewery : breweries) {
        saveBrewery(db, brewery);
      }

      db.close();
    }
  }

  public void replaceBeers(List<Beer> beers) {
    synchronized (DB_LOCK) {
      SQLiteDatabase db = getWritableDatabase();
      // Same drop-and-rebuild as replaceBreweries; an empty list leaves the beers table empty.
      db.execSQL("DROP TABLE IF EXISTS beers");
      db.execSQL(beersTableSql);
      for (Beer beer : beers) {
        saveBeer(db, beer);
      }

      db.close();
    }
  }

  public void replaceReviewsForBeer(Beer beer) {
    synchronized (DB_LOCK) {
      SQLiteDatabase db = getWritableDatabase();

      // Clears only this beer's reviews and leaves other beers' rows in place. Each review is then
      // written through insertReview, which opens its own connection and re-enters DB_LOCK on the
      // same thread.
      db.execSQL(String.format("delete from reviews where beer_id=%d", beer.getId()));

      db.close();

      for (Review review : beer.getReviews()) {
        insertReview(beer, review);
      }
    }
  }

  /**
   * The beer supplies beer_id. review.getUser() must be non-null because its name and id are
   * copied.
   */
  public void insertReview(Beer beer, Review review) {
    synchronized (DB_LOCK) {
      SQLiteDatabase db = getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put(BaseColumns._ID, review.getId());
      values.put("notes", review.getNotes());
      values.put("beer_id", beer.getId());
      values.put("user_name", review.getUser().getName());
      values.put("user_id", review.getUser().getId());
      values.put("volume", review.getVolume());
      values.put("session", review.getSession());
      values.put("rating", review.getRating());
      values.put("created_at", review.getCreatedAt());
      values.put("updated_at", review.getUpdatedAt());

      // If a row with this _id already exists, insert returns -1 rather than throwing, so the
      // stored row is kept as it is.
      db.insert("reviews", null, values);

      db.close();
    }
  }

  /**
   * Unlike insertReview, this takes beer_id from the review itself.
   */
  public void insertRecentReview(Review recent) {
    synchronized (DB_LOCK) {
      SQLiteDatabase db = getWritableDatabase();
      ContentValues values = new ContentValues();

      values.put(BaseColumns._ID, recent.getId());
      values.put("beer_id", recent.getBeerId());
      values.put("user_name", recent.getUser().getName());
      values.put("user_id", recent.getUser().getId());
      values.put("volume", recent.getVolume());
      values.put("session", recent.getSession());
      values.put("rating", recent.getRating());
      values.put("notes", recent.getNotes());
      values.put("created_at", recent.getCreatedAt());
      values.put("updated_at", recent.getUpdatedAt());

      db.insert("recent_reviews", null, values);
      db.close();
    }
  }

  /**
   * The LEFT JOIN keeps breweries that have no beers, and for them beer_counts is NULL rather than
   * 0. For example, a brewery with two beers rows gets 2, and one with none gets NULL.
   */
  public Cursor queryBreweriesWithCounts() {
    String sql =
        "SELECT breweries.*, beer_summary.beer_counts"
        + " FROM breweries"
        + " LEFT JOIN ("
        + " SELECT brewery_id, COUNT(*) AS beer_counts"
        + " FROM beers"
        + " GROUP BY beers.brewery_id"
        + " ) beer_summary"
        + " ON beer_summary.brewery_id = breweries._id"
        + " ORDER BY breweries.name COLLATE NOCASE";
    return getReadableDatabase().rawQuery(sql, null);
  }

  public Cursor searchBreweries(CharSequence term) {
    SQLiteDatabase db = getReadableDatabase();
    // Uses the same count subquery as queryBreweriesWithCounts; the filter and the ordering are
    // added below according to API level.
    String beerCounts = "SELECT breweries.*, beer_summary.beer_counts"
        + " FROM breweries"
        + " LEFT JOIN ("
        + " SELECT brewery_id, COUNT(*) AS beer_counts"
        + " FROM beers"
        + " GROUP BY beers.brewery_id"
        + " ) beer_summary"
        + " ON beer_summary.brewery_id = breweries._id";
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // The first argument binds the LIKE pattern and the second the INSTR term, so breweries
      // whose name contains the exact-case term nearer its start sort first.
      return db.rawQuery(beerCounts
                         + " WHERE breweries.name LIKE ?"
                         + " ORDER BY INSTR(breweries.name, ?) ASC, breweries.name COLLATE NOCASE",
          new String[] { "%" + term + "%", term.toString() });
    } else {
      return db.rawQuery(beerCounts
          + " WHERE breweries.name LIKE ?"
          + " ORDER BY breweries.name COLLATE NOCASE",
          new String[] { "%" + term + "%" });
      }
  }

  public List<Beer> findBeersByBrewery(int breweryId) {
    // brewery_id is an INTEGER column, so SQLite converts the quoted literal '7' to 7 before
    // comparing, and the match still works.
    return queryBeers(
        String.format("select * from beers where brewery_id = '%d' order by name collate nocase asc", breweryId));
  }

  /**
   * Reads by column name, so the SQL must return _id, user_id, user_name, volume, session, rating,
   * notes, created_at and updated_at; both review tables have these columns. volume, session and
   * rating are read as text and parsed, so a NULL in any of them throws.
   */
  public List<Review> queryReviews(String sql) {
    List<Review> results = new ArrayList<>();
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = db.rawQuery(sql, null);
    if (cursor.moveToFirst()) {
      do {
        Review review = new Review();

        review.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
        review.setUser(User.newInstance(
            cursor.getInt(cursor.getColumnIndex("user_id")),
            cursor.getString(cursor.getColumnIndex("user_name"))));
        review.setVolume(Integer.parseInt(cursor.getString(cursor.getColumnIndex("volume"))));
        review.setSession(Integer.parseInt(cursor.getString(cursor.getColumnIndex("session"))));
        review.setRating(Double.parseDouble(cursor.getString(cursor.getColumnIndex("rating"))));
        review.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
        review.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
        review.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updated_at")));

        results.add(review);
      } while (cursor.moveToNext());
    }
    cursor.close();
    db.close();
    return results;
  }

  public void replaceRecentReviews(List<Review> recentReviews) {
    synchronized (DB_LOCK) {
      SQLiteDatabase db = getWritableDatabase();
      // Rebuilds the recent feed from the list. Each row is written through insertRecentReview,
      // which takes the already-held lock again.
      db.execSQL("DROP TABLE IF EXISTS recent_reviews");
      db.execSQL(recentReviewsTableSql);
      for (Review recentReview : recentReviews) {
        insertRecentReview(recentReview);
      }

      db.close();
    }
  }

  public Cursor queryMostControversialBeers() {
    // This query overload has no limit argument, so LIMIT 100 goes at the end of the ORDER BY
    // text. It returns the 100 beers with the largest controversiality, largest first.
    return getReadableDatabase().query(
        "beers",
        beerColumns,
        null,
        null,
        null,
        null,
        "controversiality DESC LIMIT 100");
  }

  /**
   * Returns null when no brewery has this id. The quoted id matches for the same reason as in
   * findBeersByBrewery.
   */
  public Brewery findBrewery(int breweryId) {
    String sql = String.format("select * from breweries where _id = '%d' ", breweryId);
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = db.rawQuery(sql, null);
    Brewery brewery = null;

    if (cursor.moveToFirst()) {
      brewery = breweryFromCursor(cursor);
    }

    cursor.close();
    db.close();
    return brewery;
  }

  /**
   * Uses the same LIMIT-inside-ORDER BY approach as queryMostControversialBeers, ranked by
   * average_rating.
   */
  public Cursor queryHighestRatedBeers() {
    return getReadableDatabase().query(
        "beers",
        beerColumns,
        null,
        null,
        null,
        null,
        "average_rating DESC LIMIT 100");
  }

  public Cursor queryRecentReviews() {
    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    // The INNER JOIN drops recent reviews whose beer_id has no beers row. _id and updated_at exist
    // in both tables, so they are qualified; the other columns exist in only one table each. The
    // 30 highest recent-review ids are returned.
    qb.setTables("recent_reviews a INNER JOIN beers b ON beer_id = b._id");

    return qb.query(getReadableDatabase(),
        new String[]{
            "a._id", "beer_id", "name", "brewery_name", "user_name", "rating",
            "volume", "a.updated_at", "notes"
        }, null, null, null, null, "a._id DESC LIMIT 30");
  }

  /**
   * Runs when the database is first created and builds all four tables.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(beersTableSql);
    db.execSQL(reviewsTableSql);
    db.execSQL(breweriesTableSql);
    db.execSQL(recentReviewsTableSql);
  }

  /**
   * Ignores both version numbers: any upgrade drops all four tables and rebuilds them empty.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS beers");
    db.execSQL("DROP TABLE IF EXISTS reviews");
    db.execSQL("DROP TABLE IF EXISTS breweries");
    db.execSQL("DROP TABLE IF EXISTS recent_reviews");
    onCreate(db);
  }
}
