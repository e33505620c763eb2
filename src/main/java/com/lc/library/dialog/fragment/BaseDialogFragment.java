/*
 * Base for dialog fragments: onCreateView removes the dialog title and background, inflates the
 * subclass's layout, keeps it as the root view and hands it to init. Subclasses supply only the
 * layout id and the binding code, and can reuse one dismiss listener and a helper that skips empty
 * text.
 */
package com.lc.library.dialog.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {
    private View root;
    /**
     * One instance is shared by every button that uses getDismissListener; each click dismisses
     * this fragment.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * 获取dialog的布局文件
     */
    public abstract int getRootLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = super.getDialog();
        if (dialog != null){
            // Requested before the layout is inflated, since window features must be set before
            // content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null){
                // 透明背景
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            }
        }
        // Inflated without attaching to the container; getRootView returns null until this has
        // run.
        root = inflater.inflate(getRootLayoutId(), container, false);
            init(root);
        return root;
    }

    /**
     * 获取dialog的根view
     */
    protected View getRootView(){
        return root;
    }

    /**
     * 初始化dialog
     * @param view dialog的view
     */
    public abstract void init(View view);

    /**
     * 给textView设置文字
     */
    protected void setTextIfNotEmpty(TextView textView, CharSequence txt){
        // Null or empty text leaves whatever text the layout already defines.
        if (TextUtils.isEmpty(txt)){
            return;
        }
        textView.setText(txt);
    }

    protected View.OnClickListener getDismissListener(){
        return dismissListener;
    }
}
