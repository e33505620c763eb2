/*
 * Checks whether the app may start activities from the background and opens a screen where the
 * user can grant this. canBackgroundStart picks a check by the ROM that RomUtils detects. On MIUI
 * it queries an app op through reflection, on Vivo it reads this package's row from a content
 * provider, and on any other ROM it answers true. openOpsSettings opens the MIUI permission editor
 * and retries with a second activity name if the first launch fails; on other ROMs it opens the
 * standard app details settings. Every launch uses request code 222, which the fragment receives
 * in onActivityResult.
 */
package zenmeto.cn.xiaohui.utils;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.lzf.easyfloat.permission.rom.RomUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.lang.reflect.Method;

import zenmeto.cn.xiaohui.system.BaseApplication;

/**
 * @Description 小米OP-后台弹出权限检查
 */
public class StartActivityFromBackPermissionUtils {

    private static final String logTag = "StartActivityFromBackPermissionUtils";

    public static boolean canBackgroundStart(Context context) {
        if (RomUtils.INSTANCE.checkIsMiuiRom()) {
            return canBackgroundStartInXiaomi(context);
        }
        if (RomUtils.INSTANCE.checkIsVivoRom()) {
            return getVivoBgStartActivityPermissionStatus(context);
        }
        // A ROM that is neither MIUI nor Vivo is treated as allowed, with no check.
        return true;
    }

    public static boolean canBackgroundStartInXiaomi(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // The checkOpNoThrow(int, int, String) overload is looked up by reflection. Any lookup
            // or invocation failure is logged and the method returns false.
            Method method = ops.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Integer result = (Integer) method.invoke(ops, 10021, android.os.Process.myUid(), context.getPackageName());
            // Only MODE_ALLOWED counts; any other mode, such as MODE_IGNORED or MODE_DEFAULT,
            // gives false.
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Log.e(logTag, "not support", e);
        }
        return false;
    }

    /**
     * getColumnIndex returns -1 when the column is absent; getInt(-1) then throws, and the catch
     * below turns that into false.
     */
    @SuppressLint("Range")
    public static boolean getVivoBgStartActivityPermissionStatus(Context mContext) {
        String pkgName = mContext.getPackageName();
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{pkgName};
        Cursor cursor = null;
        try {
            // Rows are filtered to this app's package name. A null cursor or an empty result gives
            // false.
            cursor = mContext.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor == null) {
                return false;
            }
            if (cursor.moveToFirst()) {
                int currentMode = cursor.getInt(cursor.getColumnIndex("currentstate"));
                // A currentstate of 0 is read as allowed; any other value gives false.
                return currentMode == 0;
            } else {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released on every return path, including
            // the returns inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public static void openOpsSettings(Fragment fragment) {
        if (RomUtils.INSTANCE.checkIsMiuiRom()) {
            try {
                Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                ComponentName componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                localIntent.setComponent(componentName);
                localIntent.putExtra("extra_pkgname", BaseApplication.getBaseApp().getPackageName());
                fragment.startActivityForResult(localIntent, 222);
            } catch (Exception e) {
                // If the first editor activity cannot be started, the same intent is retried with
                // AppPermissionsEditorActivity. A second failure is only logged, and no screen
                // opens.
                Log.w(logTag, e.getMessage(), e);
                try {
                    Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    ComponentName componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                    localIntent.setComponent(componentName);
                    localIntent.putExtra("extra_pkgname", BaseApplication.getBaseApp().getPackageName());
                    fragment.startActivityForResult(localIntent, 222);
                } catch (Exception e1) {
                    Log.w(logTag, e1.getMessage(), e1);
                }
            }
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI tells the details screen which app to show.
            Uri uri = Uri.fromParts("package", BaseApplication.getBaseApp().getPackageName(), null);
            intent.setData(uri);
            fragment.startActivityForResult(intent, 222);
        }
    }


}
