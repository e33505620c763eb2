/*
 * Models an image chat message. It holds the remote original, thumbnail and sevenRate URLs and the
 * local file paths, and it builds the localized texts shown in conversation lists, info lines and
 * notifications. downloadThumbnailImage and downloadOriginImage both go through download, which
 * wraps a ChatServerRequest file request in an Observable that runs on the io scheduler and
 * reports to the caller's callback on the Android main thread. When a download succeeds, a
 * FilePathListener (saveThumbnailImage or saveImage) stores the path in this object and, if
 * chatHistoryId names a stored row, writes it into that ChatHistory. getData serializes the
 * original URL with a guessed file name as JSON.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractDownloadableContent;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMDownloadCompletionCallback;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.CommonUtils;
import zenmeto.cn.xiaohui.utils.DateUtil;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

public class IMImageContent extends AbstractDownloadableContent{

    private static final String TAG = "IMImageContent";
    /**
     * Error code passed to the callback when the URL to download is empty, so no request is made;
     * callers can compare the reported code against it.
     */
    public static final int ORIGIN_IMAGE_EXPIRE_ERROR_CODE = -888;
    private final String imageURL;
    private final String thumbnailURL;
    /**
     * Not final because the save listeners overwrite these paths after a successful download; they
     * may be null when built by the second constructor.
     */
    private String localThumbnailPath;
    private String localPath;

    private String sevenRateImgUrl;
    private long imageSize;
    /**
     * Assigned from a Boolean constructor argument by auto-unboxing, so passing null throws
     * NullPointerException in the constructor.
     */
    private boolean offical;

    /**
     * isTitle and imgTime are set only by the second constructor or setTitle; oriPosition is only
     * stored and returned here.
     */
    private boolean isTitle;
    private String imgTime;
    private Date createTime;
    private int oriPosition;

    public IMImageContent(String imageURL, String thumbnailURL, String sevenRateImgUrl, long imageSize, String localPath, String localThumbnailPath, Long chatHistoryId, Boolean offical,JSONObject jsonObject) {
        super(jsonObject, chatHistoryId);
        this.localThumbnailPath = localThumbnailPath;
        this.localPath = localPath;
        this.imageURL = imageURL;
        this.thumbnailURL = thumbnailURL;
        this.sevenRateImgUrl = sevenRateImgUrl;
        this.imageSize = imageSize;
        this.offical = offical;
    }

    /**
     * This constructor leaves both local paths null, so downloadThumbnailImage always goes to the
     * network (or reports the empty-URL error); imageSize stays 0 and offical stays false.
     */
    public IMImageContent(JSONObject jsonObject, Long chatHistoryId, String imageURL, String thumbnailURL, boolean isTitle, String imgTime) {
        super(jsonObject, chatHistoryId);
        this.imageURL = imageURL;
        this.thumbnailURL = thumbnailURL;
        this.isTitle = isTitle;
        this.imgTime = imgTime;
    }

    /**
     * Same as the first constructor plus createTime, which makes getImgTime compute its label
     * instead of returning the stored imgTime.
     */
    public IMImageContent(Date createTime, String imageURL, String thumbnailURL, String sevenRateImgUrl, long imageSize, String localPath, String localThumbnailPath, Long chatHistoryId, Boolean offical,JSONObject jsonObject) {
        super(jsonObject, chatHistoryId);
        this.createTime = createTime;
        this.localThumbnailPath = localThumbnailPath;
        this.localPath = localPath;
        this.imageURL = imageURL;
        this.thumbnailURL = thumbnailURL;
        this.sevenRateImgUrl = sevenRateImgUrl;
        this.imageSize = imageSize;
        this.offical = offical;
    }

    public boolean isFromOfficalCloud(){
        return offical;
    }

    public String getSevenRateImgUrl() {
        return sevenRateImgUrl;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public long getImageSize() {
        return imageSize;
    }

    public String getImageURL() {
        return imageURL;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    /**
     * Checks the current week first, so a time inside this week gets the week label even though it
     * is also inside this month. Comparisons are strict, so a time equal to a bound falls to the
     * next case. Only the formatted-date branch caches its result into imgTime. Without
     * createTime, the stored imgTime (possibly null) is returned unchanged.
     */
    public String getImgTime() {
        if (createTime != null) {
            if (createTime.getTime() > DateUtil.getInstance().getWeekStartTime() && createTime.getTime() < DateUtil.getInstance().getWeekEndTime()) {
                return "本周";
            } else if (createTime.getTime() > DateUtil.getTimesMonthMorning() && createTime.getTime() < DateUtil.getTimesMonthNight()) {
                return "本月";
            } else {
                imgTime = DateUtil.getInstance().timestampToDateStr(createTime.getTime());
                return imgTime;
            }
        } else {
            return imgTime;
        }
    }

    public int getOriPosition() {
        return oriPosition;
    }

    public void setOriPosition(int oriPosition) {
        this.oriPosition = oriPosition;
    }

    /**
     * Returns null whenever no network request is started, either because the cached thumbnail
     * file exists or because thumbnailURL is empty. Otherwise it returns the subscription, which
     * the caller may dispose to drop the callback.
     */
    @Nullable
    public Disposable downloadThumbnailImage(@Nullable IMDownloadCompletionCallback callback, boolean originImgAutoRate){
        if (!TextUtils.isEmpty(localThumbnailPath)&&new File(localThumbnailPath).exists()){
            if(callback != null) {
                // A cached hit is reported with code 0 synchronously on the caller's thread, not
                // through the main-thread scheduler.
                callback.onComplete(0, "", new File(localThumbnailPath));
            }
            return null;
        } else {
            return download(thumbnailURL,callback, IMImageContent.this::saveThumbnailImage, originImgAutoRate);
        }
    }

    /**
     * Runs inside the request's success callback before the result is emitted, so
     * localThumbnailPath is already set when the caller's callback sees the file. A null or 0
     * chatHistoryId means there is no stored row to update.
     */
    private void saveThumbnailImage(String path){
        localThumbnailPath = path;
        if(chatHistoryId!=null&&!chatHistoryId.equals(0L)){
            IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
            ChatHistory chatHistory = imChatDataDao.getById(chatHistoryId);
            if(chatHistory!=null){
                chatHistory.setLocalThumbImagePath(localThumbnailPath);
                imChatDataDao.updateChatHistory(chatHistory);
            }
        }
    }

    public String getLocalPath(){
        return this.localPath;
    }

    /**
     * An empty URL is reported at once with ORIGIN_IMAGE_EXPIRE_ERROR_CODE and a localized
     * message, and null is returned. Both successful and failed server responses arrive through
     * onNext carrying their own code. Only exceptions raised while building or starting the
     * request reach the error handler, which reports code -1.
     */
    @Nullable
    private Disposable download(String imageUrl,@Nullable IMDownloadCompletionCallback callback, @NonNull FilePathListener pathListener, boolean originImgAutoRate){
        LogUtils.v(TAG, "imageUrl:"+imageUrl);
        if (TextUtils.isEmpty(imageUrl)){
            String errorString = XiaohuiApp.getApp().getString(R.string.user_im_orgin_image_expire);
            if (callback!=null){
                callback.onComplete(ORIGIN_IMAGE_EXPIRE_ERROR_CODE,errorString,null);
            }
            return null;
        }
        return downloadResultObservable(imageUrl, pathListener, originImgAutoRate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (callback != null) {
                        callback.onComplete(result.code, result.message, result.file);
                    }
                }, e -> {
                    Log.e(TAG, e.getMessage());
                    if (callback != null) {
                        callback.onComplete(-1, e.getMessage(), null);
                    }
                });
    }

    /**
     * Emits exactly one DownloadResult and then completes for each response: code 0 with the file
     * on success, or the response's code and message with a null file on failure. autoRate is
     * passed through to extension() unchanged.
     */
    private Observable<DownloadResult> downloadResultObservable(String url, @NonNull FilePathListener pathListener, boolean autoRate) {
        return Observable.unsafeCreate(subscriber -> {
            try {
                ChatServerRequest.fileReqBuild().url(url)
                        .to(XiaohuiFolder.IMAGE)
                        .extension(autoRate)
                        .successOnMainThread(false)
                        .success(response -> {
                            File file = response.getDownloadedFile();
                            // The path listener runs before onNext so the object and database hold
                            // the new path before subscribers are notified.
                            pathListener.callback(file.getAbsolutePath());
                            DownloadResult result = new DownloadResult(0, "", file);
                            subscriber.onNext(result);
                            subscriber.onComplete();
                        })
                        .fail(response -> {
                            DownloadResult result = new DownloadResult(response.code(), response.message(), null);
                            subscriber.onNext(result);
                            subscriber.onComplete();
                        })
                        .download();
            } catch (Exception e) {
                // Exceptions thrown synchronously by the request builder or by download() become
                // an error on the stream instead of escaping the subscription.
                subscriber.onError(e);
            }
        });
    }

    public String getOuterExtendData(Long historyId,Map<String,Serializable> options) {
        return ImageMsgExtendDataParser.getInstance().getMessageExtras(historyId,this,options);
    }

    @Override
    @NonNull
    public String getConsulterConversationText(Conversation conversation) {
        String imageMsgText = CommonUtils.getString(R.string.user_im_media_type_image);
        // Received messages wrap the image label in the consulter template; sent messages show the
        // bare label.
        if(conversation.isReceive()){
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content,imageMsgText);
        }else {
            return imageMsgText;
        }
    }

    @Override
    @NonNull
    public String getInfoText(String summary, ChatHistory chatHistory) {
        if(TextUtils.isEmpty(summary)){
            return XiaohuiApp.getApp().getString(R.string.user_im_media_type_image);
        }else {
            // The summary, the says string and the label are joined with no separator other than
            // what the resources contain.
            return summary + XiaohuiApp.getApp().getString(R.string.user_im_says) + XiaohuiApp.getApp().getString(R.string.user_im_media_type_image);
        }
    }

    @Override
    @NonNull
    public String getNotificationContent(String name,String remarkName,AbstractIMMessage message) {
        // name and remarkName are concatenated directly before the colon.
        return name + remarkName+": " + XiaohuiApp.getApp().getString(R.string.user_im_media_type_image);
    }

    @Override
    @NonNull
    public String getCoupleConversationText(Conversation conversation) {
        return XiaohuiApp.getApp().getString(R.string.user_im_media_type_image);
    }

    @Override
    @NonNull
    public String getGroupConversationText(Conversation conversation,String displayName) {
        if (conversation.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_media_type_image_with_nickname,displayName);
        }else {
            return XiaohuiApp.getApp().getString(R.string.user_im_media_type_image);
        }
    }

    @Override
    public boolean hasCommonUrl() {
        return StringUtils.isUrl(imageURL);
    }

    @Override
    public String getData() {
        // With null content-disposition and MIME type, guessFileName derives the name from the URL
        // itself; fileSource is the fixed value "0009".
        String fileName = URLUtil.guessFileName(this.imageURL, null, null);
        return JSONConstructor.builder()
                .put("fileUrl",this.imageURL)
                .put("fileName",fileName)
                .put("fileSource", "0009")
                .build()
                .toString();
    }

    /**
     * Unlike downloadThumbnailImage, there is no check for an existing local file here, so it
     * requests the original every time imageURL is non-empty; it returns null when imageURL is
     * empty.
     */
    public Disposable downloadOriginImage(IMDownloadCompletionCallback callback, boolean originImgAutoRate){
        return download(this.imageURL,callback,this::saveImage, originImgAutoRate);
    }

    /**
     * Mirrors saveThumbnailImage but stores the path as the ChatHistory's local image path.
     */
    private void saveImage(String path){
        this.localPath = path;
        if(chatHistoryId !=null &&!chatHistoryId.equals(0L)){
            IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
            ChatHistory chatHistory = imChatDataDao.getById(chatHistoryId);
            if(chatHistory!=null){
                chatHistory.setLocalImagePath(localPath);
                imChatDataDao.updateChatHistory(chatHistory);
            }
        }
    }

    @Override
    public String toString() {
        // Lists the URL, path, size and offical fields only; createTime, isTitle, imgTime and
        // oriPosition are left out.
        return "IMImageContent{" +
                "TAG='" + TAG + '\'' +
                ", imageURL='" + imageURL + '\'' +
                ", thumbnailURL='" + thumbnailURL + '\'' +
                ", localThumbnailPath='" + localThumbnailPath + '\'' +
                ", localPath='" + localPath + '\'' +
                ", sevenRateImgUrl='" + sevenRateImgUrl + '\'' +
                ", imageSize=" + imageSize +
                ", offical=" + offical +
                '}';
    }

    @Override
    public String getMsgType() {
        return "image";
    }

    /**
     * Carries one download outcome from downloadResultObservable to the subscriber; code 0 pairs
     * with a non-null file.
     */
    public static final class DownloadResult {
        public int code;
        public String message;
        public File file;

        public DownloadResult(int code, String message, File file) {
            this.code = code;
            this.message = message;
            this.file = file;
        }

    }


    /**
     * Receives the absolute path of the downloaded file before the result is delivered.
     */
    public interface FilePathListener{
        void callback(String path);
    }
}
