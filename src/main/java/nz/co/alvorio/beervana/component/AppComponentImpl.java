/*
 * Wires the factories into a chain of providers once, when the component is built, and answers
 * each AppComponent getter by calling the matching provider. No factory caches its result: each
 * one calls its AppModule method on every get. So every getter call builds fresh objects down the
 * chain; getBeervanaService, for example, makes a new Gson, a new RestAdapter and a new service
 * each time. The Context is the exception and is always the same application. Each dependant
 * receives the provider fields of its inputs, so those fields must be set first.
 */
package nz.co.alvorio.beervana.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import javax.inject.Provider;

import nz.co.alvorio.beervana.module.BeervanaRestAdapterFactory;
import nz.co.alvorio.beervana.module.BeervanaServiceFactory;
import nz.co.alvorio.beervana.module.ContextFactory;
import nz.co.alvorio.beervana.module.GsonFactory;
import nz.co.alvorio.beervana.module.PreferencesFactory;
import nz.co.alvorio.beervana.module.BeerDatabaseHelperFactory;
import nz.co.alvorio.beervana.module.TrackerFactory;
import nz.co.alvorio.beervana.module.UntappdRestAdapterFactory;
import nz.co.alvorio.beervana.module.UntappdServiceFactory;
import nz.co.alvorio.beervana.service.BeervanaService;
import nz.co.alvorio.beervana.service.UntappdService;
import nz.co.alvorio.beervana.services.BeerDatabaseHelper;

import retrofit.RestAdapter;

public final class AppComponentImpl implements AppComponent {
  private Provider<Context> contextProvider;
  private Provider<Gson> gsonProvider;
  private Provider<RestAdapter> beervanaRestAdapterProvider;
  private Provider<BeervanaService> beervanaServiceProvider;
  private Provider<Tracker> trackerProvider;
  private Provider<RestAdapter> untappdRestAdapterProvider;
  private Provider<UntappdService> untappdServiceProvider;
  private Provider<BeerDatabaseHelper> beerDatabaseHelperProvider;
  private Provider<SharedPreferences> preferencesProvider;

  AppComponentImpl(AppComponentBuilder builder) {
    // The assert runs only when assertions are enabled, and the builder passes itself, so the
    // builder's own checks are what guarantee a module is present.
    assert builder != null;
    initialize(builder);
  }

  /**
   * Order matters here: contextProvider and gsonProvider are read when the rest-adapter, tracker,
   * database and preferences factories are created. Assigning them later would pass null providers
   * to those factories.
   */
  private void initialize(final AppComponentBuilder builder) {
    this.contextProvider = ContextFactory.create(builder.appModule);
    this.gsonProvider = GsonFactory.create(builder.appModule);
    this.beervanaRestAdapterProvider = BeervanaRestAdapterFactory.create(builder.appModule, contextProvider, gsonProvider);
    this.beervanaServiceProvider = BeervanaServiceFactory.create(builder.appModule, beervanaRestAdapterProvider);
    this.trackerProvider = TrackerFactory.create(builder.appModule, contextProvider);
    // The Untappd adapter shares gsonProvider but not contextProvider, because its endpoint comes
    // from the module's own application field.
    this.untappdRestAdapterProvider = UntappdRestAdapterFactory.create(builder.appModule, gsonProvider);
    this.untappdServiceProvider = UntappdServiceFactory.create(builder.appModule, untappdRestAdapterProvider);
    this.beerDatabaseHelperProvider = BeerDatabaseHelperFactory.create(builder.appModule, contextProvider);
    this.preferencesProvider = PreferencesFactory.create(builder.appModule, contextProvider);
  }

  /**
   * The only way to obtain a builder, since the builder's constructor is package-private.
   */
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  @Override
  public BeervanaService getBeervanaService() {
    return beervanaServiceProvider.get();
  }

  @Override
  public Tracker getTracker() {
    return trackerProvider.get();
  }

  @Override
  public UntappdService getUntappdService() {
    return untappdServiceProvider.get();
  }

  @Override
  public BeerDatabaseHelper getBeerDatabaseHelper() {
    return beerDatabaseHelperProvider.get();
  }

  @Override
  public SharedPreferences getPreferences() {
    return preferencesProvider.get();
  }
}
