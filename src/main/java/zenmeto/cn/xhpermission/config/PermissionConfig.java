/*
 * Holds, as public arrays, the Android permission names that each kind of request asks for.
 */
package zenmeto.cn.xhpermission.config;

import android.Manifest;

/**
 * The Android permissions behind each PermissionType.
 */
public class PermissionConfig {
    /**
     * Fine and coarse location are requested together as one group.
     */
    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] PHONE_PERMISSIONS = {Manifest.permission.CALL_PHONE};
    /**
     * Media: taking pictures and video with sound.
     */
    public static final String[] MEDIA_PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * CAMERA_PERMISSIONS and MICROPHONE_PERMISSIONS each hold one of the two permissions in
     * MEDIA_PERMISSIONS, for features that need only that one.
     */
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    public static final String[] MICROPHONE_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
