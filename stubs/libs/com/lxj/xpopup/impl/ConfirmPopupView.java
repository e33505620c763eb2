/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup): a centred title, message and cancel/confirm buttons.
 * Either button calls its listener, then closes the popup.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Builds its card from plain views in onCreate. The title line is always added, even when the
 * title is empty, whereas XPopup's confirm popup hides an empty title.
 */
public class ConfirmPopupView extends CenterPopupView {
    private final String title;
    private final String content;
    private final String cancelText;
    private final String confirmText;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    private final boolean hideCancel;

    public ConfirmPopupView(Context context, String title, String content, String cancelText, String confirmText,
                            OnConfirmListener confirmListener, OnCancelListener cancelListener, boolean hideCancel) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.hideCancel = hideCancel;
    }

    @Override
    protected void onCreate() {
        Context context = getContext();
        LinearLayout card = PopupViews.card(context);
        TextView titleView = PopupViews.text(context, title, 16, PopupViews.TEXT_COLOR);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        card.addView(titleView);
        if (!TextUtils.isEmpty(content)) {
            TextView contentView = PopupViews.text(context, content, 14, PopupViews.TEXT_COLOR);
            contentView.setGravity(Gravity.CENTER);
            contentView.setPadding(0, PopupViews.dp(context, 10), 0, 0);
            card.addView(contentView);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, PopupViews.dp(context, 16), 0, 0);
        int gap = PopupViews.dp(context, 16);
        if (!hideCancel) {
            TextView cancel = PopupViews.text(context, TextUtils.isEmpty(cancelText) ? "取消" : cancelText, 15, 0xFF666666);
            cancel.setPadding(gap, 0, gap, 0);
            cancel.setOnClickListener(v -> {
                if (cancelListener != null) cancelListener.onCancel();
                dismiss();
            });
            buttons.addView(cancel);
        }
        TextView confirm = PopupViews.text(context, TextUtils.isEmpty(confirmText) ? "确定" : confirmText, 15, PopupViews.ACCENT_COLOR);
        confirm.setPadding(gap, 0, 0, 0);
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onConfirm();
            dismiss();
        });
        buttons.addView(confirm);
        card.addView(buttons);
        popupContainer.addView(card);
    }
}
