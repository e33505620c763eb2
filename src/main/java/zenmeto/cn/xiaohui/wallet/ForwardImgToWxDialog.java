/*
 * A bottom sheet with two actions, forward and cancel, whose rows ButterKnife binds in initViews
 * and which share one NoDoubleClickListener. Cancel only dismisses. Forward first runs the
 * listener passed to setClearListener, if any, and then dismisses, so that listener must be set
 * before the user taps. setClearListener returns the dialog so it can be chained before showing.
 */
package zenmeto.cn.xiaohui.wallet;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;
import com.yunbiaoju.online.R;

public class ForwardImgToWxDialog extends BaseBottomDialog {
    @BindView(zenmeto.cn.xiaohui.R.id.tv_forward_wx)
    TextView tvForwardWx;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    /**
     * Runs on the forward tap, before the dismiss; stays null unless setClearListener is called.
     */
    private View.OnClickListener clearListener;

    public ForwardImgToWxDialog setClearListener(View.OnClickListener clearListener) {
        this.clearListener = clearListener;
        return this;
    }

    @Override
    protected void initViews(View rootView) {
        // Must run before the listeners are attached, because until binding the two TextView
        // fields are null.
        ButterKnife.bind(this,rootView);
        tvForwardWx.setOnClickListener(clickListener);
        tvCancel.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return zenmeto.cn.xiaohui.R.layout.dialog_forwardimg_wx;
    }

    /**
     * Field initializer, so it already exists when initViews attaches it to both rows; the
     * NoDoubleClickListener base filters out a rapid second tap.
     */
    NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_cancel) {
                dismiss();
            } else if (id == zenmeto.cn.xiaohui.R.id.tv_forward_wx) {
                // With no listener set, forward behaves like cancel and only closes the dialog.
                if (clearListener != null) {
                    clearListener.onClick(v);
                }
                dismiss();

            }
        }
    };
}
