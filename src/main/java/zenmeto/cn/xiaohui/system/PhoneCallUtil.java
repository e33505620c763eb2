/*
 * Dials a number directly with ACTION_CALL when the CALL_PHONE permission is already granted,
 * shows a localized toast instead when it is not, and does nothing for a blank number.
 */
package zenmeto.cn.xiaohui.system;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import com.lanvalor.xhcommonlib.R;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class PhoneCallUtil {

    /**
     * 拨打电话
     */
    public static void callPhone(Activity activity, String phoneNum) {
        if (StringUtils.isBlank(phoneNum)) {
            return;
        }
        //用intent启动拨打电话
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The number is added to the tel: scheme as it is, so "12345" becomes "tel:12345".
        intent.setData(Uri.parse("tel:"+ phoneNum));
        // Only checks the permission and never requests it, so the user is just told through the
        // toast.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) !=
            PackageManager.PERMISSION_GRANTED) {
            ToastUtil.getInstance().showToast(activity.getString(R.string.permission_request_call_phone));
            return;
        }
        activity.startActivity(intent);
    }
}
