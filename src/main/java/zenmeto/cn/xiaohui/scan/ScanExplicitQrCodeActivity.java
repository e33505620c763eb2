/*
 * Runs a scan screen that accepts only the kinds of code its caller asks for, read from intent
 * extras in onCreate: the accepted types, an expected poid, an info map and a desktop. Every
 * result goes to handleExplicitResult, which always returns true and always ends this screen,
 * either directly or from a request callback. Listed types go to a login loading flow, with the
 * info map merged into the launching intent. Type "34" looks up and opens a cloud desktop, type
 * "36" shows its url on ScanErrorActivity, and anything else finishes with result code 101.
 */
package zenmeto.cn.xiaohui.scan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.VideoMeetingDeskInfo;
import zenmeto.cn.xiaohui.bean.VideoMeetingScanInfo;
import zenmeto.cn.xiaohui.cloudaccount.DataSouceImpl;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;

/**
 * 指定类型的扫码活动
 */

public class ScanExplicitQrCodeActivity extends AbstractScanActivity {

    public static final String TYPES_EXTRA = "types";
    public static final String INFO_EXTRA = "info";
    public static final String POID_EXTRA = "poid";
    //Extras
    private List<String> types;
    private String poid = null;
    private Desktop desktop;
    private HashMap<String, String> infoMap;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        types = intent.getStringArrayListExtra(TYPES_EXTRA);
        poid = intent.getStringExtra(POID_EXTRA);
        // infoMap stays null unless the caller passes "info"; the listed-type and "34" paths write
        // to it or read it, so callers that use them must supply it.
        if (intent.getSerializableExtra(INFO_EXTRA) != null) {
            infoMap = (HashMap<String, String>) intent.getSerializableExtra(INFO_EXTRA);
        }
        // A null desktop only means that startLoginLoading adds no desktop extras.
        desktop = (Desktop) intent.getSerializableExtra("desktop");
    }

    @Override
    protected boolean onScanResult(ScanResult res, String source) {
        return this.handleExplicitResult(res);
    }

    private static void noOp(){
        Nil.doNothing();
    }
    protected boolean handleExplicitResult(ScanResult scanResult){
        // A null or empty types list skips this block, so only "34" and "36" codes can then be
        // handled.
        if (!CommonUtils.isListEmpty(this.types) && scanResult.inType(this.types)) {
            String key;
            String type;
            // Only type "2" is tied to a poid: it must equal the code's "poid" param, and two
            // nulls count as equal. E.g. poid "A" with a code poid "B" shows the mismatch toast
            // and finishes, while any other listed type passes straight through.
            if (!scanResult.isType("2") || TextUtils.equals(this.poid, scanResult.getParam("poid"))) {
                key = scanResult.getParam("k");
                type = scanResult.getParam("T");
                String p = scanResult.getParam("p");
                // The k, T and p written into infoMap are copied into the intent by
                // startLoginLoading.
                this.sendScanData(key,ScanExplicitQrCodeActivity::noOp);
                this.infoMap.put("key", key);
                this.infoMap.put("T", type);
                this.infoMap.put("p", p);
                this.startLoginLoading();
                return true;
            }

            this.displayToast(R.string.scan_login_powerone_poid_dismatch);
            this.finish();
            return true;
        }

        //扫描云桌面
        if ("34".equals(scanResult.getType())){
            String businessType = this.infoMap.get("business_type");
            // A missing business_type, k or c finishes unhandled before any parsing.
            if (TextUtils.isEmpty(businessType) || TextUtils.isEmpty(scanResult.getParams().get("k")) || TextUtils.isEmpty(scanResult.getParams().get("c"))){
                finishUnhandled();
                return true;
            }
            int type = 0;
            // Only business types "1", "7" and "9" are served, mapped to request types 1, 2 and 3;
            // e.g. "7" sends type 2, while "5" finishes with 101.
            switch (businessType){
                case "1":
                    type = 1;
                    break;
                case "7":
                    type = 2;
                    break;
                case "9":
                    type = 3;
                    break;
                default:
                    finishUnhandled();
                    return true;
            }
            // k and c must be numeric, or it finishes with result code 101. The check above
            // already ensures they are not null.
            long k;
            long c;
            try {
                k = Long.parseLong(Objects.requireNonNull(scanResult.getParams().get("k")));
                c = Long.parseLong(Objects.requireNonNull(scanResult.getParams().get("c")));
            } catch (NumberFormatException e) {
                finishUnhandled();
                return true;
            }
            // u is optional here and goes as is to both the lookup and openDesktop.
            final String u = scanResult.getParams().get("u");
            String businessId = this.infoMap.get("business_id");
            showLoadingDialog();
            // On success the loading dialog stays up through openDesktop, whose callbacks dismiss
            // it. A reply without a desktop finishes with 101, and a failed request shows its
            // message and finishes with 101.
            DataSouceImpl.getInstance().getVideoMeetingScan(k, u, c, type, businessId, new AbstractReqCallBackWithBean<VideoMeetingDeskInfo>(new TypeToken<VideoMeetingDeskInfo>(){}) {
                @Override
                public void callBack(VideoMeetingDeskInfo bean) {
                    if (bean != null && bean.getDesktop() != null){
                        openDesktop(bean.getDesktop(), u);
                    }else{
                        dismissLoadingDialog();
                        finishUnhandled();
                    }
                }
            }, new ReqCallBackFail() {
                @Override
                public void callback(int errorCode, String errorMessage) {
                    dismissLoadingDialog();
                    finishWithError(errorMessage);
                }
            });
            return true;
        }else if ("36".equals(scanResult.getType())){//网址类型二维码
            // Website codes are not handled here; the url is shown on the error screen with a
            // fixed tip, and this screen closes.
            Intent intent = new Intent(ScanExplicitQrCodeActivity.this, ScanErrorActivity.class);
            intent.putExtra("url", scanResult.getParam("url"));
            intent.putExtra("error_tip", "请到小亦首页使用“扫一扫”功能扫此二维码");
            startActivity(intent);
            finish();
            return true;
        }
        this.finishUnhandled();
        return true;
    }

    private void openDesktop(VideoMeetingScanInfo.Desktop desktop, String u){
        // openDeskOrFile gets the desktop's type and id together with u. Success shows a toast and
        // finishes, failure shows the message and finishes, and neither path sets result 101.
        DataSouceImpl.getInstance().openDeskOrFile(desktop.getType(),u, desktop.id, this::onOpenDesktopSuccess, new ReqCallBackFail() {
            @Override
            public void callback(int errorCode, String errorMessage) {
                showToast(errorMessage);
                dismissLoadingDialog();
                finish();
            }
        });
    }
    private void onOpenDesktopSuccess() {
        showToast("打开成功");
        dismissLoadingDialog();
        finish();
    }

    /**
     * Finishes with result code 101. finishUnhandled uses this same exit.
     */
    private void finishWithError(String errorMsg){
        // An empty message skips the toast, which is how finishUnhandled exits silently.
        if (!TextUtils.isEmpty(errorMsg)) {
            showToast(errorMsg);
        }
        setResult(101);
        finish();
    }

    private void finishUnhandled() {
        finishWithError(null);
    }

    private void startLoginLoading() {
        Intent intent = this.getIntent();
        // Every info entry becomes a string extra on this activity's own intent, so the caller's
        // keys plus key, T and p all reach initData.
        Iterator it = this.infoMap.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            intent.putExtra(key, this.infoMap.get(key));
        }
        if (this.desktop != null) {
            intent.putExtra("desktop", this.desktop);
            //需要二次校验
            if (this.desktop.needSecondVerify == 1) {
                intent.putExtra("secondScan", "" + this.desktop.needSecondVerify);
            } else {
                intent.putExtra("secondConfirm", this.desktop.getMessage_privilege());
            }
        }
        // The loading manager receives the merged intent, and only then does this screen close.
        new ScanLoginLoadingManager().initData(this, intent);
        this.finish();
    }
}
