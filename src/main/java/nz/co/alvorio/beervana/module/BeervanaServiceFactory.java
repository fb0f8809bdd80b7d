/*
 * Turns a RestAdapter from its provider into a BeervanaService through AppModule on each get, and
 * throws if the module returns null.
 */
package nz.co.alvorio.beervana.module;

import dagger.internal.Factory;

import javax.inject.Provider;

import nz.co.alvorio.beervana.service.BeervanaService;

import retrofit.RestAdapter;

public final class BeervanaServiceFactory implements Factory<BeervanaService> {
  private final AppModule module;
  /**
   * Which RestAdapter this holds depends on AppComponentImpl, which passes the Beervana adapter
   * provider rather than the Untappd one.
   */
  private final Provider<RestAdapter> restAdapterProvider;

  public BeervanaServiceFactory(AppModule module, Provider<RestAdapter> restAdapterProvider) {
    assert module != null;
    this.module = module;
    assert restAdapterProvider != null;
    this.restAdapterProvider = restAdapterProvider;
  }

  public static Factory<BeervanaService> create(AppModule module, Provider<RestAdapter> restAdapterProvider) {
    return new BeervanaServiceFactory(module, restAdapterProvider);
  }

  @Override
  public BeervanaService get() {
    return getBeervanaService();
  }

  public BeervanaService getBeervanaService() {
    // Each call builds a new adapter through the provider, so two calls yield services backed by
    // different adapters.
    BeervanaService result = module.provideBeervanaService(restAdapterProvider.get());
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
