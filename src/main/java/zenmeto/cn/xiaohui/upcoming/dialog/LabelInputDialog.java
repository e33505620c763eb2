/*
 * Shows a centered input dialog for a new label and hands the trimmed text to an OnInputListener.
 * show builds an AlertDialog, shows it, then replaces its window content with the inflated layout
 * and sizes it. Cancel closes the dialog. Confirm either shows a toast on blank input and stays
 * open, or reports the text and closes.
 */
package zenmeto.cn.xiaohui.upcoming.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.StringUtils;

/**
 * desc:添加标签弹窗
 */
public class LabelInputDialog {

    private Context mContext;
    /**
     * Must be non-null, because the confirm handler calls it without a check.
     */
    private OnInputListener mOnInputListener;

    public LabelInputDialog(Context context, OnInputListener onInputListener) {
        mContext = context;
        mOnInputListener = onInputListener;
    }

    /**
     * 展示弹窗
     */
    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final View view = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_addtab, null, false);
        final TextView cancel = (TextView) view.findViewById(com.yunbiaoju.online.R.id.tv_cancel);
        final TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
        final EditText contentEt = (EditText) view.findViewById(R.id.et_addcontent);

        // The dialog is shown before its window is customised. Setting the window content after
        // show replaces the layout the builder would otherwise supply.
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(
                R.drawable.upcoming_add_label_backgroud_seletor);
        // 清除不可获取焦点标志，使弹窗中的输入框能弹出输入法
        dialog.getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Width is the screen width less 104 raw pixels, so a 1080-pixel screen gives 976.
            // Height follows the content.
            params.width = ScreenUtils.getScreenWidth() - 104;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        //取消点击时事件
        cancel.setOnClickListener((it) -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        //确认点击时事件
        confirm.setOnClickListener((it) -> {
            String content = contentEt.getText().toString().trim();

            // Blank or whitespace-only input returns early, so the dialog stays open and the
            // listener is not called.
            if(StringUtils.isBlank(content)){
                ToastUtils.showShort(R.string.addtab_null);
                return;
            }else {
                mOnInputListener.onInput(content);
            }
            dialog.dismiss();
        });
    }

    public interface OnInputListener {
        /** 输入完毕回调接口 */
        void onInput(String input);
    }
}
