/*
 * Models a fire-image chat message (type string "f_image"). It holds the original and thumbnail
 * URLs, local paths, size and a fireTime string, and it builds summary texts with the fire-image
 * label. downloadFireImage returns an existing local original or downloads imageURL. Unlike
 * IMImageContent, that download is plain callback-based: it returns nothing and cannot be
 * cancelled. A successful download stores the path here and in the ChatHistory row named by
 * chatHistoryId. getOuterExtendData adds fireTime to the parser's extras.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractDownloadableContent;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMDownloadCompletionCallback;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.CommonUtils;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class IMImageFireContent extends AbstractDownloadableContent {
    private final String imageURL;
    private final String thumbnailUrl;
    /**
     * Changed by the setters and by the downloadFireImage listener after a successful download.
     */
    private String localThumbnailPath;

    private String localPath;
    private long imageSize;
    /**
     * Kept as a string; when blank, getOuterExtendData adds nothing for it.
     */
    private String fireTime;
    /**
     * Error code reported when the URL to download is empty; it differs from IMImageContent's
     * -888.
     */
    private final int FIRE_IMAGE_EXPIRE_ERROR_CODE = 999;

    public IMImageFireContent(String imageURL, String thumbnailUrl, long imageSize, String fireTime,
                              String localPath, String localThumbnailPath, Long chatHistoryId,JSONObject jsonObject) {
        super(jsonObject, chatHistoryId);
        this.localThumbnailPath = localThumbnailPath;
        this.localPath = localPath;
        this.imageURL = imageURL;
        this.thumbnailUrl = thumbnailUrl;
        this.imageSize = imageSize;
        this.fireTime = fireTime;
    }

    public String getFireTime() {
        return fireTime;
    }

    public MessageType getMessageType() {
        return MessageType.normal;
    }

    public String getImageUrl() {
        return imageURL;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public long getImageSize() {
        return imageSize;
    }

    /**
     * This type supplies no data payload, so callers must handle null.
     */
    @Override
    @Nullable
    public String getData() {
        return null;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    public void setLocalThumbnailPath(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setFireTime(String fireTime) {
        this.fireTime = fireTime;
    }

    public void setImageSize(long imageSize) {
        this.imageSize = imageSize;
    }


    /**
     * An empty URL is reported at once with FIRE_IMAGE_EXPIRE_ERROR_CODE. On success, the path is
     * stored through pathListener first, and then the callback is posted to the main looper. A
     * success response whose code is not 0 is ignored, and the callback is not invoked. On
     * failure, the callback is invoked directly, without posting to the main looper.
     */
    private void download(String imageUrl, @Nullable IMDownloadCompletionCallback callback,@NonNull FilePathListener pathListener){
        if (TextUtils.isEmpty(imageUrl)){
            String errorString = XiaohuiApp.getApp().getString(R.string.user_im_orgin_image_expire);
            if (callback!=null){
                callback.onComplete(FIRE_IMAGE_EXPIRE_ERROR_CODE,errorString,null);
            }
            return;
        }
        ChatServerRequest.fileReqBuild().url(imageUrl)
                .to(XiaohuiFolder.IMAGE)
                .successOnMainThread(false)
                .success(response -> {
                    if(response.code() == 0) {
                        File file = response.getDownloadedFile();
                        pathListener.callback(file.getAbsolutePath());
                        if(callback != null) {
                            new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(0, "", file));
                        }
                    }
                })
                .fail(response -> {
                    if(callback != null) {
                        callback.onComplete(response.code(), response.message(), null);
                    }
                }).download();
    }

    @Override
    @NonNull
    public String getConsulterConversationText(Conversation conversation) {
        String imageMsgText = CommonUtils.getString(R.string.user_im_media_type_image_fire);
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
            return XiaohuiApp.getApp().getString(R.string.user_im_media_type_image_fire);
        }else {
            return summary + XiaohuiApp.getApp().getString(R.string.user_im_says) + XiaohuiApp.getApp().getString(R.string.user_im_media_type_image_fire);
        }
    }

    @Override
    @NonNull
    public String getNotificationContent(String name,String remarkName,AbstractIMMessage message) {
        return name +remarkName +": " + XiaohuiApp.getApp().getString(R.string.user_im_media_type_image_fire);
    }

    @Override
    @NonNull
    public String getCoupleConversationText(Conversation conversation) {
        // Received messages are prefixed with the target's nickname when it is non-empty;
        // otherwise, and for sent messages, the bare fire-image label is returned.
        String fireImageMsgText = CommonUtils.getString(R.string.user_im_media_type_image_fire);
        if (conversation.isReceive()) {
            String targetNickName = conversation.getTargetNickName();
            if(TextUtils.isEmpty(targetNickName)){
                return fireImageMsgText;
            }else {
                return conversation.getTargetNickName()+ ": " + fireImageMsgText;
            }
        }else {
            return fireImageMsgText;
        }
    }

    @Override
    @NonNull
    public String getGroupConversationText(Conversation conversation, String displayName) {
        // Same prefix rule as the couple text, but uses the displayName argument instead of the
        // conversation's nickname.
        String fireImageMsgText = XiaohuiApp.getApp().getString(R.string.user_im_media_type_image_fire);
        if (conversation.isReceive()) {
            if(TextUtils.isEmpty(displayName)){
                return fireImageMsgText;
            }else {
                return displayName+ ": " + fireImageMsgText;
            }
        }else {
            return fireImageMsgText;
        }
    }

    @Override
    public boolean hasCommonUrl() {
        return StringUtils.isUrl(imageURL);
    }


    /**
     * A local original that still exists is reported immediately with code 0 on the caller's
     * thread. Otherwise imageURL is downloaded; the thumbnail is never fetched here.
     */
    public void downloadFireImage(IMDownloadCompletionCallback callback){
        if (!TextUtils.isEmpty(localPath)&&new File(localPath).exists()){
            if(null != callback){
                callback.onComplete(0, "", new File(localPath));
            }
        }else {
            download(this.imageURL,callback,(String fileLocalPath)->{
                // The lambda stores the path before the callback is posted, so localPath is
                // current when the caller is notified. It updates the stored row only when
                // chatHistoryId is non-null and non-zero.
                this.localPath = fileLocalPath;
                if(chatHistoryId !=null &&!chatHistoryId.equals(0L)){
                    IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
                    ChatHistory chatHistory = imChatDataDao.getById(chatHistoryId);
                    if(null != chatHistory){
                        chatHistory.setLocalImagePath(localPath);
                        imChatDataDao.updateChatHistory(chatHistory);
                    }
                }
            });
        }
    }

    public String getOuterExtendData(Long historyId) {
        // Starts from the parser's extras for this message. If fireTime is non-blank, for example
        // "10", the extras are rebuilt with a "data" entry of {"fire_time":"10"}; otherwise they
        // are returned as the parser produced them.
        String messageExtras = ImageMsgExtendDataParser.getInstance().getMessageExtras(historyId,this);
        if(StringUtils.isNotBlank(getFireTime())){
            JSONObject jsonObject = JSONConstructor
                    .builder()
                    .put("fire_time", getFireTime())
                    .build();
            messageExtras = JSONConstructor
                    .builder(messageExtras)
                    .put("data", jsonObject)
                    .build()
                    .toString();
        }
        return messageExtras;
    }

    @Override
    public String toString() {
        return "IMImageFireContent{" +
                "imageURL='" + imageURL + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", localThumbnailPath='" + localThumbnailPath + '\'' +
                ", localPath='" + localPath + '\'' +
                ", imageSize=" + imageSize +
                ", fireTime='" + fireTime + '\'' +
                '}';
    }

    @Override
    public String getMsgType() {
        return "f_image";
    }

    /**
     * A separate listener type from IMImageContent's, used only by download here.
     */
    public interface FilePathListener{
        void callback(String path);
    }
}
