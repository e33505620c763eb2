/*
 * Native bridge whose @JavascriptInterface methods let a WebView page drive the hosting screen,
 * read local user, contact and group data, open files and start downloads. The WebView calls these
 * methods off the main thread, so methods that change the UI post their work through
 * HandlerThreadUtils.runOnUIThread and check whether the presenter is destroyed, while data
 * queries build and return JSON strings on the calling thread. Title, toolbar, sharing and dialog
 * actions go through the shared presenter, which also carries results back to the page by
 * evaluating JavaScript. Started downloads are kept in a list so the owner can pause them all
 * through cancelInProgressDownload, and their progress goes to a page-named callback and, when
 * given, is posted to a server URL.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.annotations.SerializedName;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import core.support.ListsKt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.downloader.ProgressDownloader;
import zenmeto.cn.xiaohui.downloader.ProgressResponseBody;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.contacts.selector.activity.CommonEnterpriseContactsSelectorActivity;
import zenmeto.cn.xiaohui.im.contacts.selector.activity.CommonPublicContactsSelectorActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.CommonWebViewUtil;
import zenmeto.cn.xiaohui.utils.DealJsShareFactory;
import zenmeto.cn.xiaohui.utils.FileUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebJsObjectInjector{
    private final static String LOG_TAG = "CommonWebJsObjInjector";
    /**
     * Shared by all bridge methods: it supplies the hosting activity, reports whether the page is
     * destroyed, changes the toolbar and runs JavaScript back into the page.
     */
    protected final IWebJsObjectPresenter presenter;
    /**
     * Filled by downloadSpecificFile after each download starts and read by
     * cancelInProgressDownload; nothing here removes entries.
     */
    protected List<ProgressDownloader> downloaders = new ArrayList<>();

    public CommonWebJsObjectInjector(AbstractWebJsObjectPresenter presenter) {
        this.presenter = presenter;
    }

    @JavascriptInterface
    public void webviewBack() {
        // The destroyed check runs on the bridge thread before posting. setTitle and the methods
        // after it check inside the posted task instead, which also covers a teardown between
        // posting and running.
        if (!presenter.isDestroyed()) {
            HandlerThreadUtils.runOnUIThread(this::goBack);
        }
    }

    private void goBack() {
        presenter.webViewGoBack();
    }

    @JavascriptInterface
    public void showback(boolean show) {
        if (!presenter.isDestroyed()) {
            HandlerThreadUtils.runOnUIThread(() -> updateToolbarBack(show));
        }
    }

    private void updateToolbarBack(boolean show) {
        if(show) {
            presenter.showToolbarBack();
        } else {
            presenter.hideToolbarBack();
        }
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, because the page may be destroyed after the call was
                // posted.
                if (!presenter.isDestroyed()) {
                    presenter.setTitleText(title);
                }
            }
        });
    }

    @JavascriptInterface
    public void showClose(final boolean visible) {
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!presenter.isDestroyed()) {
                    if (visible) {
                        presenter.showCloseBtn();
                    } else {
                        presenter.hideCloseBtn();
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public String getPrimaryColor() {
        // Read on the calling thread and returned to the page as it is; no presenter or UI thread
        // is involved.
        String color = SkinService.getSkinEntity().getTitleBarColor();
        return color;
    }

    @JavascriptInterface
    public void setPrimaryColor(final String color) {
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!presenter.isDestroyed()) {
                    presenter.reloadPrimaryColor(color);
                }
            }
        });
    }

    @JavascriptInterface
    public void setTitleColor(final String color) {
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!presenter.isDestroyed()) {
                    try {
                        // If the page sends a color string that CommonUtils.parseColor cannot
                        // handle, the exception is logged and setTitleTextColor is not called, so
                        // the title color stays as it was.
                        int colorInt = CommonUtils.parseColor(color);
                        presenter.setTitleTextColor(colorInt);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, e.getMessage(), e);
                    }
                }
            }
        });
    }

    @Keep
    @JavascriptInterface
    public void close() {
        // Finishes the hosting activity, which closes the page with it.
        presenter.getContext().finish();
    }

    @Keep
    @JavascriptInterface
    public void share(String params) {
        JSONObject jsonObject = JSONConstructor.builder(params).build();
        String _operation = jsonObject.optString("_operation");
        // A non-blank _operation marks the command-style share format. The raw params string is
        // then URL-decoded to UTF-8 and passed whole to dealShareData.
        if (StringUtils.isNotBlank(_operation)) {
            String json = StringUtils.decodeURLToUTF8(params);
            DealJsShareFactory.dealShareData(presenter.getContext(), presenter, json);
        } else {
            // Any other input is read by Gson as a ShareDataBean, and a null bean means nothing is
            // shared. The cast below throws ClassCastException unless the hosting activity is an
            // AppCompatActivity.
            ZenmeToCommonShareDialog.ShareDataBean dataShopBean = GsonUtil.gsonToBean(params, ZenmeToCommonShareDialog.ShareDataBean.class);
            if (dataShopBean != null) {
                DealJsShareFactory.dealDataShop((AppCompatActivity) presenter.getContext(), dataShopBean);
            }
        }
    }

    @Keep
    @JavascriptInterface
    public void shareMulti(String params) {
        // The params string is passed on unparsed, and DealJsShareFactory reads it itself.
        DealJsShareFactory.dealShareMultiData(presenter.getContext(), presenter, params);
    }

    /**
     * 处理网页端的 browser_open、qrcode、copy 命令
     */
    @Keep
    @JavascriptInterface
    public void webAction(String param) {
        JSONObject jsonObject = JSONConstructor.builder(param).build();
        // optString returns an empty string for a missing key, so a missing or unknown command
        // reaches default and does nothing. For example, {"command":"copy","data":"abc"} hands abc
        // to presenter.copy.
        String command = jsonObject.optString("command");

        if (command != null) {
            switch (command) {
                case "browser_open":
                    String browser_url = jsonObject.optString("data");
                    presenter.openBrowser(browser_url);
                    break;
                case "qrcode":
                    String qrcode_result = jsonObject.optString("data");
                    presenter.qrCode(qrcode_result);
                    break;
                case "copy":
                    String copy_data = jsonObject.optString("data");
                    presenter.copy(copy_data);
                    break;
                default:
                    break;
            }
        }
    }

    @Keep
    @JavascriptInterface
    public void openSpecificFile(String filePath) {
        // A null or empty path stops here with a toast, before any routing.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showLong("参数为空");
            return;
        }

        // Video files go through openVideoFile, which also checks that the file exists. Every
        // other type opens in the preview screen, which receives only the path.
        if (CommonWebViewUtil.isVideoFile(filePath)) {
            openVideoFile(filePath);
        } else {
            ARouter.getInstance().build("/nfjg/CommonFilePreviewActivity")
                    .withString("filePath", filePath)
                    .navigation();
        }
    }

    @Keep
    @JavascriptInterface
    public int isLocalFileExists(String filePath) {
        // Returns 1 when the path names an existing file or directory and 0 otherwise, including
        // for a null or empty path. The page gets an int rather than a boolean.
        int msg = 0;
        boolean isFileExists = false;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath).getAbsoluteFile();
            isFileExists = file.exists();
            if (isFileExists) {
                msg = 1;
            }
        }
        return msg;
    }

    @Keep
    @JavascriptInterface
    public void downloadSpecificFile(String params) {
        // The required fields are checked in order, and the first empty one stops with its own
        // toast. id and updateUrl are optional and default to 0 and an empty string.
        if (TextUtils.isEmpty(params)) {
            ToastUtils.showLong("参数为空");
            return;
        }
        JSONObject jsonObject = JSONConstructor.builder(params).build();
        String downloadUrl = jsonObject.optString("url");
        String callbackMethod = jsonObject.optString("callbackMethod");
        String fileName = jsonObject.optString("fileName");
        long id = jsonObject.optLong("id");
        String updateUrl = jsonObject.optString("updateUrl");

        if (TextUtils.isEmpty(downloadUrl)) {
            ToastUtils.showLong("下载链接为空");
            return;
        }

        if (TextUtils.isEmpty(callbackMethod)) {
            ToastUtils.showLong("回调方法为空");
            return;
        }


        if (TextUtils.isEmpty(fileName)) {
            ToastUtils.showLong("文件名为空");
            return;
        }
        String downloadPath = FileUtil.getDownloadPath();
        File downloadFile = new File(downloadPath + fileName);
        // fileName comes from the page, so the joined path must stay inside the download folder. A
        // name such as ../x resolves outside it and is rejected with a toast.
        if (!isInsideFolder(new File(downloadPath), downloadFile)) {
            ToastUtils.showLong("文件名无效");
            return;
        }
        String token = UserService.getInstance().getCurrentUserToken();

        // The listener's two fields persist across its callbacks: fileLength is set by
        // onPreExecute and lastProgress throttles the progress reports.
        ProgressDownloader progressDownloader = new ProgressDownloader(presenter.getContext(), token, downloadUrl, -1, downloadFile, new ProgressResponseBody.ProgressListener() {

            long lastProgress = 0;
            long fileLength = -1;
            @Override
            public void onPreExecute(long totalBytes) {
                // A total of zero or less leaves the size unknown. update then sends no
                // intermediate progress, only the final or the error callback.
                fileLength = totalBytes;
                LogUtils.v("[SPACE_DOWNLOAD]", String.format("onPreExecute, fileLength: %s", fileLength) + "...Url:" + downloadUrl);
            }

            @Override
            public void update(long totalBytes, boolean done) {
                if (done) {
                    LogUtils.v("[SPACE_DOWNLOAD]", String.format("update, 下载完成 ，%s", downloadFile.getAbsolutePath()));
                    //发送广播刷新系统相册
                    XiaohuiApp.getApp().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + downloadFile.getAbsolutePath())));
                    // The scan broadcast and MediaScannerConnection both ask the media scanner to
                    // index the finished file. Completion then reports progress 100 with msgType
                    // 1.
                    MediaScannerConnection.scanFile(XiaohuiApp.getApp().getApplicationContext(), new String[]{downloadFile.getAbsolutePath()}, null, null);
                    sendDownloadCallback(id, callbackMethod, 100, true, 1, downloadFile.getAbsolutePath(), "", updateUrl);
                } else if (fileLength > 0) {
                    // Integer percentage: with fileLength 2000 and totalBytes 250, progress is 12.
                    // Multiplying before dividing keeps the fraction, and long arithmetic holds
                    // 100 times sizes up to about 92 petabytes.
                    long progress = (100 * totalBytes) / fileLength;
                    LogUtils.v("[SPACE_DOWNLOAD]", String.format("update, totalBytes: $totalBytes, progress: 进度: %s ", progress));
                    // Throttles reports to steps of at least ten points. After 12 is sent,
                    // lastProgress becomes 12, and the next report waits for 22 or more.
                    if (progress - lastProgress >= 10) {
                        lastProgress = progress;
                        sendDownloadCallback(id, callbackMethod, progress, false, 0, downloadFile.getAbsolutePath(), "", updateUrl);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                LogUtils.v("[SPACE_DOWNLOAD]", String.format("onError: %s", errorMsg));
                // Errors report progress -1 and msgType 2 with the message. The page can tell the
                // three states apart by msgType: 0 for progress, 1 for done and 2 for error.
                sendDownloadCallback(id, callbackMethod, -1, false, 2, downloadFile.getAbsolutePath(), errorMsg, updateUrl);
            }
        });

        progressDownloader.download(0);
        // Recorded only after download is called, so cancelInProgressDownload can pause it later.
        downloaders.add(progressDownloader);
    }

    /**
     * Canonical paths resolve .. segments and symbolic links before the comparison. The separator
     * appended to the base stops a sibling such as /dl2/f from passing as inside /dl. A path that
     * cannot be resolved counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 预览文档文件
     */
    @Keep
    @JavascriptInterface
    public void previewFile(String params) {
        JSONObject jsonObject = JSONConstructor.builder(params).build();
        String fileName = jsonObject.optString("fileName");
        String filePath = jsonObject.optString("url");

        // Navigates as soon as the parsed object has any key at all. A missing fileName or url
        // reaches the preview screen as an empty string, and an empty object only logs.
        if (jsonObject.length() > 0) {
            ARouter.getInstance().build("/nfjg/CommonFilePreviewActivity").withString("fileName", fileName).withString("filePath", filePath).navigation();
        } else {
            LogUtils.i(LOG_TAG, "previewFile--Empty params");
        }
    }


    /**
     * Pauses each tracked downloader and leaves the list unchanged, so a second call pauses the
     * same downloaders again.
     */
    public void cancelInProgressDownload() {
        if (!ListsKt.isNullOrEmpty(downloaders)) {
            for (ProgressDownloader downloader : downloaders) {
                LogUtils.v("[SPACE_DOWNLOAD]", "Webview 退出了，取消下载。。。。");
                downloader.pause();
            }
        }
    }

    /*
     *               {
     *                 "id": 1,
     *                  "progress": 20,
     *                  "isFinished": false,
     *                  "filePath": "",
     *                  "msgType": 1,
     *                  "errorMsg": "",
     *                }
     */
    private void sendDownloadCallback(long id, String callback, long progress, boolean isFinished, int msgType, String localPath, String errorMsg, String updateUrl) {
        // A failed put is only logged, so a partly filled object can still be sent. updateUrl is
        // not part of the payload; it only decides where the same JSON is posted.
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("id", id);
            resultJson.put("progress", progress);
            resultJson.put("isFinished", isFinished);
            resultJson.put("msgType", msgType);
            resultJson.put("filePath", localPath);
            resultJson.put("errorMsg", errorMsg);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
        // Builds a call expression from the page-supplied function name, for example
        // onDl({"id":7,"progress":20,...}).
        String evaJs = callback + "(" + resultJson.toString() + ")";
        // Only the page callback needs a live presenter. The server post below still runs after
        // the page is gone.
        if (!presenter.isDestroyed()) {
            presenter.evaluateJs(evaJs);
        }

        if(!TextUtils.isEmpty(updateUrl)) {
            // Posts the same JSON to updateUrl. Both handlers only log the outcome.
            OnLookService.getInstance().postUpdateDownloadingProgress(updateUrl, resultJson.toString(),
                    CommonWebJsObjectInjector::onDownloadProgressSuccess,
                    CommonWebJsObjectInjector::onDownloadProgressError);
        }
    }

    private static void onDownloadProgressSuccess(Object o) {
        LogUtils.d("callbackDownloadProgress", "success");
    }

    private static void onDownloadProgressError(int errorCode, String msg) {
        LogUtils.e("callbackDownloadProgress", msg);
    }

    @Keep
    @JavascriptInterface
    public void selectImContacts(String params) {
        JSONObject jsonObject = JSONConstructor.builder(params).build();
        String callbackMethod = jsonObject.optString("callbackMethod");
        // A blank callback name stops here with a toast, before any selector screen opens.
        if (StringUtils.isBlank(callbackMethod)) {
            presenter.shortToast("callbackMethod not found!");
            return;
        }

        Activity activity = presenter.getContext();
        Intent intent;
        // Public users get the public selector. Other users get the enterprise selector with
        // isEnterpriseMode set to true.
        if (UserService.getInstance().getCurrentUser().isPublic()) {
            intent = new Intent(activity, CommonPublicContactsSelectorActivity.class);
        } else {
            intent = new Intent(activity, CommonEnterpriseContactsSelectorActivity.class);
            intent.putExtra("isEnterpriseMode", true);
        }
        intent.putExtra("JS_CALLBACK_METHOD", callbackMethod);
        // The selection is delivered to the hosting activity's onActivityResult with request code
        // 309, and JS_CALLBACK_METHOD travels in the Intent.
        activity.startActivityForResult(intent, 309);
    }

    @SuppressLint("MissingPermission")
    @Keep
    @JavascriptInterface
    public String getUserNetWorkType() {
        // Serialized with short keys, so on Wi-Fi the result is {"a":0,"b":{"a":4}}. Type codes
        // are 4 for Wi-Fi, 2 for 4G, 1 for 3G, 0 for 2G and -1 for any other network type.
        NetWorkType type = new NetWorkType();
        type.data = new NetWorkType.Data();
        type.code = 0;
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_WIFI:
                type.data.type = 4;
                break;
            case NETWORK_4G:
                type.data.type = 2;
                break;
            case NETWORK_3G:
                type.data.type = 1;
                break;
            case NETWORK_2G:
                type.data.type = 0;
                break;
            default:
                type.data.type = -1;
        }
        return GsonUtil.gsonString(type);
    }

    /**
     * Gson shape for getUserNetWorkType. The outer code and the inner type both use key a and are
     * told apart only by nesting.
     */
    private static class NetWorkType {
        private static class Data{
            @SerializedName("a")
            public int type;// 4:wifi, 2:4g, 1:3g, 0:2g, 其他传-1
        }

        @SerializedName("a")
        public int code;// 0

        @SerializedName("b")
        public Data data;
    }

    /**
     * 用来做接口数据的通信
     */
    @Keep
    @JavascriptInterface
    public String getNativeData(String params) {
        // params may be a JSON object with a command field or the bare command itself. When it
        // does not parse as JSON, the whole string is the command, so native_version and
        // {"command":"native_version"} both work.
        String command = params;
        try {
            JSONObject jsonObject = new JSONObject(params);
            command = jsonObject.optString("command");
        }catch (JSONException e) {
            // 参数不是 JSON 时直接作为命令
        }

        ChatServerInfo currentChatServerInfo;
        User currentUser;

        // Replies use the shape {code, data}: 0 for success, 1 for an unknown command, 2 for a
        // room that is not found and 3 for a missing room_name. phone_network is the exception and
        // returns getUserNetWorkType's short-key format.
        switch (command) {
            case "user_info":  //用户信息
                currentUser = UserService.getInstance().getCurrentUser();
                currentChatServerInfo = ChatServerService.getInstance().getCurrentChatServer();
                String imUserName = currentUser.getImUser();
                String avatarURL = currentUser.getAvatarURL();
                String trueName = currentUser.getTrueName();
                String xmppDomain = currentUser.getImDomain();
                String email = currentUser.getMail();
                long chatServerId = currentChatServerInfo.getChatServerId();
                String chatServerApi = currentChatServerInfo.getChatServerApi();
                String companyName = currentChatServerInfo.getCompanyName();
                String domain = currentChatServerInfo.getDomain();
                String companyLogoUrl = currentChatServerInfo.getCompanyLogoUrl();
                // Combines the current user's fields with the current chat server's fields into
                // one data object.
                JSONObject object = JSONConstructor.builder()
                                                .put("im_uname", imUserName)
                                                .put("avatar_url", avatarURL)
                                                .put("true_name", trueName)
                                                .put("xmpp_domain", xmppDomain)
                                                .put("email", email)
                                                .put("chat_server_id", chatServerId)
                                                .put("chat_server_api", chatServerApi)
                                                .put("company_name", companyName)
                                                .put("domain", domain)
                                                .put("company_logo_url", companyLogoUrl)
                                                .build();

                return JSONConstructor.builder().put("code", 0).put("data", object).build().toString();
            case "phone_network":  // 手机网络
                return getUserNetWorkType();
            case "native_version":
                return JSONConstructor.builder().put("code", 0).put("data", "4").build().toString();
            case "flat_contacts":
                currentUser = UserService.getInstance().getCurrentUser();
                String surfix = currentUser.getUserAtDomain();
                // Contacts are loaded for the current user's user-at-domain string, and each
                // contact's xmpp_domain is resolved against the user's own IM domain.
                List<IMContact> contactList = IMChatDataDao.getInstance().getAllContacts(surfix);
                JSONConstructor.ArrayBuilder jArray = JSONConstructor.arrayBuilder();
                String userDomain = currentUser.getImDomain();
                for (IMContact contact : contactList) {
                    JSONObject friendInfo = JSONConstructor.builder()
                            .put("im_user_name", contact.getJgImUname())
                            .put("xmpp_domain", contact.getXmppDomain(userDomain))
                            .put("mobile", contact.getMobile())
                            .put("avatar", contact.getAvatar())
                            .put("true_name", contact.getNickName())
                            .build();
                    jArray.put(friendInfo);
                }
                return JSONConstructor.builder().put("code", 0).put("data", jArray.build()).build().toString();
            case "group_member":  // 群成员
                // params is parsed again for the room fields, so group_member needs the JSON form.
                // A bare command string has no room_name and yields code 3.
                JSONObject jsonObject = JSONConstructor.builder(params).build();
                String groupName = jsonObject.optString("room_name");
                if(StringUtils.isNotBlank(groupName)) {
                    String domainName = jsonObject.optString("room_domain");
                    if(StringUtils.isBlank(domainName)) {
                        domainName = "conference.chat.example";
                    }

                    String roomJid = groupName + "@" + domainName;
                    ChatRoomEntity entity = IMChatDataDao.getInstance().getChatRoomEntity(roomJid);
                    if(entity != null) {
                        JSONArray jsonArray = new JSONArray();
                        List<RoomMember> members = entity.getMembers();
                        // A known room with a null member list still succeeds, with an empty data
                        // array.
                        if(members != null) {
                            for (int i = 0; i < members.size(); i++) {
                                RoomMember roomMember = members.get(i);
                                JSONObject groupMember = JSONConstructor.builder()
                                        .put("im_uname", roomMember.getImUserName())
                                        .put("avatar_url", roomMember.getAvatar())
                                        .put("nick_name", roomMember.getTrueName())
                                        .build();
                                jsonArray.put(groupMember);
                            }
                        }
                        object = JSONConstructor.builder().put("code", 0).put("data", jsonArray).build();
                        return object.toString();
                    } else {
                        return JSONConstructor.builder().put("code", 2).build().toString();
                    }
                } else {
                    return JSONConstructor.builder().put("code", 3).build().toString();
                }
            case "group_list":
                // Lists only the rooms this query returns, each reduced to five identifying
                // fields.
                List<ChatRoomEntity> chatRoomEntities = IMChatDataDao.getInstance().listMyNormalRoomAndServantGroupEntitiesOnly();
                JSONConstructor.ArrayBuilder builder = JSONConstructor.arrayBuilder();
                for (ChatRoomEntity entity : chatRoomEntities) {
                    JSONObject json = JSONConstructor.builder()
                                                            .put("im_room_id", entity.getImRoomId())
                                                            .put("im_room_name", entity.getImRoomName())
                                                            .put("muc_name", entity.getMucName())
                                                            .put("natural_name", entity.getNaturalName())
                                                            .put("description", entity.getDescription())
                                                            .build();
                    builder.put(json);
                }
                object = JSONConstructor.builder().put("code", 0)
                                                    .put("data", builder.build())
                                                    .build();
                return object.toString();
            default:
                return JSONConstructor.builder().put("code", 1).build().toString();
        }
    }

    /**
     * 打开视频文件
     *
     * @param filePath filePath
     */
    @Keep
    @JavascriptInterface
    public void openVideoFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(XiaohuiApp.getApp(), "参数为空", Toast.LENGTH_LONG).show();
            return;
        }

        // A missing file shows a toast instead of opening the player.
        int isFileExist = isLocalFileExists(filePath);
        if (isFileExist == 0) {
            Toast.makeText(XiaohuiApp.getApp(), R.string.user_im_re_send_local_file_not_found, Toast.LENGTH_LONG).show();
            return;
        }

        CommonWebViewUtil.openVideoFile(presenter.getContext(), filePath);
    }

    @Keep
    @JavascriptInterface
    public void getWebViewImage(String imageData) {
        //长按图片时弹出操作框
        presenter.showLongClickDialog(imageData);
    }

    @Keep
    @JavascriptInterface
    public void showShareView() {
        presenter.showShareView();
    }

    /**
     * 开始跳转
     *
     * @param url 跳转路径
     */
    @Keep
    @JavascriptInterface
    public void navigate(String url) {
        // URLs starting with the app's own scheme prefix are routed inside the app by ARouter with
        // the activity context. Any other URL goes to the system as an ACTION_VIEW Intent.
        if (url.startsWith("xiaohui://schemas.zenmeto.cn")) {
            ARouter.getInstance().build(Uri.parse(url)).navigation(presenter.getContext());
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed because the Intent is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            XiaohuiApp.getApp().startActivity(intent);
        }
    }

    @Keep
    @JavascriptInterface
    public void savePromotionQRCode(String url) {
        presenter.savePromotionQRCode(url);
    }

    @Keep
    @JavascriptInterface
    public void refreshWebView(String xf) {
        // Only prints its argument to standard output.
        System.out.println("base : " + xf);
    }

    public interface DownloadProgressListener {
        void onProgressChange();

        void onFailure(String error);

        void onSuccess();
    }
}
