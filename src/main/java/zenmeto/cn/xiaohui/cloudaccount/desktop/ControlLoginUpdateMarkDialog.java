/*
 * A dialog fragment for editing a remark. Callers chain setDefaultRemark and setOnUpdateCallBack
 * before the dialog is shown. initViews pre-fills the field, and OK passes the edited text to the
 * callback before it dismisses. Cancel dismisses without calling back.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import zenmeto.cn.xiaohui.R;
import zenmeto.com.xhbizlib.widget.BaseDialogFragment;

public class ControlLoginUpdateMarkDialog extends BaseDialogFragment {
    @BindView(com.yunbiaoju.online.R.id.tv_ok)
    TextView tvOk;
    @BindView(com.yunbiaoju.online.R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.et_remark)
    EditText etRemark;

    /**
     * Must be set before the user taps OK, because the OK handler calls it without a null check.
     */
    private OnUpdateCallBack updateCallBack;
    /**
     * Read only in initViews, so it has to be set before the view is created to take effect.
     */
    private String remark;

    public static ControlLoginUpdateMarkDialog newInstance() {
        Bundle bundle = new Bundle();
        ControlLoginUpdateMarkDialog dialog = new ControlLoginUpdateMarkDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void initViews(View view) {
        ButterKnife.bind(this, view);
        // With a default remark, the hint is cleared and the cursor is placed at the end of the
        // pre-filled text; an empty or null remark leaves the layout's hint showing.
        if (!TextUtils.isEmpty(remark)) {
            etRemark.setHint("");
            etRemark.setText(remark);
            etRemark.setSelection(remark.length());
        }
        tvOk.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                CharSequence text = etRemark.getText();
                // An empty field is reported as "", never null; other text is passed on exactly as
                // typed.
                updateCallBack.onUpdate(TextUtils.isEmpty(text) ? "" : text.toString());
                dismiss();
            }
        });
        tvCancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns this so that it can be chained with setOnUpdateCallBack on the result of
     * newInstance.
     */
    public ControlLoginUpdateMarkDialog setDefaultRemark(String remark) {
        this.remark = remark;
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_control_login_update_remark;
    }

    /**
     * Returns this for chaining; the callback receives the edited remark only when OK is tapped.
     */
    public ControlLoginUpdateMarkDialog setOnUpdateCallBack(OnUpdateCallBack callBack){
        updateCallBack = callBack;
        return this;
    }

    public interface OnUpdateCallBack {
        void onUpdate(String remark);
    }
}
