/*
 * Turns a parsed scan into an Activity launch. getTargetActivity picks the target class from the T
 * type code, or, when T is absent, from a poid parameter or from the form of the raw URL.
 * handleResult then copies every parameter into the Intent, starts it and calls the finish
 * listener. For some types the lookup also reports the k key through
 * AbstractScanActivity.sendScanned before returning, so each call of getTargetActivity can have
 * that side effect.
 */
package zenmeto.cn.xiaohui.scan;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import zenmeto.cn.xiaohui.cloudaccount.AddShareLookPlayActivity;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountLoginActivity;
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity;
import zenmeto.cn.xiaohui.cloudaccount.LoginH5XiaoHuiActivity;
import zenmeto.cn.xiaohui.cloudaccount.OldZenmeToWebActivity;
import zenmeto.cn.xiaohui.cloudaccount.ScaneVideoMeetingPlayDeskActivity;
import zenmeto.cn.xiaohui.cloudaccount.ScannedOperationsActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AddEncryptDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AddShareDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AddShareVncDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.BindingCloudyDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopLoginActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.FilterDeskShareFileActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.WithoutNetWorkCodeActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword.AddDynamicPasswordDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.AddShareDesktopGroupActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.AddShareSshDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.AddShareSiteAccountActivity;
import zenmeto.cn.xiaohui.im.contacts.search.SendMyIntroductionForFriend;
import zenmeto.cn.xiaohui.powerone.BindPoweroneActivity;
import zenmeto.cn.xiaohui.thirdpartyauth.PermissionBindActivity;
import zenmeto.cn.xiaohui.thirdpartyauth.SelectGroupChatActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.wallet.ScanWxPayActivity;

public class ScanResultActivityHandler extends AbstractScanResultHandler {
    /**
     * Raw-URL prefixes that mark a payment code; they go to ScanWxPayActivity only when the
     * current user has the wallet enabled.
     */
    public static final String PAYAPP_URL = "https://payapp.weixin.qq.com";
    public static final String WXP_SCHEME = "wxp://";
    public static final String NDB_SCHEME_ACTIVITY = "ndb://";
    public static final String WEIXIN_WXPAY_URL = "weixin://wxpay";
    private static String logTag = "ScanResultActivityHandler";

    ScanResultActivityHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void handleResult(Map<String, String> params,ResumeListener resumeListener,
                             FinishListener finishListener) {
        Class target = getTargetActivity(params);
        Intent intent = new Intent(activity, target);
        // Every parameter, including the raw text under url, reaches the target as a String extra
        // under its own name.
        for (String key : params.keySet()) {
            intent.putExtra(key, params.get(key));
        }
        activity.startActivity(intent);
        // The finish listener runs right after the launch for every target, before the host is
        // finished in the payment case.
        finishListener.callback();
        // Only the payment screen also finishes the host activity, which takes the scanner off the
        // back stack.
        if(target.getName().equals(ScanWxPayActivity.class.getName())){
            activity.finish();
        }
    }

    @Override
    public void handleResult(Map<String,String> params, String path,ResumeListener resumeListener, FinishListener finishListener) {
        Class target = getTargetActivity(params);
        Intent intent = new Intent(activity, target);
        for(String key:params.keySet()){
            intent.putExtra(key,params.get(key));
        }
        // Added after the copy, so it overrides any scanned parameter also named path; unlike the
        // other overload, this one never finishes the host activity.
        intent.putExtra("path", path);
        activity.startActivity(intent);
        finishListener.callback();
    }

    public Class getTargetActivity(Map<String,String> params){
         LogUtils.v("mike","getTargetActivity: "+params.toString()+
                "params.containsKey(PARAM_TYPE):"+params.containsKey(ScanResult.TYPE_KEY));
         if(!params.containsKey(ScanResult.TYPE_KEY) && !params.containsKey(ScanResult.POID_KEY)) {
             LogUtils.v("mike","getTargetActivity: okerror");
             String url = params.get(ScanResult.URL_KEY);
             if( (url.startsWith(WXP_SCHEME) || url.startsWith(PAYAPP_URL) || url.startsWith(NDB_SCHEME_ACTIVITY) || url.startsWith(WEIXIN_WXPAY_URL)) && isWalletEnabled()){
                 return ScanWxPayActivity.class;
             }else{
                 if (StringUtils.isUrl(url)){
                     return CommonWebPageActivity.class;
                 }else{
                     return ScanErrorActivity.class;
                 }

             }

         }
         // A poid without T goes to the same screen as type 1.
         if(!params.containsKey(ScanResult.TYPE_KEY) && params.containsKey(ScanResult.POID_KEY)){
             return BindPoweroneActivity.class;
         }
         // From here T is present, since both no-T cases have returned; k may be null for types
         // that do not carry it.
         String key = params.get(ScanResult.PARAM_K);
         String type = params.get(ScanResult.TYPE_KEY);
         // Several types share a target: 2 and 8, 5 and 13, 10 with 36 and 37, and 16 with 42.
         // Cases that call sendScanned report k before the screen opens. Types not listed, such as
         // 22 or 30, fall to default.
         switch (type){
             case ScanResult.TYPE_1:
                 return BindPoweroneActivity.class;
             case ScanResult.TYPE_2:
                 AbstractScanActivity.sendScanned(key);
                 return SiteAccountLoginActivity.class;
             case ScanResult.TYPE_3:
                 AbstractScanActivity.sendScanned(key);
                 return DesktopLoginActivity.class;
             case ScanResult.TYPE_4:
                 return AddEncryptDesktopActivity.class;
             case ScanResult.TYPE_5:
                 return AddShareDesktopActivity.class;
             case ScanResult.TYPE_6:
                 return AddShareDesktopGroupActivity.class;
             case ScanResult.TYPE_7:
                 return BindThirdPartyActivity.class;
             case ScanResult.TYPE_8:
                 AbstractScanActivity.sendScanned(key);
                 return SiteAccountLoginActivity.class;
             case ScanResult.TYPE_9:
                 return SendMyIntroductionForFriend.class;
             case ScanResult.TYPE_10:
             case ScanResult.TYPE_36:
             case ScanResult.TYPE_37:
                 AbstractScanActivity.sendScanned(key);
                 return ScannedOperationsActivity.class;
             case ScanResult.TYPE_11:
                 return AddShareSiteAccountActivity.class;
             case ScanResult.TYPE_12:
                 return FilterDeskShareFileActivity.class;
             case ScanResult.TYPE_13:
                 return AddShareDesktopActivity.class;
             case ScanResult.TYPE_14:
                 return AddShareLookPlayActivity.class;
             case ScanResult.TYPE_15:
                 return AddShareSshDesktopActivity.class;
             case ScanResult.TYPE_17:
                 return AddShareVncDesktopActivity.class;
             case ScanResult.TYPE_20:
                 AbstractScanActivity.sendScanned(key);
                 return CloudAccountLoginActivity.class;
             case ScanResult.TYPE_16:
             case ScanResult.TYPE_42:
                 AbstractScanActivity.sendScanned(key);
                 return LoginH5XiaoHuiActivity.class;
             case ScanResult.TYPE_18:
                 AbstractScanActivity.sendScanned(key);
                 return PermissionBindActivity.class;
             case ScanResult.TYPE_19:
                 AbstractScanActivity.sendScanned(key);
                 return SelectGroupChatActivity.class;
             case ScanResult.TYPE_24:
                 return ScaneVideoMeetingPlayDeskActivity.class;
             case ScanResult.TYPE_25:
            	 // Only URLs on the domain checked below open in OldZenmeToWebActivity. Any other
            	 // URL falls through to the common web page.
            	 String webUrl = params.get(ScanResult.URL_KEY);
            	 if(StringUtils.isFromTheSameDomain(webUrl, "https://space.app.example")){
            		 return OldZenmeToWebActivity.class;
            	 }
                 return CommonWebPageActivity.class;
             case ScanResult.TYPE_28:
                 return ScanLoginLoadingActivity.class;
             case ScanResult.TYPE_27:
                 return  AddDynamicPasswordDesktopActivity.class;
             case ScanResult.TYPE_38:
                 return BindingCloudyDesktopActivity.class;
             case ScanResult.TYPE_39:
                 return WithoutNetWorkCodeActivity.class;
             // Unknown types open the common web page when the raw text is a URL, and the error
             // screen otherwise.
             default:
                 if (StringUtils.isUrl(params.get(ScanResult.URL_KEY))){
            		 return CommonWebPageActivity.class;
            	 }
                 return ScanErrorActivity.class;
         }
    }
    /**
     * A missing current user counts as wallet disabled, so payment prefixes never reach the pay
     * screen before sign-in.
     */
    private boolean isWalletEnabled(){
        if(UserService.getInstance().getCurrentUser() == null){
            return false;
        }else{
            return UserService.getInstance().getCurrentUser().isWalletEnable();
        }
    }
}
