package zenmeto.cn.xiaohui.common;

/**
 * The app's SharedPreferences helper: the same store and static get/put members as
 * {@link zenmeto.com.xhbizlib.utils.SPUtils}, under the name the app's screens import.
 */
public class SPUtils extends zenmeto.com.xhbizlib.utils.SPUtils {
}
