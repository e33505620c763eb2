/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup): a popup whose content sits in the middle of the
 * screen, at most four fifths of its width.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public abstract class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected LayoutParams getContentLayoutParams() {
        int width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        return new LayoutParams(width, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }
}
