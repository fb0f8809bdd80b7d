/*
 * Creates a BeerDatabaseHelper from AppModule each time get is called, pulling the Context from
 * its provider at that moment. A null result is turned into a NullPointerException.
 */
package nz.co.alvorio.beervana.module;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import nz.co.alvorio.beervana.services.BeerDatabaseHelper;

public final class BeerDatabaseHelperFactory implements Factory<BeerDatabaseHelper> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  /**
   * These asserts run only with assertions enabled; otherwise a null argument surfaces later as a
   * NullPointerException on get.
   */
  public BeerDatabaseHelperFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  public static Factory<BeerDatabaseHelper> create(AppModule module, Provider<Context> contextProvider) {
    return new BeerDatabaseHelperFactory(module, contextProvider);
  }

  @Override
  public BeerDatabaseHelper get() {
    return getBeerDatabaseHelper();
  }

  public BeerDatabaseHelper getBeerDatabaseHelper() {
    // A new helper is made per call, so callers that fetch it twice hold two separate instances.
    BeerDatabaseHelper result = module.provideBeerDatabaseHelper(contextProvider.get());
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
