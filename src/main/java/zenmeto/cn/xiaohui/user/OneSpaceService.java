/*
 * Wraps three network calls for the space feature: fetching one file's metadata by id, posting the
 * current user's and chat server's details to get a keyed space page URL, and downloading an image
 * into the app's image folder. Each method builds a request and maps the response inside its
 * success lambda. It then reports through a listener the caller supplies. Server failures pass a
 * code and message to BizFailListener, and download failures pass only a message. Callers reach
 * the methods through the lazily created shared instance.
 */
package zenmeto.cn.xiaohui.user;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;

import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;
import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.FileResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

public class OneSpaceService {

    /**
     * Shared instance, created on the first getInstance call and returned afterwards.
     */
    private static OneSpaceService instance = null;

    public interface SuccessListener{
        void callback(ZenmeToFileInfoBean data);
    }


    /**
     * Creates the instance when none is stored yet, inside a lock on the class, and otherwise
     * returns the stored one.
     */
    public static OneSpaceService getInstance(){
        if(instance == null) {
            synchronized (OneSpaceService.class) {
                instance = new OneSpaceService();
            }
        }
        return instance;
    }

    /**
     * Sends a GET with the file id and copies each response field into a new ZenmeToFileInfoBean.
     * The opt getters fill missing keys with their default values instead of throwing, so a sparse
     * response still produces a bean.
     */
    public void getFileInfoByFileId(String fileId, final SuccessListener mListener, BizFailListener failListener) {

        ChatServerRequest.build().url("outer/business/user/space/file/get")
                .param("file_id", fileId)
                .success(response -> {
                    ZenmeToFileInfoBean bean = new ZenmeToFileInfoBean();
                    bean.setFilePath(response.optString("file_path"));
                    bean.setDuration(response.optLong("duration"));
                    bean.setRecordTime(response.optLong("record_time"));
                    bean.setPriseTime(response.optInt("praise"));
                    bean.setDownloadTime(response.optInt("download"));
                    bean.setPlayTime(response.optInt("play"));
                    bean.setFileSize(response.optLong("file_size"));
                    bean.setCatalog(response.optInt("catalog"));
                    bean.setComment(response.optString("comment"));
                    bean.setFileContent(response.optString("file_content"));
                    bean.setKey(response.optString("key"));
                    bean.setDoc_url(response.optString("doc_url"));
                    bean.setFileUrl(response.optString("file_url"));
                    // The listener receives the bean only after every field has been set.
                    mListener.callback(bean);
                })
                .fail(r -> {
                    failListener.callback(r.code(),r.message());
                }).get();
    }

    /**
     * Posts the current user's token, IM user, name and avatar, plus the current chat server's
     * API, company name and id, as JSON to the space host. It then builds the page URL from the
     * returned key. Both the current user and the current chat server are dereferenced without
     * checks, so they must exist before this is called.
     */
    public void getZenmeToUrl(GetSpaceUrlListener mListener , BizFailListener failListener) {
        User mCurrentuser = UserService.getInstance().getCurrentUser();
        ChatServerInfo mChatserverInfo = ChatServerService.getInstance().getCurrentChatServer();
        String url = ServerAddress.of("https://space.example");
        new JsonRestRequest().build().host(url).url("/space")
                .contentType(JsonRestRequest.JSON_TYPE)
                .param("token",mCurrentuser.getToken())
                .param("chatserverapi",mChatserverInfo.getChatServerApi())
                .param("companyname",mChatserverInfo.getCompanyName())
                .param("chatserverId",mChatserverInfo.getChatServerId())
                .param("xiaohui",mCurrentuser.getImUser())
                .param("nickname",mCurrentuser.getTrueName())
                .param("avatar",mCurrentuser.getAvatarURL())
                .success(response -> {
                    // Example: a returned key of abc gives the host followed by /space?key=abc.
                    mListener.callback(url + "/space?key=" + response.opt("key"));
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                }).post();

    }


    public interface GetSpaceUrlListener {
        void callback(String url);
    }

    /**
     * Downloads fileUrl into the image folder and reports the local file's absolute path. The
     * listener is optional, and every branch checks it for null before calling it.
     */
    public void downloadImg(String fileUrl , @Nullable ImageDownLoadListener mListener) {
        // An empty or null URL fails at once with a localized message and sends no request.
        if(TextUtils.isEmpty(fileUrl)){
            if(null!=mListener){
                mListener.onFail(XiaohuiApp.getApp().getString(zenmeto.cn.xiaohui.R.string.zenmeto_shareurl_null));
            }
            return;
        }
        // successOnMainThread is passed false, so the success lambda is not asked to run on the
        // main thread.
        ChatServerRequest.fileReqBuild().url(fileUrl).to(XiaohuiFolder.IMAGE).successOnMainThread(false).success(fileResponse -> {
                    File file = fileResponse.getDownloadedFile();
                    if(null!=mListener){
                        mListener.onComplete(file.getAbsolutePath());
                    }
                }
        ).fail(r -> {
            if(null!=mListener){
                mListener.onFail(r.message());
            }
        }).download();
    }
    /**
     * onComplete receives the saved file's local absolute path, not a remote URL.
     */
    public interface ImageDownLoadListener {
        void onComplete(String imageUrl);
        void onFail(String error);

    }
}
