/*
 * Dialog fragment that asks whether to delete a custom label. The listener is attached through the
 * chained setDeleteTagListenre. OK calls the listener's delete and dismisses; cancel only
 * dismisses.
 */
package zenmeto.cn.xiaohui.upcoming.dialog;

import android.view.View;
import android.widget.TextView;

import com.yunbiaoju.online.R;

import zenmeto.com.xhbizlib.widget.BaseDialogFragment;

import org.jetbrains.annotations.NotNull;

/**
 * class: 提醒删除自定义标签弹窗
 */
public class UpcomingDeleteTagDialog extends BaseDialogFragment {

    TextView okButton;
    TextView cancelButton;
    public static UpcomingDeleteTagDialog newInstance() {
        return new UpcomingDeleteTagDialog();
    }



    @Override
    protected void initViews(@NotNull View inflaterView) {
        okButton = (TextView) inflaterView.findViewById(R.id.tv_ok);
        cancelButton = (TextView) inflaterView.findViewById(R.id.tv_cancel);

        okButton.setOnClickListener(this::onOkClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
    }



    /**
     * The listener is called without a null check, so setDeleteTagListenre must run before OK can
     * be tapped.
     */
    private void onOkClicked(View v){
        listener.delete();
        dismiss();
    }

    private void onCancelClicked(View v){
        dismiss();
    }

    /**
     * Set only through setDeleteTagListenre and null until then.
     */
    private OnDeleteTagListener listener;

    public UpcomingDeleteTagDialog setDeleteTagListenre(OnDeleteTagListener listener) {
        this.listener = listener;
        return this;
    }



    @Override
    protected int getLayoutId() {
        return zenmeto.cn.xiaohui.R.layout.dialog_upcoming_delete_tag;
    }

    public interface OnDeleteTagListener{
        void delete();
    }
}
