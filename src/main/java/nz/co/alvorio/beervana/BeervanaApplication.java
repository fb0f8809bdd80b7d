/*
 * Builds the dependency component at startup from an AppModule that wraps this application, and
 * exposes that component through getComponent.
 */
package nz.co.alvorio.beervana;

import android.app.Application;

import nz.co.alvorio.beervana.component.AppComponent;
import nz.co.alvorio.beervana.component.AppComponentImpl;
import nz.co.alvorio.beervana.module.AppModule;

public class BeervanaApplication extends Application {

    /**
     * Stays null until onCreate assigns it.
     */
    private AppComponent component;

    public AppComponent getComponent() {
        return component;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        component = AppComponentImpl.builder()
                .setAppModule(new AppModule(this))
                .build();
    }
}
