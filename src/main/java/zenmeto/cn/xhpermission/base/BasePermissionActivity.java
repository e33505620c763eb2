/*
 * Base activity that turns a permission request into a callback. Each requestXPermission() asks
 * PermissionDialog about the type; when a system request or settings prompt is pending, it records
 * the type in pendingType and waits. The answer comes back through onRequestPermissionsResult()
 * or, after a trip to the settings page, through onResume(). Both go to requestResultParser(),
 * which clears pendingType and re-reads the status, so the listener runs, or the stored number is
 * dialed, only when the type reads 103. A denial never calls the listener. One listener, one
 * pending type and one number are kept at a time.
 */
package zenmeto.cn.xhpermission.base;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import zenmeto.cn.xhpermission.PermissionRequest;
import zenmeto.cn.xhpermission.config.PermissionType;
import zenmeto.cn.xhpermission.util.PhoneUtil;
import zenmeto.cn.xhpermission.view.PermissionDialog;

public class BasePermissionActivity extends AppCompatActivity {
    private static final String TAG = "BasePermissionActivity";
    /**
     * Each request method overwrites it, so a new request replaces the callback of one still
     * pending.
     */
    private OnRequestListener listener;
    /**等待结果的权限类型**/
    private PermissionType pendingType;
    /**电话号码**/
    private String number;
    /**
     * 请求媒体资源权限
     * @param listener 用完成后回调
     */
    public void requestMediaPermission(OnRequestListener listener){
        this.listener = listener;
        // true means a system request or a settings prompt is pending, and the callback waits for
        // onRequestPermissionsResult or the return to onResume. false only happens when the type
        // is already granted (103).
        if(PermissionDialog.showMediaDialog(this)){
            pendingType = PermissionType.MEDIA;
            return;
        }
        notifyListener();
    }

    /**
     * 请求相机权限
     * @param listener 用完成后回调
     */
    public void requestCameraPermission(OnRequestListener listener){
        this.listener = listener;
        if(PermissionDialog.showCameraDialog(this)){
            pendingType = PermissionType.CAMERA;
            return;
        }
        notifyListener();
    }

    /**
     * 请求麦克风权限
     * @param listener 用完成后回调
     */
    public void requestMicrophonePermission(OnRequestListener listener){
        this.listener = listener;
        if(PermissionDialog.showMicrophoneDialog(this)){
            pendingType = PermissionType.MICROPHONE;
            return;
        }
        notifyListener();
    }

    /**
     * 请求储存权限
     * @param listener 用完成后回调
     */
    public void requestStoragePermission(OnRequestListener listener){
        this.listener = listener;
        if(PermissionDialog.showStorageDialog(this)){
            pendingType = PermissionType.STORAGE;
            return;
        }
        notifyListener();
    }

    /**
     * 请求定位权限
     * @param listener 用完成后回调
     */
    public void requestLocationPermission(OnRequestListener listener){
        this.listener = listener;
        if(PermissionDialog.showLocationDialog(this)){
            pendingType = PermissionType.LOCATION;
            return;
        }
        notifyListener();
    }

    /**
     * 请求拨打电话权限
     * @param number 拨打的电话号码
     */
    public void requestPhonePermission(String number){
        // The phone request takes no listener: on grant, callPhone() dials this number instead.
        // The number is read only after the grant, so a later call replaces the number of a
        // pending one.
        this.number = number;
        if(PermissionDialog.showPhoneDialog(this)){
            pendingType = PermissionType.PHONE;
            return;
        }
        callPhone();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Handles the return from the settings page, which delivers no permission result. While
        // the type is still not 103, pendingType stays set, so a later resume after granting still
        // completes it.
        if (pendingType != null && getStatus(pendingType) == 103) {
            requestResultParser(pendingType.ordinal());
        }
    }

    /**
     * 回调监听
     */
    private void notifyListener(){
        if(listener!=null){
            listener.onRequest();
        }
    }

    /**
     * 媒体资源权限回调，103 = 已允许
     */
    private void onMediaResult() {
        if (getStatus(PermissionType.MEDIA) != 103) {
            return;
        }
        notifyListener();
    }

    /**
     * 定位权限回调，103 = 已允许
     */
    private void onLocationResult() {
        if (getStatus(PermissionType.LOCATION) != 103) {
            return;
        }
        notifyListener();
    }

    /**
     * 电话权限回调，103 = 已允许
     */
    private void onPhoneResult() {
        if (getStatus(PermissionType.PHONE) != 103) {
            return;
        }
        callPhone();
    }

    /**
     * 相机权限回调，103 = 已允许
     */
    private void onCameraResult() {
        if (getStatus(PermissionType.CAMERA) != 103) {
            return;
        }
        notifyListener();
    }

    /**
     * 麦克风权限回调，103 = 已允许
     */
    private void onMicrophoneResult() {
        if (getStatus(PermissionType.MICROPHONE) != 103) {
            return;
        }
        notifyListener();
    }

    /**
     * 储存权限回调，103 = 已允许
     */
    private void onStorageResult() {
        if (getStatus(PermissionType.STORAGE) != 103) {
            return;
        }
        notifyListener();
    }

    /**
     * 权限请求结果集
     * @param requestCode 请求结果
     * @param permissions 权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // permissions and grantResults are ignored; requestResultParser() re-reads the type's
        // status, so MEDIA passes only with every permission granted and other types with at least
        // one.
        if(isFinishing()||isDestroyed()){
            return;
        }
        requestResultParser(requestCode);
    }

    /**
     * 请求结果解析
     * @param requestCode 请求结果
     */
    private void requestResultParser(int requestCode) {
        // Cleared before dispatch so onResume() does not handle the same type again. Codes are
        // matched against ordinals because PermissionRequest sends ordinal() as the request code;
        // for example, CAMERA arrives as 3.
        pendingType = null;
        if (requestCode ==PermissionType.MEDIA.ordinal()) {
            onMediaResult();
        }  else if(requestCode ==PermissionType.LOCATION.ordinal()){
            onLocationResult();
        }else if(requestCode ==PermissionType.PHONE.ordinal()){
            onPhoneResult();
        }else if(requestCode ==PermissionType.CAMERA.ordinal()){
            onCameraResult();
        }else if(requestCode ==PermissionType.MICROPHONE.ordinal()){
            onMicrophoneResult();
        }else if(requestCode ==PermissionType.STORAGE.ordinal()){
            onStorageResult();
        }else {
            Log.w(TAG,"requestCode:"+requestCode+" no in range!!!");
        }
    }

    /**
     * 获取权限当前状态
     * @param permissionType 权限类型
     * @return PERMISSION_DEFINED = 103; PERMISSION_DENIED = 101; PERMISSION_NOT_REMIND = 102;
     */
    private int getStatus(PermissionType permissionType){
        return PermissionRequest.checkPermissionStatus(this,permissionType);
    }

    /**
     * 调用应用程序打电话
     */
    private void callPhone() {
        // Reached straight from requestPhonePermission() when the type is already granted,
        // otherwise only after a 103 result.
        if (isFinishing()||isDestroyed()||TextUtils.isEmpty(number)) {
            return;
        }
        PhoneUtil.callPhone(this, number);
    }

}
