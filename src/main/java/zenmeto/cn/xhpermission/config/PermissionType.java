package zenmeto.cn.xhpermission.config;

/**
 * 权限类型
 */
public enum PermissionType {
    /**通话权限**/
    PHONE,
    /**地址位置**/
    LOCATION,
    /**媒体资源**/
    MEDIA,
    /**相机**/
    CAMERA,
    /**录音**/
    MICROPHONE,
    /**访问SD**/
    STORAGE
}
