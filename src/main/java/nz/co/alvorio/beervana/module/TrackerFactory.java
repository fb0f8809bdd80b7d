/*
 * Obtains an analytics Tracker from AppModule on each get, using the Context from its provider,
 * and rejects a null result with a NullPointerException.
 */
package nz.co.alvorio.beervana.module;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackerFactory implements Factory<Tracker> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public TrackerFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  public static Factory<Tracker> create(AppModule module, Provider<Context> contextProvider) {
    return new TrackerFactory(module, contextProvider);
  }

  @Override
  public Tracker get() {
    return getTracker();
  }

  public Tracker getTracker() {
    // On every call, the tracker is built from the app_tracker XML resource through the
    // GoogleAnalytics instance for this Context.
    Tracker result = module.provideTracker(contextProvider.get());
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
