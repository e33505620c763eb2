package me.jessyan.art.base;

import androidx.annotation.NonNull;

import me.jessyan.art.di.component.AppComponent;

/**
 * Stand-in for MVPArt (me.jessyan:art, not served): the Application of an MVPArt app implements
 * this to hand out its {@link AppComponent}.
 */
public interface App {
    @NonNull
    AppComponent getAppComponent();
}
