/*
 * Holds the settings for a dialog as plain fields with chained setters. Each setter stores its
 * argument and returns this, so new AppDialogConfig().setTitle(t).setOk(o) builds a config in one
 * expression. The getters hand the stored values back unchanged.
 */
package com.lc.library.dialog;

import android.view.View;

import com.lc.library.R;

/**
 * What AppDialogFragment shows: its layout, the ids of the title, content, cancel and ok views in
 * it, their texts, the click handlers (null means a click only closes the dialog) and whether the
 * cancel button is hidden. The defaults use the app_dialog layout.
 */
public class AppDialogConfig {
    /**
     * The layout and the four view ids default to app_dialog and its views, so a config that
     * changes only the texts keeps that layout. Calling setLayoutId alone leaves the four view ids
     * as they were.
     */
    private int layoutId = R.layout.app_dialog;
    private int titleId = R.id.tvTitle;
    private int contentId = R.id.tvContent;
    private int cancelId = R.id.btnCancel;
    private int okId = R.id.btnOk;
    /**
     * The four texts and both listeners stay null until they are set.
     */
    private CharSequence title;
    private CharSequence content;
    private CharSequence cancel;
    private CharSequence ok;
    /**
     * False by default, so the cancel button is left shown.
     */
    private boolean hideCancel;
    private View.OnClickListener onClickCancel;
    private View.OnClickListener onClickOk;

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * The value is not checked; getLayoutId returns whatever was stored.
     */
    public AppDialogConfig setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public int getTitleId() {
        return titleId;
    }

    public AppDialogConfig setTitleId(int titleId) {
        this.titleId = titleId;
        return this;
    }

    public int getContentId() {
        return contentId;
    }

    public AppDialogConfig setContentId(int contentId) {
        this.contentId = contentId;
        return this;
    }

    public int getCancelId() {
        return cancelId;
    }

    public AppDialogConfig setCancelId(int cancelId) {
        this.cancelId = cancelId;
        return this;
    }

    public int getOkId() {
        return okId;
    }

    public AppDialogConfig setOkId(int okId) {
        this.okId = okId;
        return this;
    }

    public CharSequence getTitle() {
        return title;
    }

    public AppDialogConfig setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public CharSequence getContent() {
        return content;
    }

    public AppDialogConfig setContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public CharSequence getCancel() {
        return cancel;
    }

    public AppDialogConfig setCancel(CharSequence cancel) {
        this.cancel = cancel;
        return this;
    }

    public CharSequence getOk() {
        return ok;
    }

    public AppDialogConfig setOk(CharSequence ok) {
        this.ok = ok;
        return this;
    }

    public boolean isHideCancel() {
        return hideCancel;
    }

    public AppDialogConfig setHideCancel(boolean hideCancel) {
        this.hideCancel = hideCancel;
        return this;
    }

    public View.OnClickListener getOnClickCancel() {
        return onClickCancel;
    }

    public AppDialogConfig setOnClickCancel(View.OnClickListener onClickCancel) {
        this.onClickCancel = onClickCancel;
        return this;
    }

    public View.OnClickListener getOnClickOk() {
        return onClickOk;
    }

    public AppDialogConfig setOnClickOk(View.OnClickListener onClickOk) {
        this.onClickOk = onClickOk;
        return this;
    }
}
