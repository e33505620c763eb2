/*
 * Asks the user to confirm deleting a given number of selected cloud items. setDeleteCallback
 * stores the listener and count, then initViews puts the count into the prompt and wires the
 * buttons. OK calls the listener's delete and then dismisses; cancel only dismisses.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.yunbiaoju.online.R;

import zenmeto.com.xhbizlib.widget.BaseDialogFragment;

import org.jetbrains.annotations.NotNull;

public class CloudDeleteConfirmDialog extends BaseDialogFragment{
    TextView remarkView;
    private OnDeleteTagListener listener;
    private int count;

    public static CloudDeleteConfirmDialog newInstance(){
        CloudDeleteConfirmDialog dialog = new CloudDeleteConfirmDialog();
        return dialog;
    }

    @Override
    protected void initViews(@NotNull View v) {
        // The button ids come from com.yunbiaoju.online.R while the remark id and layout come from
        // zenmeto.cn.xiaohui.R; all three views must exist in that layout or the calls below fail
        // on null.
        TextView ok = v.findViewById(R.id.tv_ok);
        TextView cancelTv = v.findViewById(R.id.tv_cancel);
        remarkView = v.findViewById(zenmeto.cn.xiaohui.R.id.tv_remark);
        // The count is inserted with %s, so 3 gives a prompt naming 3 items; if setDeleteCallback
        // never ran, it shows 0.
        remarkView.setText(String.format("确认将所选的%s个云块信息删除？",count));

        ok.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // Dismisses even with no listener set, so OK then behaves like cancel.
                if (listener != null) {
                    listener.delete();
                }
                dismiss();
            }
        });
        cancelTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Call before the dialog is shown. initViews reads count once, and the OK button skips
     * the callback when no listener is set.
     */
    void setDeleteCallback(OnDeleteTagListener listener,int count){
        this.listener = listener;
        this.count = count;
    }

    @Override
    protected int getLayoutId() {
        return zenmeto.cn.xiaohui.R.layout.dialog_cloud_delete_tag;
    }

    public interface OnDeleteTagListener{
        void delete();
    }
}
