/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup): a list of choices hanging below the view it is attached to, each row
 * with its icon.
 * A tap reports the row's position and text, then closes the popup.
 */
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView extends AttachPopupView {
    private final String[] data;
    private final int[] iconIds;
    private final OnSelectListener listener;

    public AttachListPopupView(Context context, String[] data, int[] iconIds, OnSelectListener listener) {
        super(context);
        this.data = data;
        this.iconIds = iconIds;
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        popupContainer.addView(PopupViews.list(this, null, data, iconIds, listener));
    }
}
