/*
 * Describes a file message with its display name, local path, remote URL, size, an optional
 * tailNum and the offical flag, on top of the state kept by AbstractDownloadableContent. The text
 * methods return localized "file" labels for conversation lists, info lines and notifications.
 * Received messages get the consulter wording, and received group messages include the sender's
 * nickname. getData serializes the URL and a file name to JSON with the "file" message type, and
 * getOuterExtendData passes this content to FileMsgExtendDataParser. updateIntoDb writes a file's
 * new local path into the linked ChatHistory row.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.FileMsgExtendDataParser;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

public class SIMFileContent extends AbstractDownloadableContent  implements Serializable {
    private static String TAG = "SIMFileContent";
    private String localPath;
    private String fileName;
    private String fileUrl;
    private Long size;
    private String tailNum;
    private boolean offical;

    /**
     * The offical argument must not be null, because it is unboxed into the primitive field;
     * tailNum starts unset and is only filled through setTailNum.
     */
    public SIMFileContent(String fileName, String localPath, Long size, String fileUrl, Long chatHistoryId, Boolean offical, JSONObject contentExtraObj) {
        super(contentExtraObj, chatHistoryId);
        this.localPath = localPath;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.size = size;
        this.offical = offical;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public Long getSize() {
        return size;
    }

    public boolean isFromOfficalCloud() {
        return offical;
    }

    public String getTailNum() {
        return tailNum;
    }

    public void setTailNum(String tailNum) {
        this.tailNum = tailNum;
    }

    public void updateIntoDb(String localPath) {
        // Without a chat history id (null or 0) nothing changes, not even the in-memory path. Once
        // past this check, the path is kept in memory even if no ChatHistory row is found.
        if(chatHistoryId == null||chatHistoryId.equals(0L)){
            return;
        }
        this.localPath = localPath;
        IMChatDataDao chatDataDao = IMChatDataDao.getInstance();
        ChatHistory chatHistory = chatDataDao.getById(chatHistoryId);
        if(chatHistory == null){
            return;
        }
        chatHistory.setLocalFilePath(localPath);//更新data
        chatDataDao.updateChatHistory(chatHistory);
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation conversation) {
        String fileText = XiaohuiApp.getApp().getString(R.string.user_im_media_type_file);
        // Received messages wrap the file label in the consulter format; sent ones return the bare
        // label.
        if(IMMessageDirect.receive.equals(conversation.getDirect())){
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content,fileText);
        }
        return fileText;
    }

    @Override
    @NonNull
    public String getInfoText(String userName, ChatHistory chatHistory) {
        // An empty user name yields only the file label. Otherwise the user name, the "says"
        // string and the label are joined with no separator added.
        if(TextUtils.isEmpty(userName)){
            return XiaohuiApp.getApp().getString(R.string.user_im_media_type_file);
        }
        StringBuilder builder = new  StringBuilder();
        builder.append(userName);
        builder.append(XiaohuiApp.getApp().getString(R.string.user_im_says));
        builder.append(XiaohuiApp.getApp().getString(R.string.user_im_media_type_file));
        return builder.toString();
    }

    @Override
    @NonNull
    public String getNotificationContent(String nickName, String mark, AbstractIMMessage abstractIMMessage){
        StringBuilder notifyContentBuilder = new  StringBuilder();
        // Produces nickName, then mark, then ": " and the label; a null nickName or mark is
        // appended as the text "null".
        notifyContentBuilder.append(nickName);
        notifyContentBuilder.append(mark);
        notifyContentBuilder.append(": ");
        notifyContentBuilder.append(XiaohuiApp.getApp().getString(R.string.user_im_media_type_file));
        return notifyContentBuilder.toString();
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation conversation) {
        return XiaohuiApp.getApp().getString(R.string.user_im_media_type_file);
    }

    @Override
    @NonNull
    public String getGroupConversationText(Conversation conversation, String nickname) {
        // Received group messages include the sender's nickname in the label; sent ones show only
        // the label.
        if (conversation.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_media_type_file_with_nickname, nickname);
        } else{
            return XiaohuiApp.getApp().getString(R.string.user_im_media_type_file);
        }
    }

    @Override
    public boolean hasCommonUrl() {
        // True only when StringUtils.isUrl accepts fileUrl.
        return StringUtils.isUrl(fileUrl);
    }

    @Override
    public String getData() {
        // A blank fileName falls back to a name guessed from the URL. For example, a URL ending in
        // /docs/a.pdf gives "a.pdf".
        String realName = StringUtils.isNotBlank(fileName) ? fileName : URLUtil.guessFileName(fileUrl, null, null);
        // fileSource is always the fixed string "0009".
        return JSONConstructor.builder().put("fileUrl", fileUrl).put("fileName", realName).put("fileSource", "0009").build().toString();
    }

    @Override
    public String getMsgType() {
        return "file";
    }

    /**
     * The id and parameters are passed straight to the parser together with this content.
     */
    public String getOuterExtendData(Long aLong, Map<String,Serializable> paramsMap){
        return FileMsgExtendDataParser.getInstance().getMessageExtras(aLong,this,paramsMap);
    }

}
