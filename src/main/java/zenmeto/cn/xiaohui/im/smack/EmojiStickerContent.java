/*
 * Wraps a sticker chat message whose name and image URL sit in the "data" object of the content
 * JSON. It builds the preview strings for conversation lists, info lines and notifications, and
 * fetches the sticker image when asked. Each text method falls back to a localized sticker label
 * when the name is empty, then adds a prefix or template depending on whether the conversation is
 * received. downloadImage reuses an existing local file when there is one. Otherwise it downloads
 * the image, stores the new path in this object and, when a chat history id is known, in that
 * database row, before telling the caller on the main thread.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMComplexChatletSticker;
import zenmeto.cn.xiaohui.im.IMDownloadCompletionCallback;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.CommonUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

public class EmojiStickerContent extends AbstractIMMessageContent {

    private String TAG = "EmojiStickerContent";

    /**
     * Result code given to the download callback when the sticker URL is empty; the message passed
     * with it is a localized expiry text and the file is null.
     */
    public static final int ORIGIN_IMAGE_EXPIRE_ERROR_CODE = -888;
    private String content;
    /**
     * Path of the local image copy; replaced by the downloaded file's path after a successful
     * download, so later calls reuse that file.
     */
    private String localImagePath;
    /**
     * Id of the ChatHistory row that gets the downloaded path written back; null or 0 skips that
     * write.
     */
    private Long chatHistoryId;

    public EmojiStickerContent(String localImagePath, Long chatHistoryId,String content, JSONObject contentDataJSON) {
        super(contentDataJSON);
        this.content = content;
        this.localImagePath = localImagePath;
        this.chatHistoryId = chatHistoryId;
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation conversation) {
        // Example: with sticker_name "smile" the base text is "smile"; with an empty or missing
        // name it becomes the localized sticker label.
        String result = getDescription();
        if (TextUtils.isEmpty(result))
            result = CommonUtils.getString(R.string.user_im_media_type_sticker);
        // Only received messages are placed into the consulter template; sent ones return the bare
        // text.
        if (conversation.isReceive())
            result = XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, result);
        return result;
    }

    @NonNull
    @Override
    public String getInfoText(String chatName, ChatHistory chatHistory) {
        String result = getDescription();
        if (TextUtils.isEmpty(result))
            result = XiaohuiApp.getApp().getString(R.string.user_im_media_type_sticker);
        if (TextUtils.isEmpty(chatName)) {
            return result;
        }
        // Joins chat name, the localized "says" text and the description with no separator added
        // here.
        return chatName + XiaohuiApp.getApp().getString(R.string.user_im_says) + result;
    }

    @NonNull
    @Override
    public String getNotificationContent(String chatName, String shopName, AbstractIMMessage chatMessage) {
        String desc = getDescription();
        if (TextUtils.isEmpty(desc))
            desc = XiaohuiApp.getApp().getString(R.string.user_im_media_type_sticker);
        // Chat name and shop name are joined directly, then ": " and the text; e.g. "A" and "B"
        // with "smile" give "AB: smile".
        return chatName + shopName + ": " + desc;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation conversation) {
        String result = getDescription();
        if (TextUtils.isEmpty(result))
            result = CommonUtils.getString(R.string.user_im_media_type_sticker);
        // Received messages get the sender nickname prefix, and only when that nickname is
        // non-empty; sent messages never do.
        if (conversation.isReceive()) {
            if (TextUtils.isEmpty(conversation.getTargetNickName()))
                return result;
            return conversation.getTargetNickName() + ": " + result;
        }
        return result;
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation conversation, String groupLocalMemberName) {
        String result = getDescription();
        if (TextUtils.isEmpty(result))
            result = XiaohuiApp.getApp().getString(R.string.user_im_media_type_sticker);
        if (conversation.isReceive()) {
            if (TextUtils.isEmpty(groupLocalMemberName))
                return result;
            return groupLocalMemberName + ": " + result;
        }
        return result;
    }

    /**
     * optString yields "" for a missing sticker_name, which is what triggers the fallback label in
     * the text methods.
     */
    private String getDescription(){
        return optJSONObject("data").optString("sticker_name");
    }

    @Override
    public String getMsgType() {
        return "sticker";
    }

    /**
     * Source of the download; an empty value makes download report ORIGIN_IMAGE_EXPIRE_ERROR_CODE
     * without a network request.
     */
    private String getStickerUrl() {
        return optJSONObject("data").optString("sticker_url");
    }

    public String getContent() {
        return content;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void downloadImage(@Nullable IMDownloadCompletionCallback callback) {
        // If the file already exists it is reported at once with code 0 on the calling thread,
        // with no download.
        if (!TextUtils.isEmpty(localImagePath) && new File(localImagePath).exists()) {
            if (callback != null) {
                callback.onComplete(0, "", new File(localImagePath));
            }
        }else{
            // The path listener runs before the caller's callback, so this object and the database
            // row hold the new path before the caller learns of success.
            download(getStickerUrl(), callback, localImagePath -> {
                this.localImagePath = localImagePath;
                // A 0 id is treated the same as no id, so no database lookup is made for it.
                if (chatHistoryId != null && !chatHistoryId.equals(0L)) {
                    IMChatDataDao dao = IMChatDataDao.getInstance();
                    ChatHistory chatHistory = dao.getById(chatHistoryId);
                    if (chatHistory != null) {
                        chatHistory.setLocalImagePath(this.localImagePath);
                        dao.updateChatHistory(chatHistory);
                    }
                }
            });
        }
    }

    /**
     * Reports an empty URL as the expiry error. Otherwise it downloads into the image folder,
     * hands the file path to listener, and then posts the callback to the main thread.
     */
    private void download(String imageUrl, @Nullable IMDownloadCompletionCallback callback, IMComplexChatletSticker.FilePathListener listener) {
        LogUtils.v(TAG,"imageUrl:"+imageUrl);
        if (TextUtils.isEmpty(imageUrl)) {
            String error = XiaohuiApp.getApp().getString(R.string.user_im_orgin_image_expire);
            if (callback != null) {
                callback.onComplete(ORIGIN_IMAGE_EXPIRE_ERROR_CODE, error, null);
            }
            return;
        }
        // The success handler is asked not to run on the main thread, which is why the callback
        // below is posted to the main looper while the listener's database update runs where the
        // handler runs.
        ChatServerRequest.fileReqBuild()
                .url(imageUrl)
                .to(XiaohuiFolder.IMAGE)
                .successOnMainThread(false)
                .success(rsp -> {
                    // Creates the external "image" directory if it is missing or not a directory,
                    // logging whether mkdirs succeeded.
                    File externalFilesDir = XiaohuiApp.getApp().getBaseContext().getExternalFilesDir(null);
                    File avatarDir = new File(externalFilesDir, "image");
                    if (!avatarDir.exists() || !avatarDir.isDirectory()) {
                        boolean mkdirs = avatarDir.mkdirs();
                        Log.d("UserInfo", "make avatar dir: " + mkdirs);
                    }
                    // Only code 0 counts as success; any other code in this handler neither
                    // updates the path nor calls the callback.
                    if (rsp.code()==0){
                        File downloadedFile = rsp.getDownloadedFile();
                        listener.callback(downloadedFile.getAbsolutePath());
                        if (callback != null) {
                            new Handler(Looper.getMainLooper()).post(()->{
                                callback.onComplete(0, "", downloadedFile);
                            });
                        }
                    }

                })
                .fail(httpResponse -> {
                    // Passes the HTTP response code and message with a null file; this call is not
                    // posted to the main looper here.
                    if (callback != null) {
                        callback.onComplete(httpResponse.code(), httpResponse.message(), null);
                    }
                })
                .download();
    }


}
