/*
 * A dialog fragment that shows the dialog_control_login_help layout and closes when its OK view is
 * tapped. newInstance attaches an empty arguments Bundle, and initViews binds the views before it
 * wires the single click listener.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.yunbiaoju.online.R;

import zenmeto.com.xhbizlib.widget.BaseDialogFragment;

public class ControlLoginHelpDialog extends BaseDialogFragment {
    @BindView(R.id.tv_ok)
    TextView tvOk;

    public static ControlLoginHelpDialog newInstance() {
        Bundle bundle = new Bundle();
        ControlLoginHelpDialog dialog = new ControlLoginHelpDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void initViews(View view) {
        // Binding has to come first: tvOk is null until ButterKnife assigns it.
        ButterKnife.bind(this, view);
        tvOk.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        // The layout comes from zenmeto.cn.xiaohui.R, while the tv_ok ID in the binding comes from
        // com.yunbiaoju.online.R.
        return zenmeto.cn.xiaohui.R.layout.dialog_control_login_help;
    }
}
