package me.jessyan.art.mvp;

import androidx.annotation.NonNull;

/**
 * Stand-in for MVPArt (me.jessyan:art, not served): what a presenter may ask of its view.
 * Results arrive as a {@link Message} in handleMessage, switched on its what.
 */
public interface IView {
    void showLoading();

    void hideLoading();

    void showMessage(@NonNull String message);

    void handleMessage(@NonNull Message message);
}
