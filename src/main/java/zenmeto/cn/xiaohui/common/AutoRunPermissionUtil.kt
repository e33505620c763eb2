/*
 * Sends the user to a phone vendor's own startup or background-run settings screen, chosen by
 * matching Build.BRAND in lowercase against fixed brand strings, and supplies a text path for
 * finding that screen by hand. Each goXxxSetting method calls one of the two showActivity
 * overloads, and several try further package or activity names when starting one throws. The
 * remaining methods keep small Boolean flags in shared preferences through SPUtils: whether the
 * auto-run or keep-alive button was tapped, whether the keep-alive dialog was shown, and a
 * once-a-day popup gate built from date-stamped keys.
 */
package zenmeto.cn.xiaohui.common

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import zenmeto.com.xhbizlib.utils.SPUtils

class AutoRunPermissionUtil {
    companion object {
        /**
         * Preference keys shared by the get/set pairs below; a value is only seen by the methods
         * that use the same key string.
         */
        const val clickedAutoRunKey = "CLICKED_AUTORUN_BTN"
        const val clickedKeepAliveKey = "CLICKED_KEEP_ALIVE_BTN"
        const val hasShowedKeepAliveDialogKey = "HAS_SHOWED_KEEP_ALIVE_DIALOG2"

        @JvmStatic
        fun showAutoRun(context: Context) {
            // Brand checks run top to bottom and the first match wins; on an unmatched brand
            // nothing is launched and the method simply returns. Any exception that escapes a
            // vendor method's last attempt reaches the caller of showAutoRun.
            when {
                isHuawei() -> {
                    goHuaweiSetting(context)
                }
                isVIVO() -> {
                    goVIVOSetting(context)
                }
                isXiaomi() -> {
                    goXiaomiSetting(context)
                }
                isOPPO() -> {
                    goOPPOSetting(context)
                }
                isMeizu() -> {
                    goMeizuSetting(context)
                }
                isSamsung() -> {
                    goSamsungSetting(context)
                }
                isSmartisan() -> {
                    goSmartisanSetting(context)
                }
                isLeTV() -> {
                    goLeTVSetting(context)
                }
            }


        }

        fun showActivity(packageName: String, context: Context) {
            // Opens the package's launcher entry rather than a named screen;
            // getLaunchIntentForPackage returns null when the package has no launcher entry, and
            // the vendor methods' catch blocks move to their next candidate whenever the start
            // throws.
            val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
            context.startActivity(launchIntent)
        }

        fun showActivity(packageName: String, activityDir: String, context: Context) {
            val intent = Intent()
            // Targets an exact activity by package and class name; FLAG_ACTIVITY_NEW_TASK lets the
            // start come from a non-Activity context.
            intent.component = ComponentName(packageName, activityDir)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * 华为
         */

        @JvmStatic
        fun isHuawei(): Boolean {
            // Build.BRAND is a platform type, so this null check guards the lowercase() calls;
            // lowercase() uses the invariant locale, so matching does not depend on the device
            // language.
            if (Build.BRAND == null) {
                return false
            } else {
                // Two brand strings both count as this vendor, so one settings route serves both.
                return Build.BRAND.lowercase() == "huawei"
                        || Build.BRAND.lowercase() == "honor"
            }
        }

        fun goHuaweiSetting(context: Context) {
            // Tries the first startup screen and, if starting it throws, a second activity in the
            // same package; a failure of the second attempt is not caught.
            try {
                showActivity(
                    "com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity",
                    context
                )
            } catch (e: Exception) {
                showActivity(
                    "com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.bootstart.BootStartActivity",
                    context
                )
            }
        }


        /**
         * 小米
         */

        fun isXiaomi(): Boolean {
            return Build.BRAND != null && Build.BRAND.lowercase() == "xiaomi"
        }

        fun goXiaomiSetting(context: Context) {
            // Single attempt with no fallback, so any exception goes straight to the caller.
            showActivity(
                "com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity",
                context
            )
        }


        /**
         * OPPO
         */
        fun isOPPO(): Boolean {
            return Build.BRAND != null && Build.BRAND.lowercase() == "oppo"
        }

        fun goOPPOSetting(context: Context) {
            // Four launcher packages are tried in order, each nested try catching the failure of
            // the previous one; only the last attempt is left uncaught.
            try {
                showActivity("com.coloros.phonemanager", context)
            } catch (e: Exception) {
                try {
                    showActivity("com.oppo.safe", context)
                } catch (e: Exception) {
                    try {
                        showActivity("com.coloros.oppoguardelf", context)
                    } catch (e: Exception) {
                        showActivity("com.coloros.safecenter", context)
                    }
                }
            }
        }


        /**
         * vivo
         */
        @JvmStatic
        fun isVIVO(): Boolean {
            return Build.BRAND != null
                    && Build.BRAND.lowercase() == "vivo"
        }

        fun goVIVOSetting(context: Context) {
            try {
                // API 26 and above use a background-startup screen in one package, older releases
                // a whitelist screen in another; if either start throws, the fallback opens the
                // older package's launcher entry, and that attempt is not caught.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showActivity(
                        "com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity",
                        context
                    )
                } else {
                    showActivity(
                        "com.iqoo.secure",
                        "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity",
                        context
                    )
                }
            } catch (e: java.lang.Exception) {
                showActivity("com.iqoo.secure", context)
            }
        }


        /**
         * 魅族
         */
        fun isMeizu(): Boolean {

            return Build.BRAND != null
                    && Build.BRAND.lowercase() == "meizu"

        }

        fun goMeizuSetting(context: Context) {

            showActivity("com.meizu.safe", context)
        }

        /**
         * 三星
         */
        fun isSamsung(): Boolean {
            return Build.BRAND != null
                    && Build.BRAND.lowercase() == "samsung"
        }

        fun goSamsungSetting(context: Context) {
            try {
                // Tries the regional package first, then the general one; a second failure
                // propagates.
                showActivity("com.samsung.android.sm_cn", context)
            } catch (e: Exception) {
                showActivity("com.samsung.android.sm", context);
            }
        }


        /**
         * 乐视
         */
        fun isLeTV(): Boolean {
            return Build.BRAND != null
                    && Build.BRAND.lowercase() == "letv"
        }

        private fun goLeTVSetting(context: Context) {

            showActivity(
                "com.letv.android.letvsafe",
                "com.letv.android.letvsafe.AutobootManageActivity",
                context
            )

        }


        /**
         * 锤子
         */
        fun isSmartisan(): Boolean {
            return Build.BRAND != null && Build.BRAND
                .lowercase() == "smartisan"
        }

        fun goSmartisanSetting(context: Context) {

            showActivity("com.smartisanos.security", context)

        }

        @JvmStatic
        fun getSetPath(): String {
            // Starts from a generic settings label and replaces it in the same brand order as
            // showAutoRun, so the text matches the screen that method opens; an unmatched brand
            // keeps the generic label.
            var path = "系统设置"
            if (isHuawei()) {
                path = "应用启动管理 -> 关闭应用开关 -> 打开允许自启动"
            } else if (isVIVO()) {
                path = "权限管理 -> 自启动 -> 允许应用自启动"
            } else if (isXiaomi()) {
                path = "授权管理 -> 自启动管理 -> 允许应用自启动"
            } else if (isOPPO()) {
                path = "权限隐私 -> 自启动管理 -> 允许应用自启动"
            } else if (isMeizu()) {
                path = "权限管理 -> 后台管理 -> 点击应用 -> 允许后台运行"
            } else if (isSamsung()) {
                path = "自动运行应用程序 -> 打开应用开关 -> 电池管理 -> 未监视的应用程序 -> 添加应用"
            } else if (isSmartisan()) {
                path = "权限管理 -> 自启动权限管理 -> 点击应用 -> 允许被系统启动"
            } else if (isLeTV()) {
                path = "自启动管理 -> 允许应用自启动";
            }

            return path;
        }

        @JvmStatic
        fun isNeedPopup(context: Context?): Boolean {
            // Both keys are prefixed with the current date as yyyy-MM-dd, so each new day reads
            // fresh keys and starts again from the default true values.
            val date = Calendar.getInstance().time
            val curDateString: String = formatDate(date)
            val showToday = SPUtils.get(context, curDateString + "_show", true) as Boolean
            val firstToday = SPUtils.get(context, "${curDateString}_first_today", true) as Boolean
            // Trace within one day: call 1 sees both flags true, clears the first-today flag and
            // returns false; call 2 sees show true and first-today false, clears show and returns
            // true; call 3 onward sees show false and returns false. The method therefore returns
            // true once a day, on the second call.
            return if (showToday) {
                if (firstToday) {
                    SPUtils.put(context, "${curDateString}_first_today", false)
                    false
                } else {
                    SPUtils.put(context, "${curDateString}_show", false)
                    true
                }
            } else false
        }

        @JvmStatic
        fun hasShowedPopupKeepALive(context: Context?): Boolean {
           // Defaults to false, so it stays false until setHasShowedPopupKeepALive runs; the as
           // Boolean cast fails if a non-Boolean was stored under this key.
           return  SPUtils.get(context, hasShowedKeepAliveDialogKey, false) as Boolean
        }
        @JvmStatic
        fun setHasShowedPopupKeepALive(context: Context?) {
            SPUtils.put(context, hasShowedKeepAliveDialogKey, true)
        }

        @SuppressLint("SimpleDateFormat")
        private fun formatDate(date: Date): String {
            // A new formatter per call uses the default locale and time zone, so the day boundary
            // for isNeedPopup follows the device settings.
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            return sdf.format(date)
        }

        @JvmStatic
        fun isAutoRunPermissionOn(context: Context?): Boolean {
            // True only after setAutoRunPermissionOn has stored it; nothing in this class resets
            // it to false.
            return SPUtils.get(context, clickedAutoRunKey, false) as Boolean
        }

        @JvmStatic
        fun setAutoRunPermissionOn(context: Context?) {
            SPUtils.put(context, clickedAutoRunKey, true)
        }

        @JvmStatic
        fun isKeepALiveOn(context: Context?): Boolean {
            return SPUtils.get(context, clickedKeepAliveKey, false) as Boolean
        }

        @JvmStatic
        fun setKeepALiveOn(context: Context?, keepALiveOn: Boolean) {
            // Unlike the auto-run setter, this one stores whatever value it is given, so the
            // keep-alive flag can be turned back off.
            SPUtils.put(context, clickedKeepAliveKey, keepALiveOn)
        }
    }
}
