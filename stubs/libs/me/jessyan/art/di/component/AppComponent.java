package me.jessyan.art.di.component;

import android.app.Application;

import com.google.gson.Gson;

import me.jessyan.art.mvp.IRepositoryManager;
import me.jessyan.art.mvp.RepositoryManager;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Stand-in for MVPArt (me.jessyan:art, not served): the app-wide singletons the code asks for.
 * The library builds them with Dagger; here AppDelegate builds one of each.
 */
public class AppComponent {
    private final Gson gson = new Gson();
    private final IRepositoryManager repositoryManager;
    private final RxErrorHandler rxErrorHandler;

    public AppComponent(Application application) {
        this.repositoryManager = new RepositoryManager(gson);
        this.rxErrorHandler = new RxErrorHandler(application);
    }

    public Gson gson() {
        return gson;
    }

    public IRepositoryManager repositoryManager() {
        return repositoryManager;
    }

    public RxErrorHandler rxErrorHandler() {
        return rxErrorHandler;
    }
}
