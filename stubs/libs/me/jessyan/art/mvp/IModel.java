package me.jessyan.art.mvp;

/**
 * Stand-in for MVPArt (me.jessyan:art, not served): the model layer of a presenter.
 */
public interface IModel {
    default void onDestroy() {
    }
}
