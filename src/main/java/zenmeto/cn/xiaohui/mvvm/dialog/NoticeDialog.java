/*
 * Shows a notice whose content is a plain String or a SpannableStringBuilder, with an optional
 * title and custom labels for the cancel and confirm buttons. Every constructor goes through an
 * initView overload. It sets the content, wires both buttons to the base dialog's cancel and
 * confirm handling, and makes the dialog non-cancelable. The title and button labels are set after
 * that. The layout is R.layout.dialog_cancel, and its binding supplies the four text views.
 */
package zenmeto.cn.xiaohui.mvvm.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.databinding.DialogCancelBinding;

public class NoticeDialog extends BaseDialog<DialogCancelBinding> {

    /**
     * The content-only constructors leave the title and button texts as the layout defines them.
     */
    public NoticeDialog(@NonNull Context context,String content) {
        super(context);
        initView(content);
    }

    public NoticeDialog(@NonNull Context context, String title, String message) {
        super(context);
        this.showTitleAndMessage(title,message);

    }

    public NoticeDialog(@NonNull Context context, String title, String message, String cancelText, String confirmText) {
        super(context);
        this.showTitleMessageAndButtons(title, message, cancelText, confirmText);
    }

    public NoticeDialog(@NonNull Context context, SpannableStringBuilder stringBuilder) {
        super(context);
        initView(stringBuilder);
    }

    public NoticeDialog(@NonNull Context context, String title, SpannableStringBuilder stringBuilder) {
        super(context);
        this.showTitleAndSpannable(title,stringBuilder);
    }

    public NoticeDialog(@NonNull Context context, String title, SpannableStringBuilder stringBuilder, String cancelText, String confirmText) {
        super(context);
        this.showTitleSpannableAndButtons(title, stringBuilder, cancelText, confirmText);
    }

    public void initView(String content){
        binding.tvDialogCancelContent.setText(content);
        bindButtons();
        // Back presses and touches outside don't close it, so in the UI only the two buttons
        // dismiss it.
        setCancelable(false);
    }

    private void showTitleAndMessage(String title, String message) {
        initView(message);
        binding.tvDialogCancelTitle.setText(title);
    }

    private void showTitleMessageAndButtons(String title, String message, String cancelText, String confirmText) {
        // Reuses the title-and-message step, so initView and the button binding run only once on
        // this path too.
        this.showTitleAndMessage(title,message);
        binding.tvDialogCancelCancel.setText(cancelText);
        binding.tvDialogCancelConfirm.setText(confirmText);
    }

    public void initView(SpannableStringBuilder stringBuilder){
        binding.tvDialogCancelContent.setText(stringBuilder);
        bindButtons();
        setCancelable(false);
    }

    private void showTitleAndSpannable(String title, SpannableStringBuilder spannableStringBuilder) {
        initView(spannableStringBuilder);
        binding.tvDialogCancelTitle.setText(title);
    }

    private void showTitleSpannableAndButtons(String title, SpannableStringBuilder stringBuilder, String cancelText, String confirmText) {
        this.showTitleAndSpannable(title, stringBuilder);
        binding.tvDialogCancelCancel.setText(cancelText);
        binding.tvDialogCancelConfirm.setText(confirmText);
    }

    private void bindButtons() {
        bindCancelListener(binding.tvDialogCancelCancel);
        bindConfirmListener(binding.tvDialogCancelConfirm);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cancel;
    }

}
