/*
 * Produces the Beervana RestAdapter on demand by fetching a Context and a Gson from their
 * providers and passing both to AppModule. A null result is rejected.
 */
package nz.co.alvorio.beervana.module;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.RestAdapter;

public final class BeervanaRestAdapterFactory implements Factory<RestAdapter> {
  private final AppModule module;
  private final Provider<Context> contextProvider;
  private final Provider<Gson> gsonProvider;

  public BeervanaRestAdapterFactory(AppModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  public static Factory<RestAdapter> create(AppModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new BeervanaRestAdapterFactory(module, contextProvider, gsonProvider);
  }

  @Override
  public RestAdapter get() {
    return getBeervanaRestAdapter();
  }

  public RestAdapter getBeervanaRestAdapter() {
    // Both providers are called on every get, so each adapter gets its own freshly built Gson
    // alongside the shared application Context.
    RestAdapter result = module.provideBeervanaRestAdapter(contextProvider.get(), gsonProvider.get());
    // A null is treated as a module error and reported at once, instead of being handed on to
    // BeervanaServiceFactory.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
