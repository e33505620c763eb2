/*
 * Builds a full-screen confirmation dialog through chained setters. The setters only store fields,
 * and onCreate reads them when it inflates dialog_meeting_confirm, so they must be called before
 * the first show. It can be set up with a title, a message or spannable content, button texts, a
 * one-button mode, an optional "no more alert" checkbox row and an overlay window type. A touch on
 * the background dismisses it, touches on the content panel are consumed, and the two buttons lead
 * to the left and right listeners. In landscape, show() copies the owning Activity's system UI
 * flags onto the dialog window.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;

import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.videomeeting.R;

public class AlertsDialog extends Dialog {

    /**
     * The constructor's context is kept because show() reads its orientation and, when it is an
     * Activity, that Activity's window.
     */
    protected Context context;
    private final String title;
    private final String message;
    private String leftButtonText;
    private String rightButtonText;
    /**
     * When non-empty, this takes priority over message in onCreate.
     */
    private SpannableStringBuilder contentText;
    /**
     * Defaults to false, so a right-button click leaves the dialog open unless this is set.
     */
    private boolean autoDismissOnRightClick;
    /**
     * When non-null, this shows the checkbox row and divider, widens the panel to 293dp and is
     * called on the right-button click.
     */
    private CallbackWithNoMoreAlertCheckBoxListener checkboxListener;
    private boolean oneButtonOnly = false;
    /**
     * When true, onCreate switches the window to a system overlay type.
     */
    private boolean sysAlertType = false;
    private CallbackListener rightListener;
    private CallbackListener leftListener;

    public AlertsDialog(@NonNull Context context, String title, String message) {
        super(context, R.style.DialogWindowAnimBottomToTop);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.context = context;
        this.title = title;
        this.message = message;
    }

    public static AlertsDialog newInstance(@NonNull Context context, String title, String message) {
        return new AlertsDialog(context, title, message);
    }

    public AlertsDialog setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
        return this;
    }

    public AlertsDialog setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
        return this;
    }

    public AlertsDialog setSSBContent(SpannableStringBuilder contentText) {
        this.contentText = contentText;
        return this;
    }

    public AlertsDialog setRightButtonClickAutoDismiss(boolean autoDismissOnRightClick) {
        this.autoDismissOnRightClick = autoDismissOnRightClick;
        return this;
    }


    public AlertsDialog setOneButtonOnly(boolean oneButtonOnly){
        this.oneButtonOnly = oneButtonOnly;
        return this;
    }

    public AlertsDialog setSysAlertType(boolean sysAlertType) {
        this.sysAlertType = sysAlertType;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_meeting_confirm, null);
        setContentView(view);
        TextView tvTitle = view.findViewById(R.id.tvDialogTitle);
        tvTitle.setText(title);

        TextView btnNo = view.findViewById(R.id.btn_no);
        // oneButtonOnly takes priority over leftButtonText. A blank or null text leaves the
        // button's layout text in place.
        if (oneButtonOnly){
            btnNo.setVisibility(View.GONE);
        }else if (StringUtils.isNotBlank(leftButtonText)){
            btnNo.setText(leftButtonText);
        }
        TextView btnOk = view.findViewById(R.id.btn_ok);
        if (StringUtils.isNotBlank(rightButtonText)) {
            btnOk.setText(rightButtonText);
        }

        if (checkboxListener != null) {
            view.findViewById(R.id.liNoMoreAlert).setVisibility(View.VISIBLE);
            view.findViewById(R.id.vLine).setVisibility(View.VISIBLE);
        }

        // The window is made MATCH_PARENT in both directions so the bg view fills the screen and
        // any touch on it can dismiss the dialog.
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);

            if (sysAlertType) {
                // From API 26 TYPE_APPLICATION_OVERLAY is used; older releases use
                // TYPE_SYSTEM_ALERT.
                if (Build.VERSION.SDK_INT >= 26) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
        }
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        // TextUtils.isEmpty is true for null and for zero length, so an empty builder falls back
        // to the plain message.
        if (!TextUtils.isEmpty(contentText)) {
            tvMessage.setText(contentText);
        } else {
            tvMessage.setText(message);
        }

        view.findViewById(R.id.ivClose).setOnClickListener(this::dismissOnClick);
        view.findViewById(R.id.bg).setOnTouchListener(this::onTouchDismiss);
        RelativeLayout rLContent = view.findViewById(R.id.main_content);
        ViewGroup.LayoutParams layoutParams = rLContent.getLayoutParams();
        // The width is given in dp and turned into pixels. For example, 293 dp at density 3.0 is
        // 879 px, and 271 dp is 813 px.
        if (checkboxListener != null) {
            layoutParams.width = SizeUtils.dp2px(293);
        }else{
            layoutParams.width = SizeUtils.dp2px(271);
        }

        // Returning true consumes touches on the panel, so they are not passed on to the
        // dismissing background handler.
        rLContent.setOnTouchListener(AlertsDialog::consumeTouch);
        btnOk.setOnClickListener(v -> onConfirmClicked(view,v));
        btnNo.setOnClickListener(this::onCancelClicked);
    }

    private void dismissOnClick(View v) {
        dismiss();
    }

    /**
     * Dismisses on the first event it receives, usually ACTION_DOWN. Returning false does not
     * claim the event.
     */
    private boolean onTouchDismiss(View v, MotionEvent event) {
        dismiss();
        return false;
    }

    /**
     * The steps run in this order: dismiss (only when auto-dismiss is set), then rightListener,
     * then checkboxListener with the box's state at click time. If both listeners are set, both
     * fire. view is the inflated root and is used to find the checkbox.
     */
    private void onConfirmClicked(View view, View v) {
        if (autoDismissOnRightClick) {
            dismiss();
        }
        if (rightListener != null) {
            rightListener.callback(this);
        }
        if (checkboxListener != null) {
            CheckBox cbSelect = view.findViewById(R.id.cbSelect);
            checkboxListener.callback( this, cbSelect.isChecked());
        }
    }

    /**
     * The left button always dismisses before its listener runs, so the callback sees a dialog
     * that is already dismissed.
     */
    private void onCancelClicked(View v) {
        dismiss();
        if (leftListener != null) {
            leftListener.callback(this);
        }
    }

    public AlertsDialog setRightListener(CallbackListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }

    /**
     * Stored apart from rightListener, so setting one does not replace the other.
     */
    public AlertsDialog setRightWithCheckboxListener(CallbackWithNoMoreAlertCheckBoxListener rightListener) {
        this.checkboxListener = rightListener;
        return this;
    }

    public AlertsDialog setLeftListener(CallbackListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    public AlertsDialog setDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }

    @Override
    public void show() {
        // In landscape the window is briefly non-focusable while it is shown and given the
        // Activity's system UI visibility flags, so its bars match the Activity's. Focusability is
        // then restored.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            final Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            super.show();

            if (context instanceof Activity) {
                final Window currentWindow = ((Activity) context).getWindow();
                if (currentWindow != null) {
                    getWindow().getDecorView().setSystemUiVisibility(
                            currentWindow.getDecorView().getSystemUiVisibility());
                }
            }

            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } else {
            super.show();
        }
    }

    /**
     * Shared touch handler that claims every event it receives.
     */
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }


    public interface CallbackListener {
        void callback(@NonNull AlertsDialog dialog);
    }

    /**
     * checked is the cbSelect state read at the moment the right button is clicked.
     */
    public interface CallbackWithNoMoreAlertCheckBoxListener {
        void callback(@NonNull AlertsDialog dialog, boolean checked);
    }
}
