/*
 * Decides, per permission type, whether the user must act before the permission is granted.
 * showDialog() reads PermissionRequest.checkPermissionStatus(): 102 shows a confirm dialog whose
 * positive button opens this app's system settings page, 103 shows nothing, and any other code
 * starts a system request through PermissionRequest.request(). The public show methods pair a type
 * with its title and message resources and return whether something was started.
 * BasePermissionActivity uses that return to decide whether to wait for a result.
 */
package zenmeto.cn.xhpermission.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import zenmeto.cn.xhpermission.PermissionRequest;
import zenmeto.cn.xhpermission.R;
import zenmeto.cn.xhpermission.config.PermissionType;

public class PermissionDialog {

    private static final String logTag = "PermissionDialog";

    /**
     * 弹出电话权限提示框
     *
     * @param activity Activity
     * @return true=提示框已显示 false=没有显示
     */
    public static boolean showPhoneDialog(final Activity activity) {
        return showDialog(activity,  R.string.permission_dialog_phone_title, R.string.permission_dialog_phone_content, PermissionType.PHONE);
    }

    /**
     * 弹出定位提示框
     *
     * @param activity Activity
     * @return true=提示框已显示 false=没有显示
     */
    public static boolean showLocationDialog(final Activity activity) {
        return showDialog(activity, R.string.permission_dialog_location_title, R.string.permission_dialog_location_content, PermissionType.LOCATION);
    }

    /**
     * 弹出访问媒体资源提示框
     *
     * @param activity Activity
     * @return true=提示框已显示 false=没有显示
     */
    public static boolean showMediaDialog(final Activity activity) {
        return showDialog(activity, R.string.permission_dialog_media_title, R.string.permission_dialog_media_content, PermissionType.MEDIA);
    }

    /**
     * 弹出相机权限提示框
     *
     * @param activity Activity
     * @return true=提示框已显示 false=没有显示
     */
    public static boolean showCameraDialog(final Activity activity) {
        return showDialog(activity, R.string.permission_dialog_camera_title, R.string.permission_dialog_camera_content, PermissionType.CAMERA);
    }

    /**
     * 弹出麦克风权限提示框
     *
     * @param activity Activity
     * @return true=提示框已显示 false=没有显示
     */
    public static boolean showMicrophoneDialog(final Activity activity) {
        return showDialog(activity, R.string.permission_dialog_mirophone_title, R.string.permission_dialog_mirophone_content, PermissionType.MICROPHONE);
    }

    /**
     * 弹出访问储存权限提示框
     *
     * @param activity Activity
     * @return true=提示框已显示 false=没有显示
     */
    public static boolean showStorageDialog(final Activity activity) {
        return showDialog(activity, R.string.permission_dialog_storage_title, R.string.permission_dialog_storage_content, PermissionType.STORAGE);
    }

    /**
     *  弹出相应权限提示框
     * @param activity Activity
     * @param titleId title Id
     * @param contentId content Id
     * @param permissionType 权限类型
     * @return true=提示框已显示 false=没有显示
     */
    private static boolean showDialog(Activity activity,int titleId, int contentId, PermissionType permissionType) {
        boolean isShow = false;
        int status = PermissionRequest.checkPermissionStatus(activity, permissionType);
        // 102 means the system no longer shows its own dialog for this type, so the settings page
        // is the place left to grant it; declining just dismisses.
        if (status == 102) {//提示用户不再提示
            DialogAlertUtil.confirm(activity, titleId, contentId, (dialog, which) -> onSettingsClick(activity, dialog, which));
            isShow = true;
        } else if (status != 103){//103 = 已允许
            PermissionRequest.request(activity, permissionType);
            isShow = true;
        }
        return isShow;
    }

    /**
     * 跳转到系统设置页面
     * @param activity 当前Activity
     * @param dialog 对话框
     * @param which 按钮
     */
    private static void onSettingsClick(Activity activity, DialogInterface dialog, int which) {
        // dialog and which are unused; the confirm dialog closes by itself after the button press.
        gotoSystemSetting(activity);
    }

    /**
     * 跳转到系统设置页面
     * @param activity 当前Activity
     */
    public static void gotoSystemSetting(Activity activity) {
        try {
            Intent intent = new Intent();
            // Opens the application details page for this package. The request code 200 is not
            // read in BasePermissionActivity, where the return is picked up by onResume() through
            // pendingType.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivityForResult(intent, 200);
        } catch (Exception e) {
            // If the details page cannot be started, for example because no activity handles that
            // action, the general settings screen opens instead; an exception from this second
            // start is not caught.
            Log.e(logTag, e.toString());
            Intent systemSettintIntent = new Intent(Settings.ACTION_SETTINGS);
            systemSettintIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivityForResult(systemSettintIntent, 200);
        }
    }
}
