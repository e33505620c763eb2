/*
 * Opens the ARouter path /cloudaccount/PurchseWebActivity with the scanned raw text as its url
 * extra, then calls the finish listener.
 */
package zenmeto.cn.xiaohui.scan;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

public class ScanToShopHandler extends AbstractScanResultHandler {

    public ScanToShopHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void handleResult(Map<String, String> params,ResumeListener resumeListener, FinishListener finishListener) {
          String url = params.get(ScanResult.URL_KEY);
          ARouter.getInstance().build("/cloudaccount/PurchseWebActivity").withString("url",url).navigation();
          finishListener.callback();
    }

    @Override
    public void handleResult(Map<String, String> params, String key,ResumeListener resumeListener, FinishListener finishListener) {

    }
}
