/*
 * Reports whether the device's API level is at least Android P (API 28) or at least Android M (API
 * 23).
 */
package zenmeto.cn.xiaohui.user.view.biometricprompt.uitls;

import android.os.Build;

public class AndrVersionUtil {


    /**
     * 是否以及android 9
     */
    public static boolean isAboveAndrP() {


        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * 是否以及android 6
     */
    public static boolean isAboveAndrM() {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

}
