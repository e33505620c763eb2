/*
 * Two-button confirmation dialog that inflates its layout, binds the confirm and cancel views
 * through ButterKnife, and passes a confirm tap to a caller-supplied listener before closing.
 */
package zenmeto.cn.xiaohui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yunbiaoju.online.R;

public class DelDialog extends Dialog {
    @BindView(zenmeto.cn.xiaohui.R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    public DelDialog(@NonNull Context context) {
        super(context);
    }

    public DelDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DelDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind so the generated binding can find
        // both text views, and the transparent window background leaves only the layout's own
        // drawing visible.
        setContentView(zenmeto.cn.xiaohui.R.layout.dialog_delete_emoji_confirm);
        ButterKnife.bind(this);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @OnClick(zenmeto.cn.xiaohui.R.id.tv_confirm)
    public void onConfirmClick(View view) {
        // Without a listener a confirm tap does nothing, not even dismiss. With one, the callback
        // runs first and the dialog then closes.
        if (listener != null) {
            listener.onConfirm(view);
            dismiss();
        }
    }

    @OnClick(R.id.tv_cancel)
    public void onCancelClick(View view) {
        dismiss();
    }

    private DelConfirmClickListener listener;

    public void setListener(DelConfirmClickListener listener) {
        this.listener = listener;
    }

    public interface DelConfirmClickListener {
        void onConfirm(View view);
    }
}
