/*
 * Returns a Gson from AppModule on each get, and fails with a NullPointerException if the module
 * returns null.
 */
package nz.co.alvorio.beervana.module;

import com.google.gson.Gson;

import dagger.internal.Factory;

public final class GsonFactory implements Factory<Gson> {
  private final AppModule module;

  public GsonFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<Gson> create(AppModule module) {
    return new GsonFactory(module);
  }

  @Override
  public Gson get() {
    return getGson();
  }

  public Gson getGson() {
    // Each call builds a new Gson, so the two RestAdapter factories never share one instance.
    Gson result = module.provideGson();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
