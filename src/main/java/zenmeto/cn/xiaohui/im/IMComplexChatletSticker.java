/*
 * Sticker chatlet content of type "Chatlet_sticker". It keeps a local image path and the id of its
 * ChatHistory row. downloadImage returns the cached file when it exists. Otherwise it downloads
 * stickerUrl from display.content, saves the new path in the field and in the ChatHistory row, and
 * reports the file through the callback. Every display text uses display.content.description, or a
 * sticker resource string when that is empty.
 */
package zenmeto.cn.xiaohui.im;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.CommonUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

public class IMComplexChatletSticker extends AbstractIMChatletContent {

    private String TAG = "IMComplexChatletSticker";

    /**
     * Result code reported to the callback when the sticker URL is empty or missing.
     */
    public static final int ORIGIN_IMAGE_EXPIRE_ERROR_CODE = -888;
    private String localImageFile;
    /**
     * Id of the ChatHistory row to update once a download finishes. Null or 0 means no row is
     * updated.
     */
    private Long chatHistoryId;

    public IMComplexChatletSticker(String localImageFile, Long chatHistoryId, String message, JSONObject json,
                                   Map<String, Serializable> contents, String chatletId, String chatletType) {
        super(message, json, contents, chatletId, chatletType);
        this.localImageFile = localImageFile;
        this.chatHistoryId = chatHistoryId;
    }


    /**
     * A cached file that exists is reported at once with code 0. An empty path or a deleted file
     * triggers a fresh download.
     */
    public void downloadImage(@Nullable IMDownloadCompletionCallback callback) {
        try {
            if (TextUtils.isEmpty(localImageFile) || !new File(localImageFile).exists()) {
                download(getStickerUrl(), callback, localImageFile -> {
                    this.localImageFile = localImageFile;
                    // setChatHistoryId must be called before the download succeeds for the new
                    // path to be saved in the database. Otherwise only the field is updated.
                    if (chatHistoryId != null && !chatHistoryId.equals(0L)) {
                        IMChatDataDao instance = IMChatDataDao.getInstance();
                        ChatHistory chatHistory = instance.getById(chatHistoryId);
                        if (chatHistory != null) {
                            chatHistory.setLocalImagePath(this.localImageFile);
                            instance.updateChatHistory(chatHistory);
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onComplete(0, "", new File(localImageFile));
                }
            }
        } catch (Exception e) {
            // An exception here is logged only, and the callback is not called.
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private void download(String imageUrl, @Nullable IMDownloadCompletionCallback callback, FilePathListener callback1) {
        LogUtils.v(TAG, "imageUrl:" + imageUrl);
        // An empty URL, including the "" returned by optString for a missing key, is reported at
        // once on the calling thread with ORIGIN_IMAGE_EXPIRE_ERROR_CODE.
        if (TextUtils.isEmpty(imageUrl)) {
            String tip = XiaohuiApp.getApp().getString(R.string.user_im_orgin_image_expire);
            if (callback != null) {
                callback.onComplete(ORIGIN_IMAGE_EXPIRE_ERROR_CODE, tip, null);
            }
            return;
        }
        // The success handler is not asked to run on the main thread. The path and database update
        // therefore run there, and only onComplete is posted to the main looper.
        ChatServerRequest.fileReqBuild().url(imageUrl)
                .to(XiaohuiFolder.IMAGE).successOnMainThread(false).success(resp -> {
                    File fileDownloadPath = XiaohuiApp.getApp().getBaseContext().getExternalFilesDir(null);
                    File avatarFile = new File(fileDownloadPath, "image");
                    if (!avatarFile.exists() || !avatarFile.isDirectory()) {
                        boolean mkdirs = avatarFile.mkdirs();
                        Log.d("UserInfo", "make avatar dir: " + mkdirs);
                    }
                    // Only code 0 reaches the listeners. A success response with any other code
                    // calls neither callback.
                    if (resp.code() == 0) {
                        File hearImg = resp.getDownloadedFile();
                        callback1.callback(hearImg.getAbsolutePath());
                        if (callback != null) {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                callback.onComplete(0, "", hearImg);
                            });
                        }
                    }
                }).fail(resp -> {
                    // Failures are passed straight to the callback without posting, so they arrive
                    // on whichever thread runs the fail handler.
                    if (callback != null) {
                        callback.onComplete(resp.code(), resp.message(), null);
                    }
                }).download();
    }


    /**
     * Receives the absolute path of the downloaded file before the completion callback is posted.
     */
    public interface FilePathListener {
        void callback(String filepath);
    }

    @Override
    public String getMsgType() {
        return "Chatlet_sticker";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation conversation) {
        // An empty description, whether "" or null, falls back to the sticker resource string.
        String text = getDescription();
        if (TextUtils.isEmpty(text)) {
            text = CommonUtils.getString(R.string.user_im_media_type_sticker);
        }
        if (conversation.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, text);
        } else {
            return text;
        }
    }

    @NonNull
    @Override
    public String getInfoText(String conversationName, ChatHistory chatHistory) {
        String text = getDescription();
        if (TextUtils.isEmpty(text)) {
            text = XiaohuiApp.getApp().getString(R.string.user_im_media_type_sticker);
        }

        if (TextUtils.isEmpty(conversationName)) {
            return text;
        } else {
            return conversationName + XiaohuiApp.getApp().getString(R.string.user_im_says) + text;
        }
    }


    @NonNull
    @Override
    public String getNotificationContent(String sender, String conversationName, AbstractIMMessage imMessage) {
        String text = getDescription();
        if (TextUtils.isEmpty(text)) {
            text = XiaohuiApp.getApp().getString(R.string.user_im_media_type_sticker);
        }
        return sender + conversationName + ": " + text;
    }


    @NonNull
    @Override
    public String getCoupleConversationText(Conversation conversation) {
        String text = getDescription();
        if (TextUtils.isEmpty(text)) {
            text = CommonUtils.getString(R.string.user_im_media_type_sticker);
        }
        if (conversation.isReceive()) {
            if (TextUtils.isEmpty(conversation.getTargetNickName())) {
                return text;
            } else {
                return conversation.getTargetNickName() + ": " + text;
            }
        } else {
            return text;
        }
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation conversation, String senderName) {
        String text = getDescription();
        if (TextUtils.isEmpty(text)) {
            text = XiaohuiApp.getApp().getString(R.string.user_im_media_type_sticker);
        }
        if (conversation.isReceive()) {
            if (TextUtils.isEmpty(senderName)) {
                return text;
            } else {
                return senderName + ": " + text;
            }
        } else {
            return text;
        }
    }

    /**
     * Returns null only when "display" or its "content" object is absent. A missing description
     * key gives "" through optString.
     */
    @Nullable
    public String getDescription() {
        JSONObject displayInfo = optJSONObject("display");
        if (displayInfo != null) {
            JSONObject content = displayInfo.optJSONObject("content");
            if (content != null) {
                return content.optString("description");
            }
        }
        return null;
    }

    public void setChatHistoryId(Long id) {
        this.chatHistoryId = id;
    }

    /**
     * Same lookup as getDescription, for "stickerUrl". A missing key gives "", which download
     * treats like an expired image.
     */
    @Nullable
    private String getStickerUrl() {
        JSONObject displayInfo = optJSONObject("display");
        if (displayInfo != null) {
            try {
                JSONObject content = displayInfo.optJSONObject("content");
                if (content != null) {
                    return content.optString("stickerUrl");
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        return null;
    }

    /**
     * Holds the path set by the constructor or by the last successful download. The path may point
     * to a file that no longer exists.
     */
    public String getLocalImageFile() {
        return localImageFile;
    }
}
