/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup): a centred spinner with a line of text.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * The text is fixed when the popup is built, while XPopup's LoadingPopupView can also change it
 * later through setTitle.
 */
public class LoadingPopupView extends CenterPopupView {
    private final CharSequence title;

    public LoadingPopupView(Context context, CharSequence title) {
        super(context);
        this.title = title;
    }

    @Override
    protected LayoutParams getContentLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    protected void onCreate() {
        Context context = getContext();
        LinearLayout card = PopupViews.card(context);
        card.setGravity(Gravity.CENTER);
        card.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(title)) {
            TextView text = PopupViews.text(context, title, 14, PopupViews.TEXT_COLOR);
            text.setPadding(0, PopupViews.dp(context, 8), 0, 0);
            card.addView(text);
        }
        popupContainer.addView(card);
    }
}
