/*
 * Requests Android runtime permission groups by PermissionType and reports each group's state as
 * one of four codes: 100 when the activity is gone or the type has no permission names, 101
 * denied, 102 denied after an earlier request with no rationale offered, and 103 granted.
 * request() keeps the activity in a static field and routes through a per-type helper to
 * requestPermission(). That method asks the system only when the status is not 103, using the
 * type's ordinal as the request code. request() then marks the type as requested in private
 * SharedPreferences. checkPermissionStatus() combines the grant check, that stored flag and the
 * system rationale flag to tell 101 from 102.
 */
package zenmeto.cn.xhpermission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import zenmeto.cn.xhpermission.config.PermissionConfig;
import zenmeto.cn.xhpermission.config.PermissionType;

/**
 * 权限请求
 */
public class PermissionRequest {

    /**
     * Activity passed to the request() in progress, cleared when it returns. The private request
     * helpers read it, so it must be set before they run.
     */
    private static Activity currentActivity;
    /**
     * Loaded on first use by request() or shouldShowRationale() in the process.
     */
    private static SharedPreferences preferences;
    /**
     * Also used as the SharedPreferences file name, so renaming it forgets which types were
     * already requested.
     */
    private static final String logTag = "PermissionRequest";

    /***
     * 请求权限
     * @param activity Activity
     * @param permissionType 权限类型
     */
    public static void request(Activity activity, PermissionType permissionType) {
        Log.i(logTag,"request "+permissionType+" permission.");
        currentActivity = activity;
        // A null permissionType throws NullPointerException here; each current PermissionType
        // constant has its own case, so the default branch only logs.
        switch (permissionType){
            case LOCATION:
                requestLocation();
                break;
            case PHONE:
                requestPhone();
                break;
            case MEDIA:
                requestMedia();
                break;
            case CAMERA:
                requestCamera();
                break;
            case MICROPHONE:
                requestMicrophone();
                break;
            case STORAGE:
                requestStorage();
                break;
            default:
                Log.w(logTag,"request other permission!!");
                break;
        }
        // The flag is written after the request, so the status check inside requestPermission()
        // still sees the state before this call: on the first request the flag is false, and a
        // denied type reads 101, so the system dialog is shown.
        if(preferences==null){
            preferences = currentActivity.getSharedPreferences(logTag,Context.MODE_PRIVATE);
        }
        // commit() writes synchronously. The flag is stored even when requestPermission() returned
        // early or the type was already granted; this flag is what later lets
        // shouldShowRationale() report 102.
        preferences.edit().putBoolean(String.valueOf(permissionType),true).commit();
        currentActivity = null;
    }

    /**
     * 获取当前权限的状态
     * 未决定权限时跟被拒绝权限状态相同
     * @param activity Activity
     * @param permissionType 权限类型
     * @return PERMISSION_NOT_DEFINED = 100;  PERMISSION_DENIED = 101; PERMISSION_NOT_REMIND = 102; PERMISSION_DEFINED = 103;
     */
    public static int checkPermissionStatus(Activity activity, PermissionType permissionType) {
        // 100 is also returned for a finished or destroyed activity; callers that only test for
        // 103 treat it as not granted.
        if(activity == null || activity.isFinishing() || activity.isDestroyed()){
            Log.i(logTag,"activity is over!!");
            return 100;
        }
        String permissions[] = getPermissionNames(permissionType);
        if(permissions == null || permissions.length == 0){
            Log.i(logTag,"permissions is null or size=0 .");
            return 100;
        }
        int status;
        // Example for CAMERA: nothing granted and never requested leaves the flag false, so 101;
        // after one request where the user chose not to be asked again, no permission reports a
        // rationale, so 102; any camera permission granted gives 103.
        if (isPermissionDenied(activity, permissions, permissionType)) {
            //不再提醒
            if (shouldShowRationale(activity, permissions, permissionType)) {
                status = 102;
            //被拒绝
            } else {
                status = 101;
            }
        //已允许
        } else {
            status = 103;
        }

        Log.i(logTag,permissionType+",status = "+status);
        return status;
    }

    /**
     * 请求定位权限
     */
    private static void requestLocation() {
        requestPermission(PermissionType.LOCATION);
    }

    /**
     * 请求电话权限
     */
    private static void requestPhone() {
        requestPermission(PermissionType.PHONE);
    }

    /**
     * 请求访问媒体文件的权限
     */
    private static void requestMedia() {
        requestPermission(PermissionType.MEDIA);
    }

    /**
     * 请求相机权限
     */
    private static void requestCamera() {
        requestPermission(PermissionType.CAMERA);
    }

    /**
     * 请求麦克风权限
     */
    private static void requestMicrophone() {
        requestPermission(PermissionType.MICROPHONE);
    }

    /**
     * 请求访问储存权限
     */
    private static void requestStorage() {
        requestPermission(PermissionType.STORAGE);
    }

    /**
     * 请求权限
     *
     * @param permissionType 权限类型
     */
    private static void requestPermission(PermissionType permissionType) {
        if (currentActivity == null || currentActivity.isFinishing() || currentActivity.isDestroyed()) {
            return;
        }
        // Null only when getPermissionNames() falls to its default branch.
        String[] permissions = getPermissionNames(permissionType);
        if(permissions==null){
            return;
        }
        // 103 = 已允许
        if (checkPermissionStatus(currentActivity, permissionType) != 103) {
            ActivityCompat.requestPermissions(currentActivity, permissions, permissionType.ordinal());
        }
    }

    /**
     * 权限是否拒绝
     *
     * @param context        上下文
     * @param permissions    权限列表
     * @param permissionType 权限类型
     * @return true=权限被拒绝
     */
    private static boolean isPermissionDenied(Context context, String[] permissions, PermissionType permissionType) {
        if (permissionType == PermissionType.MEDIA) {
            //均允许 则表示权限允许
            return isAnyDenied(permissions,context);
        } else {
            // 存在一个允许则表示权限允许
            return areAllDenied(permissions,context);
        }
    }

    /**
     * 均未允许
     *
     * @param permissions 权限列表
     * @param context     上下文
     * @return true=都拒绝
     */
    private static boolean areAllDenied(String[] permissions, Context context) {
        // A null or empty list counts as all denied. Example: with two permissions where only the
        // second is granted, the loop returns false on the second, so the type is treated as
        // granted.
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 拒绝任意一个
     *
     * @param permissions 权限列表
     * @param context     上下文
     * @return true=至少一个被拒绝
     */
    private static boolean isAnyDenied(String[] permissions, Context context) {
        // A null or empty list counts as nothing denied, the reverse of areAllDenied(); the loop
        // stops at the first permission that is not granted.
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 不再提醒
     *
     * @param activity       当前Activity
     * @param permissions    权限列表
     * @param permissionType 权限类型
     * @return true=不再提醒
     */
    private static boolean shouldShowRationale(Activity activity, String[] permissions, PermissionType permissionType) {
        // Loads the same preferences file as request(), so a status check can run before any
        // request in the process.
        if(preferences==null){
            preferences = activity.getSharedPreferences(logTag,Context.MODE_PRIVATE);
        }
        // No stored flag means the type was never requested through request(), so the result is
        // false and the status stays 101.
        if(preferences==null||!preferences.getBoolean(String.valueOf(permissionType),false)){
            return false;
        }
        // The system offers a rationale after a denial that still allows asking again; if any
        // permission of the type reports one, the user can still be asked, so false. The result is
        // true only when none do after an earlier request.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取权限名称
     * @param permissionType 权限类型
     * @return 权限名称
     */
    @Nullable
    private static String[] getPermissionNames(PermissionType permissionType){
        // Null is returned for a type with no case; checkPermissionStatus() turns that into 100
        // and requestPermission() into no request.
        String[] permissions = null;
        switch (permissionType){
            case LOCATION:
                permissions =PermissionConfig.LOCATION_PERMISSIONS;
                break;
            case PHONE:
                permissions = PermissionConfig.PHONE_PERMISSIONS;
                break;
            case MEDIA:
                permissions = PermissionConfig.MEDIA_PERMISSIONS;
                break;
            case CAMERA:
                permissions = PermissionConfig.CAMERA_PERMISSIONS;
                break;
            case MICROPHONE:
                permissions = PermissionConfig.MICROPHONE_PERMISSIONS;
                break;
            case STORAGE:
                permissions = PermissionConfig.STORAGE_PERMISSIONS;
                break;
            default:
                Log.w(logTag,"type is not need permission tips!!");
                break;
        }
        return permissions;
    }
}
