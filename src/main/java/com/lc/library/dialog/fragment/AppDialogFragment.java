/*
 * Shows a two-button dialog whose layout, view ids, texts, listeners and cancel visibility all
 * come from an AppDialogConfig. newInstance stores the config, the base class asks getRootLayoutId
 * for the layout and then passes the inflated view to init, which binds each part. A button
 * without a listener in the config falls back to the shared dismiss listener.
 */
package com.lc.library.dialog.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lc.library.R;
import com.lc.library.dialog.AppDialogConfig;

public class AppDialogFragment extends BaseDialogFragment {

    private AppDialogConfig config;

    /**
     * The config is kept only in the field; the Bundle given to setArguments stays empty.
     */
    public static AppDialogFragment newInstance(AppDialogConfig config){
        Bundle bundle = new Bundle();
        AppDialogFragment f = new AppDialogFragment();
        f.config = config;
        f.setArguments(bundle);
        return f;
    }

    @Override
    public int getRootLayoutId() {
        // Creating a default here means init, which runs after this in onCreateView, finds a
        // non-null config.
        if (config == null){
            config = new AppDialogConfig();
        }
        return config.getLayoutId();
    }

    @Override
    public void init(View v) {
        if (config == null){
            return;
        }
        // 标题
        TextView title = v.findViewById(config.getTitleId());
        setTextIfNotEmpty(title, config.getTitle());
        TextView content = v.findViewById(config.getContentId());
        setTextIfNotEmpty(content, config.getContent());

        Button cancel = v.findViewById(config.getCancelId());
        setTextIfNotEmpty(cancel, config.getCancel());
        cancel.setOnClickListener(config.getOnClickCancel()!= null ? config.getOnClickCancel() : getDismissListener());
        cancel.setVisibility(config.isHideCancel() ? View.GONE : View.VISIBLE);

        // A layout without the R.id.line separator makes findViewById return null, and the catch
        // swallows the exception this raises; the separator is shown only while the cancel button
        // is.
        try {
            v.findViewById(R.id.line).setVisibility(config.isHideCancel() == false ? View.VISIBLE : View.GONE);
        }catch (Exception e){

        }

        Button ok = v.findViewById(config.getOkId());
        setTextIfNotEmpty(ok, config.getOk());
        ok.setOnClickListener(config.getOnClickOk()!= null ? config.getOnClickOk() : getDismissListener());
    }

}
