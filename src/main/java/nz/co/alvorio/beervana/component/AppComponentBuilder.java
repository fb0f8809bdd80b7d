/*
 * Collects the AppModule before it builds an AppComponentImpl, and fails fast on a null module or
 * on a build without one.
 */
package nz.co.alvorio.beervana.component;

import nz.co.alvorio.beervana.module.AppModule;

public final class AppComponentBuilder {
  /**
   * Package-private so that AppComponentImpl can read it during initialisation.
   */
  AppModule appModule;

  AppComponentBuilder() {
  }

  public AppComponent build() {
    if (appModule == null) {
      throw new IllegalStateException("appModule must be set");
    }
    return new AppComponentImpl(this);
  }

  public AppComponentBuilder setAppModule(AppModule appModule) {
    if (appModule == null) {
      throw new NullPointerException("appModule");
    }
    this.appModule = appModule;
    return this;
  }
}
