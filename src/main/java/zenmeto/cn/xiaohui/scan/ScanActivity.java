/*
 * Takes each decoded scan result through a series of gates before acting on it: network state, an
 * empty url, plain text that is not a link (sent to a chat text screen), and the new_space type
 * filter. checkResultType then chooses among an upgrade prompt, the new pre-scan flow in
 * NewScanResultHandler, and the older path. On the older path, tryHandleServerCheck may first post
 * a request, and its callback either continues to handleTargetResult or finishes the screen. The
 * new-flow path stores the result and source in fields, so callBackOldResultHandler and
 * closeActivity can reuse them later.
 */
package zenmeto.cn.xiaohui.scan;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatMessageTextActivity;
import zenmeto.cn.xiaohui.scan.newscan.NewScanResultHandler;
import zenmeto.cn.xiaohui.scan.newscan.ScanUpdateActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.system.serverversion.ServerVersion;
import zenmeto.cn.xiaohui.system.serverversion.ServerVersionUtils;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.NewScanUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

@Route(path = "/scan/scancode")
public class ScanActivity extends AbstractScanActivity implements NewScanResultHandler.NewScanResultListener {

    private static final String TAG = "ScanActivity";
    /**
     * Holds the last value from checkResultType: 1 is the new flow, 2 the old flow, 3 an upgrade
     * prompt that is already open.
     */
    private int resultType;
    @Autowired(name = "type")
    public String scanType2;
    @Autowired(name = "file_type")
    public String fileType;
    @Autowired(name = "fileid")
    public String fileId;

    /**
     * Set only when the new flow is taken; callBackOldResultHandler and closeActivity read it, so
     * they assume that flow has run.
     */
    private ScanResult scanResult;
    private String scanSource;
    private NewScanResultHandler newScanResultHandler;   //新的扫描处理

    @Override
    protected boolean onScanResult(ScanResult sr, String source) {
        if (!XiaohuiApp.getApp().isConnected()) {
            showNetworkError();
            return false;
        }

        //为空
        if (TextUtils.isEmpty(sr.getParam("url"))) {
            showScanTip(getString(R.string.scan_null_tips));
            return false;
        }

        //不含http
        if (!sr.getParam("url").contains("https") &&
                !sr.getParam("url").contains("http") &&
                !sr.getParam("url").contains("https://payapp.weixin.qq.com") &&
                !sr.getParam("url").contains("wxp://") &&
                !sr.getParam("url").contains("ndb://") &&
                !sr.getParam("url").contains("weixin://wxpay")) {
            Intent intent = new Intent(ScanActivity.this, ChatMessageTextActivity.class);
            intent.putExtra("CHAT_MESSAGE", sr.getParam("url"));
            startActivity(intent);
            finish();
            return false;
        }

        //指定new_space类型的时候，T必须是10和34类型
        if (!TextUtils.isEmpty(scanType) && !TextUtils.isEmpty(sr.getParam("T")) && scanType.equals("new_space") && !sr.getParam("T").equals("10") && !sr.getParam("T").equals("34")) {
            // Applies only when both scanType and T are present; e.g. scanType "new_space" with T
            // "28" is rejected, T "34" passes, and a missing T passes.
            showScanTip(getString(R.string.scan_type_tips));  //扫描类型不匹配呀
            finish();
            return false;
        }

        // A 3 means openScanUpdate has already started the upgrade screen and finished this one.
        resultType = checkResultType(sr);
        if (resultType == 3) {
            return false;
        } else if (resultType == 1) {//新扫码
            scanResult = sr;
            scanSource = source;
            // The new flow continues in NewScanResultHandler, so this returns false like every
            // other exit except the old path.
            handleNewScanResult(sr);
            return false;
        } else if (!tryHandleServerCheck(sr, source)) {
            handleTargetResult(sr, source);
        }

        return true;
    }

    /**
     * @param result 扫码结果
     * @return 1： 新扫码    2：老扫码   3：提示升级
     */
    private int checkResultType(ScanResult result) {
        Map<String, String> map = result.getParams();
        String scanVersion = map.get("v");
        String type = map.get("T");
        // Codes without a "v" parameter are old-style, so they take the old path whatever the
        // server version.
        if (TextUtils.isEmpty(scanVersion)) {
            return 2;
        }
        String currentServerVersion = UserService.getInstance().getCurrentUser().getCurrentServerVersion();
        // A server below V3_39_1 cannot serve the new flow, so even a versioned code falls back to
        // 2.
        if (!ServerVersionUtils.Companion.isSeverSupportVersion(currentServerVersion, ServerVersion.V3_39_1.getVersion())) {  //不支持3.39.1
            return 2;
        }
        // Order matters: a type flagged by checkScanScope prompts the upgrade before the version
        // is looked at. A code whose checkScanVersion returns true also ends at 3, and only a code
        // that passes both checks gets 1.
        boolean checkOldType = NewScanUtils.Companion.checkScanScope(type);
        if (checkOldType) {
            openScanUpdate();
            return 3;
        }
        boolean isOldVersion = NewScanUtils.Companion.checkScanVersion(scanVersion);
        if (isOldVersion) {
            openScanUpdate();
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Opens the upgrade screen and closes this one; each caller returns 3 right after.
     */
    private void openScanUpdate() {
        //去更新
        ScanUpdateActivity.toActivity(ScanActivity.this);
        finish();
    }

    /**
     * 走新扫码
     */
    protected void handleNewScanResult(ScanResult res) {
        Map<String, String> sr = res.getParams();
        newScanResultHandler = new NewScanResultHandler(sr, this);
        newScanResultHandler.setOnNewScanResultListener(this);
        // The "k" parameter is the key handed to scanCode for the pre-scan; it is null when the
        // code has no "k".
        String code = sr.get("k");
        newScanResultHandler.scanCode(code);//预扫码
    }

    /**
     * 正常走原有逻辑
     */
    protected void handleTargetResult(ScanResult sr, String source) {
        Map<String, String> map = sr.getParams();

        // getTargetHandler picks the handler from the parameter map. Only a
        // ScanResultActivityHandler also receives the scan source, and both kinds get resumeCamera
        // and finish as callbacks.
        AbstractScanResultHandler resultHandler = AbstractScanResultHandler.getTargetHandler(map, this);
        if (resultHandler instanceof ScanResultActivityHandler) {
            resultHandler.handleResult(map, source, this::resumeCamera, ScanActivity.this::finish);
        } else {
            resultHandler.handleResult(map, this::resumeCamera, ScanActivity.this::finish);
        }
    }

    protected boolean tryHandleServerCheck(ScanResult res, String source) {
        // A code with no T never needs a server check.
        String type = res.getParam("T");
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        //服务器版本支持时，需要先检查再执行下一步操作
        if (ServerVersionUtils.Companion.isGtOrEq327Version(UserService.getInstance().getCurrentUser().getCurrentServerVersion())) {
            // These checks run only on servers at 3.27 or later; on older ones every T returns
            // false and the target handler runs directly. T "10", "28", "36" or "37" posts
            // /connection/check with the user token and the code's "k".
            if (type.equals("10") || type.equals("28") || type.equals("36") || type.equals("37")) {
                showLoadingDialog();
                String token = UserService.getInstance().getCurrentUserToken();
                ChatServerRequest.build().url("/connection/check")
                        .successOnMainThread(true)
                        .failOnMainThread(true)
                        .param("token", token)
                        .param("key", res.getParam("k"))
                        .success(m -> onConnectionChecked(res, source, m))
                        .fail(m -> onConnectionCheckFail(m))
                        .post();
                // True tells the caller not to run the target handler now; onConnectionChecked
                // runs it on success, on the main thread as set above.
                return true;
            } else if (type.equals("47")) {//meeting签到
                User user = UserService.getInstance().getCurrentUser();
                String qrCode = res.getParam("k");
                showLoadingDialog();
                ChatServerRequest.build(ChatServerService.getInstance().getCurrentChatServer().getMeetingApi())
                        .url("/meeting/subject/qrscan/checkin/add")
                        .successOnMainThread(true)
                        .failOnMainThread(true)
                        .param("userId", user.getImUser())
                        .param("userNickName", user.getTrueName())
                        .param("qrKey", qrCode)
                        .param("chatserverId", user.getChatServerId())
                        .param("mobile", user.getMobile())
                        .success(m -> onMeetingCheckinSuccess(m))
                        .fail(m -> onMeetingCheckinFail(m))
                        .post();
                return true;
            }
        }
        return false;
    }

    /**
     * The response body is not read; any success goes on to the normal target handling with the
     * original result and source.
     */
    private void onConnectionChecked(ScanResult res, String source, JsonRestResponse m) {
        dismissLoadingDialog();
        handleTargetResult(res, source);

    }

    /**
     * A failed check shows the server message and closes the screen without handling the code.
     */
    private void onConnectionCheckFail(JsonRestResponse m) {
        dismissLoadingDialog();
        showToast(m.message());
        finish();
    }

    private void onMeetingCheckinSuccess(JsonRestResponse m) {
        LogUtils.i("meeting checkin success", m.message() + "");
        dismissLoadingDialog();
        showToast(getString(R.string.scan_meeting_success));
        finish();
    }

    private void onMeetingCheckinFail(JsonRestResponse m) {
        LogUtils.i("meeting checkin fail", m.message() + "");
        dismissLoadingDialog();
        showToast(m.message());
        finish();
    }

    @Override
    public void callBackOldResultHandler() {
        // Resumes the old path, including the server check, with the result and source saved in
        // onScanResult.
        if (!tryHandleServerCheck(scanResult, scanSource)) {
            handleTargetResult(scanResult, scanSource);
        }
    }

    @Override
    public void showScanTip(String str) {
        showToast(str);
    }

    /**
     * Cancels the pre-scan for the saved "k". newScanResultHandler and scanResult are set only on
     * the new flow, so this must come after handleNewScanResult.
     */
    public void closeActivity() {
        newScanResultHandler.scanCancel(scanResult.getParam("k"));
    }
}
