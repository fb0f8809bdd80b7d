/*
 * Hands out the Context from AppModule on every get, which is the same application object each
 * time, and rejects null.
 */
package nz.co.alvorio.beervana.module;

import android.content.Context;

import dagger.internal.Factory;

public final class ContextFactory implements Factory<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<Context> create(AppModule module) {
    return new ContextFactory(module);
  }

  @Override
  public Context get() {
    return getContext();
  }

  public Context getContext() {
    // A null could only occur if AppModule was built with a null application.
    Context result = module.provideContext();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
