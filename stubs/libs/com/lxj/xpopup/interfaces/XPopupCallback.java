/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup): a popup's life, told to the caller. onBackPressed
 * returning true keeps the popup open on the back key.
 */
package com.lxj.xpopup.interfaces;

public interface XPopupCallback {
    void onCreated();

    void onShow();

    void onDismiss();

    boolean onBackPressed();
}
