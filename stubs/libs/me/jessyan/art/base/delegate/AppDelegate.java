package me.jessyan.art.base.delegate;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import me.jessyan.art.base.App;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.integration.AppManager;

/**
 * Stand-in for MVPArt (me.jessyan:art, not served): the Application delegate. onCreate builds the
 * {@link AppComponent} (Gson, Retrofit repositories, error handler) and starts tracking the
 * activity stack that ArtUtils.startActivity and snackbarText use.
 */
public class AppDelegate implements App, AppLifecycles {
    private AppComponent appComponent;

    public AppDelegate(@NonNull Context context) {
    }

    @Override
    public void attachBaseContext(@NonNull Context base) {
    }

    @Override
    public void onCreate(@NonNull Application application) {
        this.appComponent = new AppComponent(application);
        AppManager.getAppManager().init(application);
    }

    @Override
    public void onTerminate(@NonNull Application application) {
        AppManager.getAppManager().release();
        this.appComponent = null;
    }

    @NonNull
    @Override
    public AppComponent getAppComponent() {
        if (appComponent == null) {
            throw new IllegalStateException("AppComponent is built in AppDelegate.onCreate, which has not run");
        }
        return appComponent;
    }
}
