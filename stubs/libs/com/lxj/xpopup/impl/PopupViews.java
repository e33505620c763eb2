/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup): the plain views the built-in popups are made of (no
 * library layouts here): a rounded white card, a title line and a list of tappable rows.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * List rows never mark a checked entry, while XPopup's centre and bottom list popups can mark one.
 */
final class PopupViews {
    static final int TEXT_COLOR = 0xFF333333;
    static final int ACCENT_COLOR = 0xFF1E88E5;

    private PopupViews() {
    }

    static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static LinearLayout card(Context context) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 10));
        card.setBackground(bg);
        int pad = dp(context, 12);
        card.setPadding(pad, pad, pad, pad);
        return card;
    }

    static TextView text(Context context, CharSequence value, float sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(value);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    /** A card with an optional bold title and one row per entry; a tap reports the row and closes the popup. */
    static LinearLayout list(final BasePopupView popup, String title, final String[] data, int[] iconIds,
                             final OnSelectListener listener) {
        Context context = popup.getContext();
        LinearLayout card = card(context);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = text(context, title, 16, TEXT_COLOR);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(0, 0, 0, dp(context, 8));
            card.addView(titleView);
        }
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; data != null && i < data.length; i++) {
            final int position = i;
            TextView row = text(context, data[i], 15, TEXT_COLOR);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(dp(context, 44));
            if (iconIds != null && i < iconIds.length) {
                row.setCompoundDrawablesWithIntrinsicBounds(iconIds[i], 0, 0, 0);
                row.setCompoundDrawablePadding(dp(context, 8));
            }
            row.setOnClickListener(v -> {
                if (listener != null) listener.onSelect(position, data[position]);
                popup.dismiss();
            });
            rows.addView(row);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        card.addView(scroll);
        return card;
    }
}
