package zenmeto.cn.xiaohui.im.smack;

/**
 * Whether the app is in the foreground (FRONT) or the background (BACK).
 */
public enum AppStatus {
    FRONT,
    BACK
}
