/*
 * Bottom dialog with message, save and cancel entries. initViews binds the three text views and
 * routes them all through clickListener: message and save call the listener given to
 * setClearListener and then close, while cancel only closes.
 */
package zenmeto.cn.xiaohui.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;
import com.yunbiaoju.online.R;

public class ImageForwardDialog extends BaseBottomDialog {

    @BindView(zenmeto.cn.xiaohui.R.id.tv_message)
    TextView tvMessage;
    @BindView(zenmeto.cn.xiaohui.R.id.tv_save)
    TextView tvSave;
    /**
     * tv_cancel comes from com.yunbiaoju.online.R, the other two from zenmeto.cn.xiaohui.R. The
     * binding class must use the same ids.
     */
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    /**
     * Optional; when unset, message and save simply dismiss.
     */
    private View.OnClickListener clearListener;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_cancel) {
                dismiss();
            } else if (id == zenmeto.cn.xiaohui.R.id.tv_message || id == zenmeto.cn.xiaohui.R.id.tv_save) {
                if (clearListener != null) {
                    clearListener.onClick(v);
                }
                dismiss();
            }
        }
    };

    /**
     * Returns the dialog so the call can be chained; the listener is read at click time, so
     * setting it any time before a tap works.
     */
    public ImageForwardDialog setClearListener(View.OnClickListener listener) {
        this.clearListener = listener;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return zenmeto.cn.xiaohui.R.layout.dialog_image_more;
    }

    @Override
    protected void initViews(View view) {
        // Must run before the listeners are attached, since it fills the three fields they are set
        // on.
        ButterKnife.bind(this, view);
        tvMessage.setOnClickListener(clickListener);
        tvSave.setOnClickListener(clickListener);
        tvCancel.setOnClickListener(clickListener);

    }
}
