/*
 * Shares content to WeChat through its Open SDK. shareToOtherApp sends a webpage card whose
 * thumbnail comes from a local file, a downloaded network image or a bundled default drawable;
 * shareGroupQrCodeToWx sends a bitmap as an image message. Both check that WeChat is installed,
 * create and register an IWXAPI with appId, and send a SendMessageToWX.Req whose scene is either a
 * chat session or the timeline.
 */
package zenmeto.cn.xiaohui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.FileResponse;

public class WXShareUtils {
    /**
     * Used both to create the API instance and to register it on every share.
     */
    private static final String appId = "YOUR_WECHAT_APP_ID";

    /**
     * Creates a new API instance only to ask whether the WeChat app is installed.
     */
    public static boolean isWeChatIsAvailable(Context context) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);
        return iwxapi.isWXAppInstalled();
    }

    /**
     * A blank title or a missing WeChat app shows a toast and stops, and a blank brief becomes
     * empty. flag 0 shares to a chat session; any other value shares to the timeline.
     */
    public static void shareToOtherApp(Activity activity, String infoTitle, String infoBrief, String infoImg, String infoUrl, int flag) {
        if (StringUtils.isBlank(infoTitle)) {
            ToastUtils.showShort(R.string.getshare_datanull);
            return;
        }
        if (!isWeChatIsAvailable(activity)) {
            ToastUtils.showShort(R.string.wechat_notinstall);
            return;
        }
        if (StringUtils.isBlank(infoBrief)) {
            infoBrief = "";
        }
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, appId);
        iwxapi.registerApp(appId);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = infoUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = infoTitle;
        msg.description = infoBrief;
        Bitmap defaultBitmap = null;
        // A blank image uses the default drawable. An existing file path or file URL is decoded,
        // falling back to the default if decoding fails. An http or https URL is downloaded first,
        // and anything else shows a toast and stops.
        if (StringUtils.isBlank(infoImg)) {
            defaultBitmap = decodeDefaultBitmap(activity);
        } else {
            File file = new File(infoImg);
            if (file.exists() || URLUtil.isFileUrl(infoImg)) {
                defaultBitmap = BitmapFactory.decodeFile(URLUtil.isFileUrl(infoImg) ? Uri.parse(infoImg).getPath() : infoImg);
                if (defaultBitmap == null) {
                    defaultBitmap = decodeDefaultBitmap(activity);
                }
            } else {
                if (URLUtil.isNetworkUrl(infoImg)) {
                    LoadingDialog imageLoading = new LoadingDialog(activity);
                    imageLoading.show();
                    ChatServerRequest.fileReqBuild().url(infoImg).to(XiaohuiFolder.IMAGE).successOnMainThread(true)
                            .success(response -> {
                                CommonUtils.dimissDialog(imageLoading);
                                Bitmap downloaded = BitmapFactory.decodeFile(response.getDownloadedFile().getAbsolutePath());
                                sendWebpageMessage(flag, iwxapi, msg, downloaded != null ? downloaded : decodeDefaultBitmap(activity));
                            })
                            .fail(response -> {
                                // On failure, the dialog is dismissed only while the activity is
                                // not finishing, but the share still goes ahead with the default
                                // thumbnail.
                                if (!activity.isFinishing()) {
                                    CommonUtils.dimissDialog(imageLoading);
                                }
                                sendWebpageMessage(flag, iwxapi, msg, decodeDefaultBitmap(activity));
                            }).download();
                    // Returns early because the download callbacks complete the share.
                    return;
                } else {
                    ToastUtil.getInstance().showToast("分享失败");
                    return;
                }
            }
        }
        sendWebpageMessage(flag, iwxapi, msg, defaultBitmap);
    }

    /**
     * Returns false without sending when the bitmap is null or WeChat is missing. The caller's
     * bitmap is recycled once a 50dp square thumbnail has been made, so the caller must not use it
     * afterwards.
     */
    public static boolean shareGroupQrCodeToWx(Context context, boolean isShareSession, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        if (!isWeChatIsAvailable(context)) {
            ToastUtils.showShort(R.string.wechat_notinstall);
            return false;
        }
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);
        iwxapi.registerApp(appId);

        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage(imgObj);
        msg.mediaObject = imgObj;

        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, DensityUtils.dp2px(50), DensityUtils.dp2px(50), true);
        bitmap.recycle();
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("img");
        req.message = msg;
        // true shares to a chat session, false to the timeline.
        req.scene = isShareSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        iwxapi.sendReq(req);
        return true;
    }

    private static Bitmap decodeDefaultBitmap(Activity activity) {
        return BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_wechat_null);
    }

    /**
     * Scales the given bitmap to a 120 by 120 pixel thumbnail and recycles the source, so it
     * expects a non-null bitmap that its caller will not reuse.
     */
    private static void sendWebpageMessage(int flag, IWXAPI iwxapi, WXMediaMessage msg, Bitmap defaultBitmap) {
        Bitmap thumb = Bitmap.createScaledBitmap(defaultBitmap, 120, 120, true);
        defaultBitmap.recycle();
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("webpage");
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        iwxapi.sendReq(req);
    }

    /**
     * Builds a transaction tag from the type and the current time in milliseconds, for example
     * webpage1700000000000; an empty type gives the time alone.
     */
    private static String createTransactionId(String type) {
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
