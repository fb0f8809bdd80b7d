/*
 * Supplies the Untappd RestAdapter on each get by passing a Gson from its provider to AppModule.
 * Unlike the Beervana adapter factory, it takes no Context provider.
 */
package nz.co.alvorio.beervana.module;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.RestAdapter;

public final class UntappdRestAdapterFactory implements Factory<RestAdapter> {
  private final AppModule module;
  private final Provider<Gson> gsonProvider;

  public UntappdRestAdapterFactory(AppModule module, Provider<Gson> gsonProvider) {
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  public static Factory<RestAdapter> create(AppModule module, Provider<Gson> gsonProvider) {
    return new UntappdRestAdapterFactory(module, gsonProvider);
  }

  @Override
  public RestAdapter get() {
    return getUntappdRestAdapter();
  }

  public RestAdapter getUntappdRestAdapter() {
    // A fresh Gson and a fresh adapter are made on every call, and a null from the module becomes
    // a NullPointerException here.
    RestAdapter result = module.provideUntappdRestAdapter(gsonProvider.get());
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
