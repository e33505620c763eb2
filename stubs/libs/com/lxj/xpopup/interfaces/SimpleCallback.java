/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup): an XPopupCallback that does nothing, to override in
 * part.
 */
package com.lxj.xpopup.interfaces;

public class SimpleCallback implements XPopupCallback {
    @Override
    public void onCreated() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
