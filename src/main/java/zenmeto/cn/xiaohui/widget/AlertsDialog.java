/*
 * A full-screen confirm dialog that is configured by chained setters and builds its views once, in
 * onCreate, from the protocol-confirm layout. onCreate reads the stored texts, flags and listeners
 * to hide or label the left, close and right buttons. It also colors the two agreement titles in
 * the message and wires the clicks. The right button can report through a plain listener, through
 * a checkbox listener that also receives the no-more-alert state, or through both. In landscape,
 * show keeps the window unfocusable while it appears and copies the activity's system-bar state
 * onto it.
 */
package zenmeto.cn.xiaohui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.AgreementAndPrivacyUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class AlertsDialog extends Dialog {

    public interface CallbackListener {
        void callback(@NonNull AlertsDialog dialog);
    }

    public interface CallbackWithNoMoreAlertCheckBoxListener {
        void callback(@NonNull AlertsDialog dialog, boolean noMoreAlert);
    }

    private CallbackListener leftListener;
    private CallbackListener rightListener;
    private CallbackListener linkListener;
    private CallbackWithNoMoreAlertCheckBoxListener rightCheckboxListener;

    private String leftButtonText;
    private String rightButtonText;
    private String linkText;
    private String title;
    private String message;
    /**
     * Zero means unset, and onCreate then keeps the layout's color, so a color value of 0 can
     * never be applied.
     */
    private int rightButtonTextColor;
    /**
     * Defaults to false, so the right button leaves the dialog open unless a caller opts in.
     */
    private boolean rightButtonAutoDismiss;
    private boolean oneButtonOnly = false;
    /**
     * When true, onCreate switches the window to a system overlay type instead of a normal
     * application window.
     */
    private boolean sysAlertType = false;
    private boolean closeButtonVisible = false;





    /**
     * Kept for show, which reads its orientation and, when it is an Activity, copies that
     * activity's system-bar flags.
     */
    protected Context context;

    /**
     * A null title or message keeps the text the layout already defines.
     */
    public AlertsDialog(@NonNull Context context, String title, String message, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.DialogWindowAnimBottomToTop);
        this.setCanceledOnTouchOutside(canceledOnTouchOutside);
        this.setCancelable(cancelable);
        this.context = context;
        this.title = title;
        this.message = message;

    }


    /**
     * Can be cancelled with back but not by touching outside the dialog.
     */
    public static AlertsDialog newInstance(@NonNull Context context, String title, String message) {
        return new AlertsDialog(context, title, message, true, false);
    }

    public static AlertsDialog newInstance(@NonNull Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        return new AlertsDialog(context, null, null, cancelable, canceledOnTouchOutside);
    }
    public static AlertsDialog newInstance(@NonNull Context context, boolean cancelable, boolean canceledOnTouchOutside,String message) {
        return new AlertsDialog(context, null, message, cancelable, canceledOnTouchOutside);
    }



    public AlertsDialog setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
        return this;
    }

    public AlertsDialog setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
        return this;
    }

    public AlertsDialog setRightBtnTextColor(int color) {
        this.rightButtonTextColor = color;
        return this;
    }

    public AlertsDialog setRightButtonClickAutoDismiss(boolean autoDismiss) {
        this.rightButtonAutoDismiss = autoDismiss;
        return this;
    }

    public AlertsDialog setOneButtonOnly(boolean oneButtonOnly) {
        this.oneButtonOnly = oneButtonOnly;
        return this;
    }
    public AlertsDialog setCloseBtnVisible(boolean visible) {
        this.closeButtonVisible = visible;
        return this;
    }

    public AlertsDialog setSysAlertType(boolean sysAlertType) {
        this.sysAlertType = sysAlertType;
        return this;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_user_protocol_confirm, null);
        setContentView(dialogView);
        final TextView tvDialogTitle = dialogView.findViewById(me.jessyan.art.R.id.tvDialogTitle);
        // A null title keeps the layout's text, and an empty string hides the title view entirely.
        if (title != null) {
            tvDialogTitle.setText(title);
            if (title.isEmpty()) {
                tvDialogTitle.setVisibility(View.GONE);
            }
        }

        final TextView btnNo = dialogView.findViewById(R.id.btn_no);
        final View line_btn = dialogView.findViewById(R.id.line_between_btn);
        final ImageView btnClose  = dialogView.findViewById(R.id.btn_close);
        // One-button mode hides the left button and its divider, so leftButtonText is ignored.
        if (oneButtonOnly) {
            btnNo.setVisibility(View.GONE);
            line_btn.setVisibility(View.GONE);
        } else {
            if (StringUtils.isNotBlank(leftButtonText)) {
                btnNo.setText(leftButtonText);
            }
        }
        if (closeButtonVisible){
            btnClose.setVisibility(View.VISIBLE);
        }else {
            btnClose.setVisibility(View.GONE);
        }
        final TextView btnOk = dialogView.findViewById(com.yunbiaoju.online.R.id.btn_ok);
        // A blank label keeps the layout's default text, as for the left button.
        if (StringUtils.isNotBlank(rightButtonText)) {
            btnOk.setText(rightButtonText);
        }
        if (rightButtonTextColor != 0) {
            btnOk.setTextColor(rightButtonTextColor);
        }

        // The no-more-alert row is shown only when a checkbox listener exists, which matches the
        // read of cbSelect in onRightClick.
        if (rightCheckboxListener != null) {
            final View liNoMoreAlert = dialogView.findViewById(R.id.liNoMoreAlert);
            liNoMoreAlert.setVisibility(View.VISIBLE);
        }


        // MATCH_PARENT in both directions makes the dialog window cover the screen. The visible
        // box is positioned by the layout.
        final Window window = this.getWindow();
        if (window != null) {
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            if(sysAlertType){
                // API 26 and above use TYPE_APPLICATION_OVERLAY, and older versions use
                // TYPE_SYSTEM_ALERT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
        }


        final TextView tvMessage = dialogView.findViewById(com.yunbiaoju.online.R.id.tvMessage);
        // A null message keeps the layout's text. Otherwise the two fixed agreement titles are
        // colored through AgreementAndPrivacyUtils.setForegroundSpan.
        if(message!=null){
            final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
            AgreementAndPrivacyUtils.setForegroundSpan(message, "《用户协议》", spannableStringBuilder,"#4178ff");
            AgreementAndPrivacyUtils.setForegroundSpan(message, "《隐私声明》", spannableStringBuilder,"#4178ff");
            tvMessage.setText(spannableStringBuilder);
        }


        // The lambda captures dialogView so the click handler can read the checkbox state.
        btnOk.setOnClickListener(v -> onRightClick(dialogView, v));
        btnNo.setOnClickListener(this::onLeftClick);

        // This runs after the message is set, so the click spans are added on top of the colored
        // text. A null or empty linkText leaves the message not clickable.
        if (!TextUtils.isEmpty(linkText)) {
            applyLinkSpans(tvMessage.getText(), tvMessage);
        }
        btnClose.setOnClickListener(this::onCloseClick);
    }



    private void onRightClick(View dialogView, View v) {
        // The dialog is dismissed before the callbacks run. When both listeners are set, the plain
        // one runs first and the checkbox one second.
        if (rightButtonAutoDismiss) {
            dismiss();
        }
        if (rightListener != null) {
            rightListener.callback(this);
        }
        if (rightCheckboxListener != null) {
            final CheckBox cbKb = dialogView.findViewById(R.id.cbSelect);
            rightCheckboxListener.callback(this, cbKb.isChecked());
        }
    }

    /**
     * The left button always dismisses the dialog first and only then notifies leftListener.
     */
    private void onLeftClick(View view) {
        this.dismiss();
        if (leftListener != null) {
            leftListener.callback(this);
        }
    }
    private void onCloseClick(View view) {
        this.dismiss();
    }

    /**
     * Copies the current text together with its color spans and adds click spans on the two
     * agreement titles. It then sets LinkMovementMethod, without which the ClickableSpans receive
     * no taps.
     */
    private void applyLinkSpans(CharSequence text, TextView view) {
        if (linkText == null) {
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        AgreementAndPrivacyUtils.setClickSpan(text,"《用户协议》",ssb);
        AgreementAndPrivacyUtils.setClickSpan(text,"《隐私声明》",ssb);

        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(ssb);
    }

    private ClickableSpan createLinkSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (linkListener != null) {
                    linkListener.callback(AlertsDialog.this);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getContext().getResources().getColor(R.color.blueLink));
            }
        };
    }

    /**
     * In onCreate only the emptiness of linkText matters: any non-empty value turns on the click
     * spans for the two fixed titles.
     */
    public AlertsDialog setLinkText(String linkText, CallbackListener linkListener) {
        this.linkText = linkText;
        this.linkListener = linkListener;
        return this;
    }

    public AlertsDialog setRightListener(CallbackListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }

    public AlertsDialog setRightWithCheckboxListener(CallbackWithNoMoreAlertCheckBoxListener checkListener) {
        this.rightCheckboxListener = checkListener;
        return this;
    }

    public AlertsDialog setLeftListener(CallbackListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }


    /**
     * Registers the listener through Dialog's own setter and returns this so calls can be chained.
     */
    public AlertsDialog setDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }

    @Override
    public void show() {

        if(this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){//横屏时先设为不可聚焦再显示，并沿用 Activity 的系统栏状态
            final Window window = this.getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            super.show();
            if (this.context instanceof Activity){
                final Window actWindow = ((Activity) this.context).getWindow();
                if(actWindow!=null){
                    this.getWindow().getDecorView().setSystemUiVisibility(actWindow.getDecorView().getSystemUiVisibility());
                }
            }
            if (window != null) {
                // Focus is restored once the window is visible, so key input such as back reaches
                // the dialog again.
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }else {
            // Portrait shows the dialog directly, with its own focus and system-bar state.
            super.show();
        }

    }
}
