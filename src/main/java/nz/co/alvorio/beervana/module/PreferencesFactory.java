/*
 * On each get, fetches the Context from its provider and asks AppModule for the default
 * SharedPreferences of that Context, failing if null comes back.
 */
package nz.co.alvorio.beervana.module;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;
  /**
   * AppComponentImpl supplies this from ContextFactory, so the preferences are always those of the
   * application context.
   */
  private final Provider<Context> contextProvider;

  public PreferencesFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  public static Factory<SharedPreferences> create(AppModule module, Provider<Context> contextProvider) {
    return new PreferencesFactory(module, contextProvider);
  }

  @Override
  public SharedPreferences get() {
    return getPreferences();
  }

  public SharedPreferences getPreferences() {
    SharedPreferences result = module.provideSharedPreferences(contextProvider.get());
    // Upholds the rule that getPreferences on the component never returns null.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
