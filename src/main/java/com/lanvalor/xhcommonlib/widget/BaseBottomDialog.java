package com.lanvalor.xhcommonlib.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment that shows getLayoutId() at the bottom of the screen (or at the given gravity),
 * full width unless told otherwise, on a transparent window. bindView, initView and then initViews are
 * called with the inflated view. cancelOutside decides whether a touch outside closes it.
 */
public abstract class BaseBottomDialog extends DialogFragment {
    protected View mRootView;
    private final int gravity;
    private final boolean cancelOutside;
    private final int width;
    private final int height;

    public BaseBottomDialog() {
        this(Gravity.BOTTOM, true);
    }

    public BaseBottomDialog(int gravity) {
        this(gravity, true);
    }

    public BaseBottomDialog(boolean cancelOutside) {
        this(Gravity.BOTTOM, cancelOutside);
    }

    public BaseBottomDialog(int gravity, boolean cancelOutside) {
        this(gravity, cancelOutside, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BaseBottomDialog(int gravity, boolean cancelOutside, int width, int height) {
        this.gravity = gravity;
        this.cancelOutside = cancelOutside;
        this.width = width;
        this.height = height;
    }

    /** Subclasses give their layout here or through getLayoutResId. */
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected void bindView(View view) {
    }

    protected void initView(View view) {
    }

    protected void initViews(View view) {
    }

    /** The window's height (Kotlin subclasses keep their own height properties). */
    protected int windowHeight() {
        return height;
    }

    protected int getWidth() {
        return width;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(view);
        initView(view);
        initViews(view);
        setupViews(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(cancelOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = gravity;
            lp.width = getWidth();
            lp.height = windowHeight();
            window.setAttributes(lp);
        }
    }

    /** The dialog this fragment shows, once created. */
    protected Dialog mDialog;

    protected void setupViews(View view) {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        mDialog = super.onCreateDialog(savedInstanceState);
        return mDialog;
    }

    /** Callers dismiss before each show: a dialog that isn't showing has nothing to close. */
    @Override
    public void dismiss() {
        if (isAdded()) {
            super.dismiss();
        }
    }
}
