/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup): a popup whose content hangs below PopupInfo.atView,
 * lined up with its left edge, or with its right edge when the view is in the right half.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public abstract class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected LayoutParams getContentLayoutParams() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        View anchor = popupInfo.atView;
        if (anchor == null) {
            lp.gravity = Gravity.CENTER;
            return lp;
        }
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        lp.topMargin = at[1] + anchor.getHeight();
        if (at[0] + anchor.getWidth() / 2 > screenWidth / 2) {
            lp.gravity = Gravity.TOP | Gravity.END;
            lp.rightMargin = Math.max(0, screenWidth - at[0] - anchor.getWidth());
        } else {
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.leftMargin = at[0];
        }
        return lp;
    }
}
