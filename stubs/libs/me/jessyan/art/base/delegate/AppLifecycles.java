package me.jessyan.art.base.delegate;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Stand-in for MVPArt (me.jessyan:art, not served): the Application lifecycle calls that the app
 * forwards to {@link AppDelegate}.
 */
public interface AppLifecycles {
    void attachBaseContext(@NonNull Context base);

    void onCreate(@NonNull Application application);

    void onTerminate(@NonNull Application application);
}
