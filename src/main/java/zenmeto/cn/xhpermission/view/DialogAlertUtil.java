/*
 * Static helpers that build and show alert dialogs from string resources or plain text. confirm()
 * shows a positive button running the caller's listener and a negative button that dismisses, or,
 * in the CancelListener variants, runs that listener first. alert() shows a single positive
 * button, and info() shows no buttons. The plain confirm() and alert() use AppCompat's
 * AlertDialog; the CancelListener confirm() and info() use the framework builder.
 */
package zenmeto.cn.xhpermission.view;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import zenmeto.cn.xhpermission.R;

public class DialogAlertUtil {

    public static void confirm(final Context context, int title, int message, DialogInterface.OnClickListener listener) {
        // Resolves the message resource here; the title stays a resource id because
        // AlertDialog.setTitle accepts one.
        confirm(context, title, getString(context,message), listener);
    }

    public static void confirm(final Context context, int title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
        mAlertDialog.setTitle(title);
        mAlertDialog.setMessage(message);
        mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(context, R.string.alert_btn_yes), listener);
        // The negative button only dismisses and gives the caller no callback.
        mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(context, R.string.alert_btn_no),
                (dialog, which) -> dismissDialog(dialog, which));

        mAlertDialog.show();
    }

    /**
     * 消失对话框
     * @param dialog 对话框
     * @param which 类型
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public interface CancelListener {
        void callback();
    }

    public static void confirm(final Context context, int title, String message, final DialogInterface.OnClickListener listener, final CancelListener cancelListener) {
        confirm(context, title, message, R.string.alert_btn_yes, R.string.alert_btn_no, true, listener, cancelListener);
    }

    public static void confirm(final Context context, int title, String message, int btnId, int cancelId, boolean cancelable, final DialogInterface.OnClickListener listener, final CancelListener cancelListener) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        builder.setMessage(message);
        // Builders are cancelable by default, so only false needs setting. A back press or outside
        // touch then closes the dialog without calling cancelListener, which runs only from the
        // negative button.
        if (!cancelable) {
            builder.setCancelable(false);
        }

        builder.setPositiveButton(getString(context, btnId), listener);
        builder.setNegativeButton(getString(context, cancelId), (dialog, which) -> invokeCancelCallback(cancelListener, dialog, which));
        builder.show();
    }

    /**
     * 回调取消监听
     * @param cancelListener 监听
     * @param dialog 对话框
     * @param which 按钮
     */
    private static void invokeCancelCallback(CancelListener cancelListener, DialogInterface dialog, int which) {
        // cancelListener is called without a null check, so callers of the CancelListener variants
        // must pass one; it runs before the dialog is dismissed.
        cancelListener.callback();
        dialog.dismiss();
    }

    public static void alert(final Context context, int title, int message, DialogInterface.OnClickListener listener) {
        alert(context, title, getString(context,message), listener);
    }

    public static void alert(final Context context, int title, String message, DialogInterface.OnClickListener listener) {
        alert(context, title, message, R.string.alert_btn_yes, listener);
    }

    public static void alert(final Context context, int title, String message, int btnId, DialogInterface.OnClickListener listener) {
        // Styled with R.style.AlertDialogStyle, unlike the other dialogs here, which use the
        // default or light device theme.
        AlertDialog mAlertDialog = new AlertDialog.Builder(context, R.style.AlertDialogStyle).create();
        mAlertDialog.setTitle(title);
        mAlertDialog.setMessage(message);
        mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(context, btnId), listener);
        mAlertDialog.show();
    }

    public static void info(Context context, int title, int message) {
        DialogAlertUtil.info(context, context.getString(title), context.getString(message));
    }

    public static void info(Context context, int title, String message) {
        DialogAlertUtil.info(context, context.getString(title), message);
    }

    /**
     * No button is set, so this dialog closes only by back press or an outside touch, as it keeps
     * the default cancelable setting.
     */
    public static void info(Context context, String title, String message) {
        android.app.AlertDialog.Builder dialog;
        dialog = new android.app.AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.show();
    }

    public static String getString(Context context, int res) {
        return context.getString(res);
    }

}
