/*
 * A full-screen dialog with a title, a plain message and up to two buttons, inflated from
 * dialog_app_setting. Its chained setters only record options, and onCreate applies them when the
 * dialog is first shown. It can show an optional checkbox row, switch to an overlay window type,
 * and route button clicks to the left and right callbacks. Background touches close it, panel
 * touches are swallowed, and in landscape show() gives the window the host Activity's system UI
 * flags.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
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

public class AppSettingDialog extends Dialog {

    /**
     * show() needs the original context, not getContext(): it checks its orientation and casts it
     * to Activity.
     */
    protected Context context;
    private final String title;
    private final String message;
    private String leftButtonText;
    private String rightButtonText;
    /**
     * false by default: tapping the right button leaves the dialog on screen unless this is
     * enabled.
     */
    private boolean autoDismissOnRightClick;
    /**
     * Non-null means the checkbox row and line are visible, the panel is 293dp wide instead of
     * 271dp, and this callback fires on the right button.
     */
    private CallbackWithNoMoreAlertCheckBoxListener checkboxListener;
    private boolean oneButtonOnly = false;
    /**
     * Applied in onCreate, where it sets an overlay window type.
     */
    private boolean sysAlertType = false;
    private CallbackListener rightListener;
    private CallbackListener leftListener;

    public AppSettingDialog(@NonNull Context context, String title, String message) {
        super(context, R.style.DialogWindowAnimBottomToTop);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.context = context;
        this.title = title;
        this.message = message;
    }

    public static AppSettingDialog newInstance(@NonNull Context context, String title, String message) {
        return new AppSettingDialog(context, title, message);
    }

    public AppSettingDialog setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
        return this;
    }

    public AppSettingDialog setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
        return this;
    }

    public AppSettingDialog setRightButtonClickAutoDismiss(boolean autoDismissOnRightClick) {
        this.autoDismissOnRightClick = autoDismissOnRightClick;
        return this;
    }


    public AppSettingDialog setOneButtonOnly(boolean oneButtonOnly){
        this.oneButtonOnly = oneButtonOnly;
        return this;
    }

    public AppSettingDialog setSysAlertType(boolean sysAlertType) {
        this.sysAlertType = sysAlertType;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_app_setting, null);
        setContentView(view);
        TextView tvTitle = view.findViewById(R.id.tvDialogTitle);
        tvTitle.setText(title);

        TextView btnNo = view.findViewById(R.id.btn_no);
        // Hiding the left button wins over any left text. Blank texts keep the layout's defaults.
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

        // Full-size window attributes make the bg view cover the whole screen, so taps outside the
        // panel reach its dismissing touch listener.
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);

            if (sysAlertType) {
                // TYPE_SYSTEM_ALERT is used below API 26 and TYPE_APPLICATION_OVERLAY from 26 on.
                if (Build.VERSION.SDK_INT >= 26) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
        }
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        // This dialog shows only the plain message string; there is no spannable content here.
        tvMessage.setText(message);

        view.findViewById(R.id.ivClose).setOnClickListener(this::dismissOnClick);
        view.findViewById(R.id.bg).setOnTouchListener(this::onTouchDismiss);
        RelativeLayout rLContent = view.findViewById(R.id.main_content);
        ViewGroup.LayoutParams layoutParams = rLContent.getLayoutParams();
        // The panel width is set in dp and converted to pixels, e.g. 271 dp at density 2.0 is 542
        // px.
        if (checkboxListener != null) {
            layoutParams.width = SizeUtils.dp2px(293);
        }else{
            layoutParams.width = SizeUtils.dp2px(271);
        }

        // Panel touches are consumed here, so they do not carry on to the background that
        // dismisses.
        rLContent.setOnTouchListener(AppSettingDialog::consumeTouch);
        btnOk.setOnClickListener(v -> onConfirmClicked(view,v));
        btnNo.setOnClickListener(this::onCancelClicked);
    }

    private void dismissOnClick(View v) {
        dismiss();
    }

    /**
     * Any touch on the background, starting with ACTION_DOWN, dismisses the dialog. The false
     * return leaves the event unconsumed.
     */
    private boolean onTouchDismiss(View v, MotionEvent event) {
        dismiss();
        return false;
    }

    /**
     * The order is optional dismiss, then rightListener, then checkboxListener with the checkbox
     * state read now. Both can run on one click.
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
     * The dialog is dismissed first and the left callback comes after.
     */
    private void onCancelClicked(View v) {
        dismiss();
        if (leftListener != null) {
            leftListener.callback(this);
        }
    }

    public AppSettingDialog setRightListener(CallbackListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }

    /**
     * Kept in its own field; rightListener set separately still fires as well.
     */
    public AppSettingDialog setRightWithCheckboxListener(CallbackWithNoMoreAlertCheckBoxListener rightListener) {
        this.checkboxListener = rightListener;
        return this;
    }

    public AppSettingDialog setLeftListener(CallbackListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    public AppSettingDialog setDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }

    @Override
    public void show() {
        // The window is made non-focusable while it is shown and takes on the Activity's system UI
        // flags, so it does not reset the Activity's bar state. The flag is then cleared.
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

    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }


    public interface CallbackListener {
        void callback(@NonNull AppSettingDialog dialog);
    }

    /**
     * Receives the dialog and the checkbox state at the moment of the right-button click.
     */
    public interface CallbackWithNoMoreAlertCheckBoxListener {
        void callback(@NonNull AppSettingDialog dialog, boolean checked);
    }
}
