/*
 * Wraps a Dialog in the common library's transparent loading style, with an icon and a message
 * line, behind the DialogWrapper interface. The constructor builds the dialog once. The setters
 * change its icon, text and cancel behaviour, and show(), close() and dismiss() act on that one
 * instance.
 */
package zenmeto.cn.xiaohui.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.lanvalor.xhcommonlib.R;
import com.lanvalor.xhcommonlib.utils.DialogWrapper;

public class CommonTransparentDialog implements DialogWrapper {

    Dialog dialog;
     ImageView iconView;
     private final TextView messageView;

    public CommonTransparentDialog(Context context) {

        View v = LayoutInflater.from(context).inflate(R.layout.common_transparent_dialog_view, null);// 得到加载view
        LinearLayout layout = v.findViewById(R.id.dialog_view);// 加载布局
        iconView = v.findViewById(R.id.ivIcon);
        messageView = v.findViewById(R.id.loading_text);
        // 创建自定义样式dialog
        dialog = new Dialog(context, R.style.loading_dialog);
        // The two -1 values are MATCH_PARENT, so the layout fills the dialog window.
        dialog.setContentView(layout,new LinearLayout.LayoutParams(-1,-1));// 设置布局
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    /**
     * A single flag controls both back-key cancel and outside-touch cancel.
     */
    public void setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void show() {
        // The default loading text appears only when no message was set, so setMessage called
        // before show() takes precedence.
        if(TextUtils.isEmpty(messageView.getText())){
            messageView.setText(R.string.loading);
        }
            // Guards against showing a dialog that is already visible.
            if(!isShowing()){
                dialog.show();
            }

    }

    public void setPressBackCancel() {
        // Replaces any earlier key listener on the dialog.
        dialog.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
    }

    /**
     * Back dismisses only on key release. Returning true for every key consumes all key events, so
     * none reach the dialog's own key handling.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            this.dialog.dismiss();
        }
        return true;
    }

    public void close() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean isShowing(){
        return dialog.isShowing();
    }

    @Override
    public void dismiss() {
        close();
    }
    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setIconDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setIconResource(@DrawableRes int res) {
     iconView.setImageResource(res);
    }
}
