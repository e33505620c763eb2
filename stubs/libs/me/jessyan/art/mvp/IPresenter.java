package me.jessyan.art.mvp;

/**
 * Stand-in for MVPArt (me.jessyan:art, not served): a presenter's lifecycle.
 */
public interface IPresenter {
    void onStart();

    void onDestroy();
}
