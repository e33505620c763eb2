/*
 * Singleton that requests a fixed, ordered list of runtime permissions one at a time.
 * requestPermission starts the chain with the first permission not yet granted. The activity's
 * permission result callback must forward to doOnRequestPermissionsResult, which then moves on to
 * the next missing permission after a grant. After a denial it either shows a dialog that asks for
 * the same permission again, or skips ahead when the system will no longer show a rationale.
 */
package zenmeto.cn.xiaohui.system;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Objects;

public class PermissionChecker {
    private static final PermissionChecker INSTANCE = new PermissionChecker();
    /**
     * 申请权限的回调
     */
    public static final int DEFAULT_REQUEST_CODE = 1017;

    public static PermissionChecker getInstance() {
        return INSTANCE;
    }

    /**
     * Each permission has its own request code, but the result handling looks only at the
     * permission name and passes the code on solely for the re-request after the dialog.
     */
    private static final int CODE_READ_EXTERNAL_STORAGE = 1000;
    private static final int CODE_CAMERA = 1010;
    private static final int CODE_WRITE_EXTERNAL_STORAGE = 1011;
    private static final int CODE_ACCESS_COARSE_LOCATION = 1012;
    private static final int CODE_ACCESS_FINE_LOCATION = 1013;
    private static final int CODE_RECORD_AUDIO = 1014;
    private static final int CODE_CALL_PHONE = 1015;
    private static final int CODE_READ_PHONE_STATE = 1016;

    /**
     * 权限和请求码
     */
    private PermissionEntity[] permissionEntities = new PermissionEntity[]{
        new PermissionEntity(Manifest.permission.CAMERA, CODE_CAMERA),
        new PermissionEntity(Manifest.permission.READ_EXTERNAL_STORAGE, CODE_READ_EXTERNAL_STORAGE),
        new PermissionEntity(Manifest.permission.WRITE_EXTERNAL_STORAGE, CODE_WRITE_EXTERNAL_STORAGE),
        new PermissionEntity(Manifest.permission.ACCESS_COARSE_LOCATION, CODE_ACCESS_COARSE_LOCATION),
        new PermissionEntity(Manifest.permission.ACCESS_FINE_LOCATION, CODE_ACCESS_FINE_LOCATION),
        new PermissionEntity(Manifest.permission.RECORD_AUDIO, CODE_RECORD_AUDIO),
        new PermissionEntity(Manifest.permission.CALL_PHONE, CODE_CALL_PHONE),
        new PermissionEntity(Manifest.permission.READ_PHONE_STATE, CODE_READ_PHONE_STATE),
    };

    /**
     * 权限请求回调调用的方法，需要在回调方法的每个activity中调用。
     */
    public void doOnRequestPermissionsResult(Activity context, int requestCode,
                                             @NonNull String[] permissions,
                                             @NonNull int[] grantResults) {
        // Every request in this class asks for exactly one permission, so only the first entry is
        // examined. An empty permissions array is ignored, and an empty grantResults array is
        // treated as a denial.
        if (permissions.length > 0) {
            // 处理权限申请
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 逐一申请权限
                requestNextMissingPermission(context, permissions[0]);
            } else {
                onPermissionDenied(context, permissions[0], requestCode);
            }
        }
    }

    /**
     * 显示提示dialog
     */
    private void showRationaleDialog(Activity context, String permission, int requestCode) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle("权限获取");
        dialog.setMessage("小慧需要获取几项权限才能正常运行。");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
            (di, which) -> PermissionChecker.this.requestAfterRationale(context, permission, requestCode, di, which));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * rationale对话框的确定按钮点击
     */
    private void requestAfterRationale(Activity context, String permission, int requestCode, DialogInterface dialog, int which) {
        requestPermissionIfMissing(context, permission, requestCode);
    }

    /**
     * 若尚未获取该权限，则申请该权限。
     */
    private void requestPermissionIfMissing(Activity context, String permission, int requestCode) {
        // Checks again before asking, so if the permission was granted in the meantime nothing is
        // requested and the chain stops here.
        if (hasNoPermission(context, permission)) {
            ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
        }
    }

    /**
     * 开始申请权限
     * 检测权限是否获取，如果没有获取就申请
     */
    public PermissionEntity requestPermission(Activity context) {
        // Requests only the first missing permission and returns its entry, or returns null when
        // all of them are already granted.
        for (PermissionEntity permissionEntity : permissionEntities) {
            if (hasNoPermission(context, permissionEntity.permission)) {

                //申请权限
                ActivityCompat.requestPermissions(context,
                    new String[]{permissionEntity.permission},
                    permissionEntity.requestCode);
                return permissionEntity;
            }
        }
        return null;
    }

    //权限检测方法
    public boolean hasNoPermission(Activity context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    private void requestNextMissingPermission(Activity context, String permission) {
        int index = indexOfPermission(permission);
        // Stops when the permission is not in the list or is the last entry. For example, after
        // READ_EXTERNAL_STORAGE at index 1, the scan starts at WRITE_EXTERNAL_STORAGE at index 2
        // and requests the first entry still missing; CAMERA at index 0 is not checked again.
        if (index == -1 || index >= permissionEntities.length - 1) {
            return;
        }
        for (int i = index + 1; i < permissionEntities.length; i++) {
            PermissionEntity entity = permissionEntities[i];
            if (hasNoPermission(context, entity.permission)) {
                ActivityCompat.requestPermissions(context,
                    new String[]{entity.permission},
                    entity.requestCode);
                return;
            }
        }
    }

    private int indexOfPermission(String permission) {
        for (int i = 0; i < permissionEntities.length; i++) {
            if (Objects.equals(permission, permissionEntities[i].permission)) {
                return i;
            }
        }
        return -1;
    }

    private void onPermissionDenied(Activity context, String permission, int requestCode) {
        // The system returns false here once the user has chosen not to be asked again, so the
        // denied permission is skipped rather than asked for again.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(context,
            permission)) {

            // Do not prompt anymore.
            requestNextMissingPermission(context, permission);
        } else {

            // The user can try again.
            showRationaleDialog(context, permission, requestCode);
        }
    }

    private PermissionEntity findPermissionEntity(String permission) {
        int index = indexOfPermission(permission);
        if (index != -1) {
            return permissionEntities[index];
        }
        return null;
    }

    /**
     * 权限与对应的权限请求码
     */
    public class PermissionEntity {
        public final String permission;
        public final int requestCode;

        public PermissionEntity(String permission, int requestCode) {
            this.permission = permission;
            this.requestCode = requestCode;
        }
    }
}
