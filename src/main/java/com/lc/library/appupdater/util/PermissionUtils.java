/*
 * Checks whether an activity holds external-storage read and write and phone-state permissions,
 * and if any is missing asks for all three at once through ActivityCompat; the answer arrives
 * later in the activity's permission-result callback under the given request code.
 */
package com.lc.library.appupdater.util;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * 权限申请工具类
 */
public enum PermissionUtils {

    /**
     * The single constant is the only instance.
     */
    INSTANCE;

    /**
     * 读写SD卡及读取手机状态权限
     */
    private String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * 检查是否有读写权限
     */
    public boolean verifyReadAndWritePermissions(@NonNull AppCompatActivity activity, int requestCode) {

        int permissionExternalStorageState = checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWriteExternalStorage = checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionReadPhoneState = checkPermission(activity, Manifest.permission.READ_PHONE_STATE);

        // Any one denial triggers the request; for example, storage granted but phone state denied
        // still requests all three.
        if (permissionExternalStorageState != PackageManager.PERMISSION_GRANTED
                || permissionWriteExternalStorage != PackageManager.PERMISSION_GRANTED
                || permissionReadPhoneState != PackageManager.PERMISSION_GRANTED) {
            //申请读写权限
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, requestCode);
            // False means only that a request was started, not that it was refused.
            return false;
        } else
            return true;
    }

    public int checkPermission(@NonNull AppCompatActivity activity, @NonNull String permission) {
        return ActivityCompat.checkSelfPermission(activity, permission);
    }
}
