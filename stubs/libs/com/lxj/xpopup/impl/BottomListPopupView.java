/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup): a list of choices along the bottom of the screen, under a title.
 * A tap reports the row's position and text, then closes the popup.
 */
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class BottomListPopupView extends BottomPopupView {
    private final String title;
    private final String[] data;
    private final OnSelectListener listener;

    public BottomListPopupView(Context context, String title, String[] data, OnSelectListener listener) {
        super(context);
        this.title = title;
        this.data = data;
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        popupContainer.addView(PopupViews.list(this, title, data, null, listener));
    }
}
