/*
 * Builds an UntappdService through AppModule on each get, from a RestAdapter supplied by its
 * provider, and rejects a null result.
 */
package nz.co.alvorio.beervana.module;

import dagger.internal.Factory;

import javax.inject.Provider;

import nz.co.alvorio.beervana.service.UntappdService;

import retrofit.RestAdapter;

public final class UntappdServiceFactory implements Factory<UntappdService> {
  private final AppModule module;
  /**
   * AppComponentImpl wires this to the Untappd adapter provider; passing the Beervana one would
   * send calls to the other endpoint.
   */
  private final Provider<RestAdapter> restAdapterProvider;

  public UntappdServiceFactory(AppModule module, Provider<RestAdapter> restAdapterProvider) {
    assert module != null;
    this.module = module;
    assert restAdapterProvider != null;
    this.restAdapterProvider = restAdapterProvider;
  }

  public static Factory<UntappdService> create(AppModule module, Provider<RestAdapter> restAdapterProvider) {
    return new UntappdServiceFactory(module, restAdapterProvider);
  }

  @Override
  public UntappdService get() {
    return getUntappdService();
  }

  public UntappdService getUntappdService() {
    // Nothing is cached, so each call yields a new service over a new adapter.
    UntappdService result = module.provideUntappdService(restAdapterProvider.get());
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
