/*
 * Holds a video chat message's metadata: frame size, plus the name, size, local path and remote
 * URL of both a preview image and the video itself. It also produces the message's text labels and
 * outgoing JSON. The two download methods fetch a remote file and store its absolute path in this
 * object. When a chat-history id is known, they copy that path into the matching saved row, then
 * post the caller's listener to the main looper. Only the paths and URLs change after
 * construction, through setters or these downloads, and every display string is built from the
 * same video label resource.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.NoticeBoardVideoCatchUtil;
import zenmeto.cn.xiaohui.im.AbstractDownloadableContent;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

public class IMVideoContent extends AbstractDownloadableContent {

    /**
     * Callback that receives this same content object after its path has been filled in; the
     * download methods always invoke it on the main thread through a Handler.
     */
    public interface SuccessListener {
        void call(IMVideoContent content);
    }

    private int width;
    private int height;
    private String photoName;
    private long photoSize;
    private String photoFilepath;
    private String photoUrl;
    private String videoName;
    private long videoSize;
    private String videoFilepath;
    private String videoUrl;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getPhotoName() {
        return photoName;
    }

    public long getPhotoSize() {
        return photoSize;
    }

    public String getPhotoFilepath() {
        return photoFilepath;
    }

    public void setPhotoFilepath(String photoFilepath) {
        this.photoFilepath = photoFilepath;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public String getVideoFilepath() {
        return videoFilepath;
    }

    public void setVideoFilepath(String videoFilepath) {
        this.videoFilepath = videoFilepath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * The JSON and chat-history id go to the parent first; a null or 0 id later means downloads
     * update only this object and not the database.
     */
    public IMVideoContent(int width, int height, String photoName, long photoSize, String photoFilepath, String photoUrl, String videoName, long videoSize, String videoFilepath, String videoUrl, Long chatHistoryId, JSONObject jsonObject) {
        super(jsonObject, chatHistoryId);
        this.width = width;
        this.height = height;
        this.photoName = photoName;
        this.photoSize = photoSize;
        this.photoFilepath = photoFilepath;
        this.photoUrl = photoUrl;
        this.videoName = videoName;
        this.videoSize = videoSize;
        this.videoFilepath = videoFilepath;
        this.videoUrl = videoUrl;
    }

    public void downloadPhoto(final IMVideoContent.SuccessListener videoSuccessListener, final BizFailListener failListener) {
        // With a null or empty preview URL nothing is requested and neither listener is ever
        // called, so a caller waiting on a callback gets none in that case.
        if (!TextUtils.isEmpty(photoUrl)) {
            final IMVideoContent content = this;
            ChatServerRequest.fileReqBuild()
                    .url(photoUrl)
                    .to(XiaohuiFolder.IMAGE)
                    .successOnMainThread(false)
                    .success(response -> {
                        // Set before the database update and before the listener is posted, so the
                        // listener always sees the new path.
                        content.photoFilepath = response.getDownloadedFile().getAbsolutePath();
                        // Null and 0 both mean there is no saved row. For example, id 42 loads row
                        // 42 and sets its local image path, while a row that cannot be found is
                        // skipped without error.
                        if(content.chatHistoryId != null && !content.chatHistoryId.equals(0L)){
                            IMChatDataDao chatDataDao = IMChatDataDao.getInstance();
                            ChatHistory ch = chatDataDao.getById(content.chatHistoryId);
                            if(ch != null){
                                ch.setLocalImagePath(content.photoFilepath);
                                chatDataDao.updateChatHistory(ch);
                            }
                        }

                        if(null != videoSuccessListener){
                            // The download is configured not to deliver success on the main
                            // thread, so the listener is re-posted to the main looper where UI
                            // work can run.
                            new Handler(Looper.getMainLooper()).post(()->{
                                videoSuccessListener.call(content);
                            });
                        }
                    })
                    .fail(response -> {
                        // Failure forwards the response code and message; with no fail listener
                        // the error is dropped.
                        if(failListener != null){
                            failListener.callback(response.code(), response.message());
                        }
                    }).download();
        }
    }

    public void downloadVideo(final IMVideoContent.SuccessListener videoSuccessListener, final BizFailListener failListener) {
        if (!TextUtils.isEmpty(videoUrl)) {
            final IMVideoContent content = this;
            ChatServerRequest.fileReqBuild()
                    .url(videoUrl)
                    .to(XiaohuiFolder.VIDEO)
                    .successOnMainThread(false)
                    .success(response -> {
                        content.videoFilepath = response.getDownloadedFile().getAbsolutePath();

                        // Passes the URL and the new file path to NoticeBoardVideoCatchUtil before
                        // the database step; the preview download makes no such call.
                        NoticeBoardVideoCatchUtil.saveCatchSuccessFile(content.videoUrl, content.videoFilepath);
                        if(content.chatHistoryId != null && !content.chatHistoryId.equals(0L)){
                            IMChatDataDao chatDataDao = IMChatDataDao.getInstance();
                            ChatHistory ch = chatDataDao.getById(content.chatHistoryId);
                            if(ch != null){
                                // Unlike the preview download, which sets the row's local image
                                // path, the video's path is stored as the row's local file path.
                                ch.setLocalFilePath(content.videoFilepath);
                                chatDataDao.updateChatHistory(ch);
                            }
                        }


                        if(null != videoSuccessListener){
                            new Handler(Looper.getMainLooper()).post(()->{
                                videoSuccessListener.call(content);
                            });
                        }
                    })
                    .fail(response -> {
                        if(failListener != null){
                            failListener.callback(response.code(), response.message());
                        }
                    })
                    .download();
        }
    }

    @Override
    @NonNull
    public String getConsulterConversationText(Conversation conversation) {
        // Received messages wrap the label in the consulter template; sent messages show the bare
        // label.
        final String text = XiaohuiApp.getApp().getString(R.string.user_im_media_type_video);
        if (conversation.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, text);
        } else {
            return text;
        }
    }

    @Override
    @NonNull
    public String getInfoText(String targetNickName, ChatHistory chatHistory) {
        // A null or empty nickname gives only the label. Otherwise the nickname, the "says" string
        // and the label are joined with no added spaces.
        if (TextUtils.isEmpty(targetNickName)) {
            return XiaohuiApp.getApp().getString(R.string.user_im_media_type_video);
        }
        return targetNickName + XiaohuiApp.getApp().getString(R.string.user_im_says)
                + XiaohuiApp.getApp().getString(R.string.user_im_media_type_video);
    }

    @Override
    @NonNull
    public String getNotificationContent(String targetNickName, String senderNickName, AbstractIMMessage iMMessage) {
        // Target and sender names are concatenated directly with no separator between them,
        // followed by ": " and the video label.
        return targetNickName + senderNickName + ": " +
                XiaohuiApp.getApp().getString(R.string.user_im_media_type_video);
    }

    @Override
    @NonNull
    public String getCoupleConversationText(Conversation conversation) {
        return XiaohuiApp.getApp().getString(R.string.user_im_media_type_video);
    }

    @Override
    @NonNull
    public String getGroupConversationText(Conversation conversation, String senderNickName) {
        if (conversation.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_media_type_video_with_nickname, senderNickName);
        } else {
            return XiaohuiApp.getApp().getString(R.string.user_im_media_type_video);
        }
    }

    @Override
    public boolean hasCommonUrl() {
        // Only the video URL is checked; the preview URL plays no part.
        return StringUtils.isUrl(videoUrl);
    }

    @Override
    public String getData() {
        // A blank video name falls back to a name guessed from the URL. For example, a URL whose
        // path ends in /v/clip.mp4 with no name gives fileName clip.mp4.
        String fileName = StringUtils.isNotBlank(videoName) ? videoName : URLUtil.guessFileName(videoUrl, null, null);
        // The JSON always has exactly these three keys, and the file source value is the same
        // constant for every video.
        return JSONConstructor.builder()
                .put("fileUrl", videoUrl)
                .put("fileName", fileName)
                .put("fileSource", "0009")
                .build()
                .toString();
    }

    public String getOuterExtendData(Long iChatMsg) {
        // Delegates to the VideoMsgExtendDataParser singleton with the given message id and this
        // content.
        return VideoMsgExtendDataParser.getInstance().getMessageExtras(iChatMsg, this);
    }

    @Override
    public String getMsgType() {
        return "video";
    }
}
