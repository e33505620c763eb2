package zenmeto.cn.xhpermission.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话。
 */
public class PhoneUtil {

    /**
     * Calls the number directly (the phone permission must be granted).
     */
    public static void callPhone(Activity activity, String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
