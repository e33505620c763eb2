/*
 * Picks the object that acts on a parsed scan payload, then lets that object do the follow-up work
 * through handleResult. getTargetHandler reads the "T" entry to choose a handler and may pass the
 * "k" entry to AbstractScanActivity.sendScanned first. Some branches also depend on extras in the
 * host activity's launching intent (TYPE_KEY, FILE_ID_KEY, FILE_TYPE_KEY). The handlers built
 * inline here call FinishListener once they have started the next screen or failed, so the caller
 * can close the scan screen. Subclasses share the held Activity, the string lookups and the toast
 * helper.
 */
package zenmeto.cn.xiaohui.scan;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.Lmsg;

import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.cloudaccount.CloudAccountLoginActivity;
import zenmeto.cn.xiaohui.cloudaccount.DataSouceImpl;
import zenmeto.cn.xiaohui.cloudaccount.GroupCodeScaneHandler;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VideoMeetingScanListActivity;
import zenmeto.cn.xiaohui.domain.DomainPromotionHandler;
import zenmeto.cn.xiaohui.embed.BindEmbedmentHandler;
import zenmeto.cn.xiaohui.embed.BindEmbedmentHandlerNew;
import zenmeto.cn.xiaohui.scan.handler.AuthPdScanResultHandler;
import zenmeto.cn.xiaohui.softembed.BindSoftEmbedmentHandler;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.xhbizlib.utils.BizConstants;

public abstract class AbstractScanResultHandler {
    private static final String TAG = "AbstractScanResultHandler";
    /**
     * Host activity, used to look up strings, start the next screens and read the extras it was
     * launched with.
     */
    protected final Activity activity;

    /**
     * Extra names read from the host activity's intent; NEW_SPACE_VALUE and OLD_SPACE_VALUE are
     * the TYPE_KEY values that switch the space-related branches.
     */
    public static final String TYPE_KEY = "type";
    public static final String FILE_ID_KEY = "fileid";
    public static final String FILE_TYPE_KEY = "file_type";
    public static final String NEW_SPACE_VALUE = "new_space";
    public static final String OLD_SPACE_VALUE = "old_space";
    public static final String SCAN_CHATSERVER_API_KEY = "scan_chatserver_api";

    public AbstractScanResultHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Passed into handleResult beside FinishListener; neither inline handler below calls it.
     */
    public interface ResumeListener {
        void callback();
    }

    public interface FinishListener {
        void callback();
    }


    public String getString(int resId, Object... formatArgs) {
        return activity.getString(resId, formatArgs);
    }

    public String getString(int resId) {
        return activity.getString(resId);
    }

    public void displayToast(int resId) {
        displayToast(getString(resId));
    }

    /**
     * Goes through XiaohuiApp.postMain instead of showing the toast inline, so network callbacks
     * such as the ones in case "34" can use it.
     */
    public void displayToast(String content) {
        XiaohuiApp.getApp().postMain(() -> showShortToast(content));
    }

    private static void showShortToast(String content) {
        ToastUtils.showShort(content);
    }

    public abstract void handleResult(Map<String, String> data, String content, ResumeListener resumeListener, FinishListener finishListener);

    public abstract void handleResult(Map<String, String> data, ResumeListener resumeListener, FinishListener finishListener);


    /**
     * Missing or empty "T", and any unlisted value, give a ScanResultActivityHandler. For "23",
     * "35" and the space branches of "36"/"37"/"10", the scan key "k" is reported while the
     * handler is chosen. Case "22" reports it only when handleResult runs.
     */
    public static AbstractScanResultHandler getTargetHandler(Map<String, String> data, Activity activity) {
        String tString = data.get("T");
        final String key = data.get("k");
        if (tString == null || tString.length() <= 0) {
            return new ScanResultActivityHandler(activity);
        }
        switch (tString) {
            case "38":
            case "39":
                return new ScanResultActivityHandler(activity);
            case "32":
                return new GroupCodeScaneHandler(activity);
            case "30":
                return new BindEmbedmentHandler(activity);
            case "31":
                return new BindEmbedmentHandlerNew(activity);
            case "33":
                return new DomainPromotionHandler(activity);
            case "22":
                // Opens the login screen on its video-meeting tab and copies every payload entry
                // across as a string extra, so the next screen sees the whole scan.
                return new AbstractScanResultHandler(activity) {
                    @Override
                    public void handleResult(Map<String, String> data, ResumeListener resumeListener, FinishListener finishListener) {
                        AbstractScanActivity.sendScanned(key);
                        Intent intent = new Intent(activity, CloudAccountLoginActivity.class);
                        intent.putExtra(BizConstants.selectTabTagKey, "video_meeting");
                        for (String mapKey : data.keySet()) {
                            intent.putExtra(mapKey, data.get(mapKey));
                        }
                        activity.startActivity(intent);
                        finishListener.callback();
                    }

                    @Override
                    public void handleResult(Map<String, String> data, String content, ResumeListener resumeListener, FinishListener finishListener) {

                    }
                };
            case "34":
                // Parses "k" and "c" as longs, so "k"="12" and "c"="7" give subjectId 12 and
                // inviter 7. A missing or non-numeric value throws NumberFormatException, which
                // the outer catch logs before finishing. The host intent's TYPE_KEY decides
                // between opening the scan list and sharing a file.
                return new AbstractScanResultHandler(activity) {
                    @Override
                    public void handleResult(Map<String, String> data, ResumeListener resumeListener, FinishListener finishListener) {
                        String product = activity.getIntent().getStringExtra(TYPE_KEY);
                        try {
                            long subjectId = Long.parseLong(data.get("k"));
                            String subject = data.get("u");
                            long inviter = Long.parseLong(data.get("c"));
                            if (!(Objects.equals(NEW_SPACE_VALUE, product) || Objects.equals(OLD_SPACE_VALUE, product))) {
                                try {
                                    Intent scanListIntent = new Intent(activity, VideoMeetingScanListActivity.class);
                                    scanListIntent.putExtra("subject_id", subjectId).putExtra("username", subject).putExtra("id", inviter);
                                    activity.startActivity(scanListIntent);
                                } catch (Exception e) {
                                    Lmsg.e(TAG, e.getMessage());
                                }
                                // Finishes even when starting the list screen failed, so the
                                // caller is never left waiting.
                                finishListener.callback();
                            } else {
                                String sharingId = activity.getIntent().getStringExtra(FILE_ID_KEY);
                                String fileType = activity.getIntent().getStringExtra(FILE_TYPE_KEY);
                                // Here finishing waits for the share request, and happens in both
                                // the success and the failure callback.
                                DataSouceImpl.getInstance().sharefile4qr(subjectId, subject, inviter, sharingId, fileType, new BizIgnoreResultListener() {
                                    @Override
                                    public void callback() {
                                        displayToast("扫码成功");
                                        finishListener.callback();
                                    }
                                }, new BizFailListener() {
                                    @Override
                                    public void callback(int code, String msg) {
                                        displayToast(msg);
                                        finishListener.callback();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Lmsg.e(TAG, e.getMessage());
                            finishListener.callback();
                        }
                    }

                    @Override
                    public void handleResult(Map<String, String> data, String content, ResumeListener resumeListener, FinishListener finishListener) {

                    }
                };
            // These two always report the scan before returning, unlike "36"/"37"/"10", which
            // check the host's TYPE_KEY first.
            case "23":
                AbstractScanActivity.sendScanned(key);
                return new ScanOldYiyunSpaceHandler(activity);
            case "35":
                AbstractScanActivity.sendScanned(key);
                return new ScanNewYiyunSpaceHandler(activity);
            case "25":
                // Boolean.parseBoolean is true only for "true" in any case, so "s"="TRUE" selects
                // the shop handler, while "1" or a blank value falls back to the result activity.
                String withShop = data.get("s");
                if (StringUtils.isNotBlank(withShop) && Boolean.parseBoolean(withShop)) {
                    return new ScanToShopHandler(activity);
                } else {
                    return new ScanResultActivityHandler(activity);
                }

            case "26":
                return new BindSoftEmbedmentHandler(activity);

            // The scan is reported only when a space handler is chosen; otherwise the plain result
            // activity gets the payload unreported.
            case "36":
            case "37":
            case "10":
                String joinYiyunType = activity.getIntent().getStringExtra(TYPE_KEY);
                if (Objects.equals(NEW_SPACE_VALUE, joinYiyunType)) {
                    AbstractScanActivity.sendScanned(key);
                    return new ScanNewYiyunSpaceHandler(activity);
                } else if (Objects.equals(OLD_SPACE_VALUE, joinYiyunType)) {
                    AbstractScanActivity.sendScanned(key);
                    return new ScanOldYiyunSpaceHandler(activity);
                } else {
                    return new ScanResultActivityHandler(activity);
                }
            case "40":
                return new AuthPdScanResultHandler(activity);
            default:
                return new ScanResultActivityHandler(activity);
        }
    }
}
