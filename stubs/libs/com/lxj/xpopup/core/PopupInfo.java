/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup): the settings XPopup.Builder gives a popup.
 */
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public Boolean isDismissOnTouchOutside = true;
    public Boolean hasShadowBg = true;
    public View atView;
    public XPopupCallback xPopupCallback;
}
