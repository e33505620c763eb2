/*
 * Opens a phone maker's own auto-start or background-run settings screen, picking the maker from
 * Build.BRAND. showAutoRun checks the brand helpers in a fixed order and calls the first matching
 * go*Setting method. Each go*Setting starts one hard-coded settings activity or app. Some catch
 * the exception that startActivity throws when that target is missing and try the next candidate
 * in turn.
 */
package zenmeto.cn.xiaohui.videomeeting.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build

import com.blankj.utilcode.util.AppUtils

//这里放置了各个ROM的后台运行弹窗以及自启动弹窗适配
class AutoOpenSettingActivity {
    companion object{
        /**
         * Starts the given package's launcher intent. Right after that, it opens this app's own
         * details page in system settings through AppUtils.
         */
        fun showActivity(packageName:String, context: Context) {
            val intent = context.packageManager.getLaunchIntentForPackage(packageName)
            context.startActivity(intent)
            AppUtils.launchAppDetailsSettings()
        }

        /**
         * Starts an explicit package/class component. Any exception from startActivity, such as a
         * missing activity, goes to the caller, which is what the callers' try/catch fallbacks
         * rely on.
         */
        fun showActivity(packageName:String,activityDir:String, context: Context) {
            val intent = Intent()
            intent.component = ComponentName(packageName, activityDir)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Brands are checked in the order written and only the first match opens anything. A brand
         * outside this list does nothing.
         */
        @JvmStatic
        fun showAutoRun(context: Context) {
            if (isHuawei()) {
                goHuaweiSetting(context)
            } else if (isVIVO()) {
                goVIVOSetting(context)
            } else if (isXiaomi()) {
                goXiaomiSetting(context)
            } else if (isOPPO()) {
                goOPPOSetting(context)
            } else if (isMeizu()) {
                goMeizuSetting(context)
            } else if (isSamsung()) {
                goSamsungSetting(context)
            } else if (isSmartisan()) {
                goSmartisanSetting(context)
            } else if (isLeTV()) {
                goLeTVSetting(context)
            }

        }

        const val HAS_SHOWED_KEEP_ALIVE_DIALOG_KEY = "HAS_SHOWED_KEEP_ALIVE_DIALOG2"
        const val CLICKED_KEEP_ALIVE_BTN_KEY = "CLICKED_KEEP_ALIVE_BTN"
        const val CLICKED_AUTORUN_BTN_KEY = "CLICKED_AUTORUN_BTN"

        @JvmStatic
        fun isHuawei(): Boolean {
            // Both brands are lowercased before comparing, so "HONOR" becomes "honor" and is
            // handled as Huawei.
            return Build.BRAND != null && (Build.BRAND.toLowerCase() == "huawei" || Build.BRAND.toLowerCase() == "honor")
        }

        fun goHuaweiSetting(context: Context) {
            try {
                val intent = Intent()
                // NEW_TASK is needed to start an activity from a Context that is not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                // The target screen receives this app's process name under the "packageName"
                // extra.
                intent.putExtra("packageName", context.getApplicationInfo().processName)
                val comp = ComponentName(
                        "com.huawei.systemmanager",
                        "com.huawei.permissionmanager.ui.MainActivity"
                )//华为权限管理
                intent.component = comp
                context.startActivity(intent)
            } catch (e: Exception) {
                // Used only when the permission manager screen could not be started. It opens the
                // boot-start screen in the same system manager package.
                showActivity("com.huawei.systemmanager","com.huawei.systemmanager.optimize.bootstart.BootStartActivity",context)
            }
        }

        fun isXiaomi(): Boolean {
            return Build.BRAND != null && Build.BRAND.toLowerCase() == "xiaomi"
        }

        fun goXiaomiSetting(context: Context) {
            showActivity("com.miui.securitycenter","com.miui.permcenter.autostart.AutoStartManagementActivity",context)
        }

        fun isOPPO(): Boolean {
            return Build.BRAND != null && Build.BRAND.toLowerCase() == "oppo"
        }

        /**
         * Tries four package launch intents in sequence, each after the previous one threw. If the
         * last one fails too, its exception is not caught and reaches the caller.
         */
        fun goOPPOSetting(context: Context) {
            try {
                showActivity("com.coloros.phonemanager",context)
            } catch (e1: Exception) {
                try {
                    showActivity("com.oppo.safe",context)
                } catch (e2: Exception) {
                    try {
                        showActivity("com.coloros.oppoguardelf",context)
                    } catch (e3: Exception) {
                        showActivity("com.coloros.safecenter",context)
                    }

                }

            }

        }

        @JvmStatic
        fun isVIVO(): Boolean {
            return Build.BRAND != null && Build.BRAND.toLowerCase() == "vivo"
        }

        fun goVIVOSetting(context: Context) {
            try {
                // On API 26 (Oreo) and above it uses the background start-up manager. Older
                // releases use the whitelist screen in the iqoo package.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    showActivity("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity", context)
                }else{
                    showActivity("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity", context)
                }

            }catch (e: java.lang.Exception){
                // Any failure of either branch falls back to the iqoo package's launcher intent.
                showActivity("com.iqoo.secure",context)
            }

        }

        fun isMeizu(): Boolean {
            return Build.BRAND != null && Build.BRAND.toLowerCase() == "meizu"
        }

        fun goMeizuSetting(context: Context) {
            showActivity("com.meizu.safe",context)
        }

        fun isSamsung(): Boolean {
            return Build.BRAND != null && Build.BRAND.toLowerCase() == "samsung"
        }

        fun goSamsungSetting(context: Context) {
            try {
                // The "_cn" package is tried first, and the plain one is used only if that start
                // throws.
                showActivity("com.samsung.android.sm_cn",context)
            } catch (e: Exception) {
                showActivity("com.samsung.android.sm",context)
            }

        }

        fun isLeTV(): Boolean {
            return Build.BRAND != null && Build.BRAND.toLowerCase() == "letv"
        }

        private fun goLeTVSetting(context: Context) {
            showActivity("com.letv.android.letvsafe","com.letv.android.letvsafe.AutobootManageActivity",context)
        }

        fun isSmartisan(): Boolean {
            return Build.BRAND != null && Build.BRAND.toLowerCase() == "smartisan"
        }

        fun goSmartisanSetting(context: Context) {
            showActivity("com.smartisanos.security",context)
        }
    }

}
