/*
 * Handles a decoded QR result for payment scanning. A result with a "T" or "poid" param is
 * rejected. A url with one of four payment prefixes is forwarded, with all its params and the
 * output, to the wallet payment screen when the current user has the wallet enabled. Every outcome
 * finishes this activity.
 */
package zenmeto.cn.xiaohui.scan.scan;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.scan.AbstractScanActivity;
import zenmeto.cn.xiaohui.scan.ScanResult;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.wallet.ScanWxPayActivity;

public class NdbScanQrCodeActivity extends AbstractScanActivity {
    public static final String WXP_SCHEME = "wxp://";
    public static final String WX_PAY_HOST = "https://payapp.weixin.qq.com";
    public static final String NDB_SCHEME = "ndb://";
    public static final String WEIXIN_PAY_SCHEME = "weixin://wxpay";
    private static final String TAG = "NdbScanQrCodeActivity";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean onScanResult(ScanResult scanResult, String output) {
        return handleScanParams(scanResult, output);
    }

    /**
     * Always returns true, marking the result as consumed whichever branch runs.
     */
    protected boolean handleScanParams(ScanResult result, String output) {
        Map<String, String> params = result.getParams();
        if (params.containsKey("T") || params.containsKey("poid")) {
            showToast(getString(R.string.xhpay_scan_type_error));
            finish();
        } else {
            String codeUrl = params.get("url");
            // The wallet check runs only after a prefix matches, because of the short-circuit &&;
            // a url matching no prefix and a user without the wallet get the same type-error
            // toast.
            if ((codeUrl.startsWith(WXP_SCHEME) || codeUrl.startsWith(WX_PAY_HOST) || codeUrl.startsWith(NDB_SCHEME)
                    || codeUrl.startsWith(WEIXIN_PAY_SCHEME)) && startScanner()) {
                Intent intent = new Intent(mContext, ScanWxPayActivity.class);
                for (String key : params.keySet()) {
                    intent.putExtra(key, params.get(key));
                }
                // The output string travels under "path" beside the scanned params.
                intent.putExtra("path", output);
                mContext.startActivity(intent);
                finish();
            } else {
                showToast(getString(R.string.xhpay_scan_type_error));
                finish();
            }
        }
        return true;
    }

    /**
     * False when nobody is logged in, otherwise the user's wallet-enabled flag.
     */
    private boolean startScanner(){
        if(UserService.getInstance().getCurrentUser() == null){
            return false;
        }
        return UserService.getInstance().getCurrentUser().isWalletEnable();
    }
}
