/*
 * Resends chat messages still marked as sending for an account, uploading an image or file again
 * first when its remote URLs are missing. reSendGoingMessages loads the pending histories and
 * passes each to reSendMessage. reSendMessage rejects messages older than resendTimeoutMillis,
 * chooses between upload and direct send by content type, and ends in resendByChatType for couple
 * or group delivery. After an upload, sendUploadedFile rewrites the stored extend data with the
 * uploaded file info before sending. Failures at each stage go to the BizFailListener, which in
 * the batch path marks the message failed and broadcasts that state.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractDownloadableContent;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityInfo;
import zenmeto.cn.xiaohui.im.fileprogress.ProcessSubject;
import zenmeto.cn.xiaohui.im.fileprogress.SubjectManager;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

public class ReSendProcessor {
    /**
     * Maximum age at which a message may still be resent: 1000*60*2 = 120000 ms, two minutes. It
     * is public and not final, so other code can change it at run time.
     */
    public static long resendTimeoutMillis =1000*60*2;
    private static final String logTag="ReSendProcessor";
    private static final ReSendProcessor instance=new ReSendProcessor();
    private final FileUploaderService fileUploader= FileUploaderService.getInstance();
    private final IMChatDataDao chatDataDao= IMChatDataDao.getInstance();
    public void reSendGoingMessages(SmackClient smackClient, boolean isFirstLogin) {
        // One listener is shared by every message in the batch and only logs the outcome, so the
        // send result changes no stored state here.
        AbstractNormalXMPPMessageListener globalResendListener=new AbstractNormalXMPPMessageListener(){
            @Override
            public void callback(int isSuccess, String msg, int action, Message message) {
                if (isSuccess == 0) {
                    Logger.t("ReSendProcessor").i("re-send chat message success:" + message);
                } else{
                    Logger.t("ReSendProcessor").e("re-send chat message failed again:" + message);
                }
            }
        };
        // isFirstLogin is only logged; it does not change which messages are resent.
        LogUtils.v(logTag,"begin to resend messages, resumed:"+isFirstLogin);
        List<ChatHistory> sendingChatHistories = chatDataDao.getSendingChatHistories(smackClient.account);
        for (ChatHistory sendingChatHistory : sendingChatHistories) {
            AbstractIMMessage message = XMPPMessageParser.transform(sendingChatHistory);
            Logger.t("ReSendProcessor").i("begin to resend message:"+message);
            // The failure lambda captures this message's history, so each failure marks only its
            // own stanza as failed.
            reSendMessage(smackClient,sendingChatHistory,message,globalResendListener,(errorCode,errorMsg)->{
                saveFailedMessage(sendingChatHistory,smackClient,errorCode,errorMsg);
            });
        }
    }

    /**
     * Marks the stanza as failed for this account through CommonMessageService, which saves and
     * broadcasts the failed state.
     */
    private static void saveFailedMessage(ChatHistory chatHistory, SmackClient smackClient, int errorCode, String errorMsg) {
        CommonMessageService.getInstance().saveAndBroadcastFailed(chatHistory.getStanzaId(), smackClient.account);
    }

    public void reSendMessage(SmackClient smackClient,ChatHistory chatHistory,AbstractIMMessage imMessage,AbstractNormalXMPPMessageListener myXMPPMessageListener, BizFailListener failListener) {

        AbstractIMMessageContent abstractIMMessageContent = imMessage.getContent();
        long createTime = imMessage.getCreateTime();
        // Age is measured against SystemTimeService's time. Example: created at 1000 with the time
        // now at 150000 gives 149000 > 120000, so the message fails with code -11 and nothing is
        // sent. An age of exactly 120000 is still resent.
        long timePast=SystemTimeService.getInstance().getAppccSystemTime()-createTime;
        if (timePast>resendTimeoutMillis){
            failListener.callback(-11,"resend message timeout and failed");
            return;
        }

        // Downloadable content needs remote URLs in its JSON. When any of them is empty the local
        // file is uploaded first; otherwise the stored extras are resent unchanged.
        if (abstractIMMessageContent instanceof AbstractDownloadableContent) {
            if (abstractIMMessageContent instanceof IMImageContent) {
                IMImageContent imImageContent = (IMImageContent) abstractIMMessageContent;
                String originalUrl = imImageContent.optString("original_url");
                String thumbUrl = imImageContent.optString("thumb_url");
                // asOrig sent to the uploader is 1 when getSevenRateImgUrl is non-blank, else 0;
                // fire images below pass 2.
                boolean hasOrigImg=StringUtils.isNotBlank(imImageContent.getSevenRateImgUrl());

                // Either URL missing counts as not uploaded, so an image with a thumbnail but no
                // original is uploaded again.
                boolean urlEmpty = TextUtils.isEmpty(originalUrl) || TextUtils.isEmpty(thumbUrl);
                if (urlEmpty) {
                    uploadLocalFile(smackClient,chatHistory,imImageContent.getLocalPath(), true,hasOrigImg?1:0,null, myXMPPMessageListener, failListener);
                } else {
                    resendByChatType(smackClient,chatHistory,myXMPPMessageListener,failListener);
                }
            } else if(abstractIMMessageContent instanceof SIMFileContent) {
                SIMFileContent simFileContent = (SIMFileContent) abstractIMMessageContent;
                String originalUrl = simFileContent.optString("file_url");
                if (TextUtils.isEmpty(originalUrl) ) {
                    uploadLocalFile(smackClient,chatHistory,simFileContent.getLocalPath(), false,0,null, myXMPPMessageListener, failListener);
                } else {
                    resendByChatType(smackClient,chatHistory,myXMPPMessageListener,failListener);
                }
            }else if(abstractIMMessageContent instanceof IMImageFireContent){
                IMImageFireContent imImageContent = (IMImageFireContent) abstractIMMessageContent;
                String originalUrl = imImageContent.optString("original_url");
                String thumbUrl = imImageContent.optString("thumb_url");
                // The fire time is carried through the upload so the rebuilt extras keep it.
                String fireTime = imImageContent.getFireTime();
                boolean urlEmpty = TextUtils.isEmpty(originalUrl) || TextUtils.isEmpty(thumbUrl);
                if (urlEmpty) {
                    uploadLocalFile(smackClient,chatHistory,imImageContent.getLocalPath(), true,2,fireTime, myXMPPMessageListener, failListener);
                } else {
                    resendByChatType(smackClient,chatHistory,myXMPPMessageListener,failListener);
                }
            }
            else{
                // Other downloadable types are only logged; neither listener is called in this
                // path.
                Log.e(logTag,"unknown downloadable type error");
            }
        } else {
            resendByChatType(smackClient,chatHistory,myXMPPMessageListener,failListener);
        }
    }
    private void uploadLocalFile(SmackClient smackClient,ChatHistory chatHistory,String localPath, boolean isImage,int asOrig,String fireTime,AbstractNormalXMPPMessageListener myXMPPMessageListener, BizFailListener failListener) {
        // A null path, or a file that no longer exists, reports the string resource id
        // user_im_re_send_local_file_not_found as the error code.
        if (localPath != null) {
            File file = new File(localPath);
            if (file.exists()) {
                // The upload result drives the next step: success rebuilds the extras and sends,
                // failure reports to failListener, and progress goes to any observer of this
                // stanza.
                fileUploader.uploadFile(file, isImage,asOrig, fileInfo -> {
                    sendUploadedFile(chatHistory,fireTime,smackClient, myXMPPMessageListener, failListener, fileInfo);
                }, (errorCode, errorMsg) -> {
                    onFileUploadFailed(isImage, chatHistory, failListener, errorCode, errorMsg);
                }, (total, sent) -> {
                    reportUploadProgress(chatHistory, total, sent);
                });
                // Returns here so the not-found failure below is reported only when no upload
                // started.
                return;
            }
        }
        Log.e(logTag, "local " + (isImage?"image":"file") + " not found:" + chatHistory);
        failListener.callback(R.string.user_im_re_send_local_file_not_found, "local file not found");
    }

    private void sendUploadedFile(ChatHistory chatHistory,String fireTime,SmackClient smackClient, AbstractNormalXMPPMessageListener myXMPPMessageListener, BizFailListener failListener, FileInfo fileInfo) {
        //更新本地数据的文件信息
        String extendData = chatHistory.getExtendData();
        JSONObject jsonObject;
        Map<String, Serializable> anonymityData;
        try {
            // Anonymity fields are read back from the stored extras so the rebuilt extras keep
            // them. If the stored extras are not valid JSON, null is passed on in their place.
            jsonObject = new JSONObject(extendData);
            anonymityData=AnonymityInfo.getAnonymityMap (jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            anonymityData=null;
        }
        // Uses the history's original create time, not the upload time.
        String uploadedFileMsgExtras = AbstractFileExtendDataParser.getFileMessageExtras(chatHistory.getCreateTime().getTime(),  fileInfo, fireTime,anonymityData);
        // Persisted before the resend below, which reads the extend data from the same
        // chatHistory.
        chatDataDao.updateExtendData(chatHistory, uploadedFileMsgExtras);
        resendByChatType(smackClient,chatHistory,myXMPPMessageListener,failListener);
    }

    private static void onFileUploadFailed(boolean isImage, ChatHistory chatHistory, BizFailListener failListener, int errorCode, String errorMsg) {
        Log.e(logTag, "upload " + (isImage?"image":"file") + " failed in resend file:" + chatHistory);
        // The uploader's own code and message are replaced by the fixed resource id
        // user_im_re_send_file_upload_failed.
        failListener.callback(R.string.user_im_re_send_file_upload_failed,"upload file failed");
    }

    private static void reportUploadProgress(ChatHistory chatHistory, long total, long sent) {
        String stanzaId = chatHistory.getStanzaId();
        // Only stanzas with a registered progress subject get updates; others are ignored.
        ProcessSubject processSubject = SubjectManager.getInstance().getSubject(stanzaId);
        if (processSubject != null) {
            // Percent of bytes sent, with a zero total giving 0 instead of a division by zero.
            // Example: 512 of 2048 gives 51200/2048 = 25. The product is taken in long, so large
            // files do not overflow before the division.
            int progress=total==0?0:(int) ((100*sent)/total);
            processSubject.postProgresss(progress);
        }
    }

    private void resendByChatType(SmackClient smackClient,ChatHistory chatHistory, AbstractNormalXMPPMessageListener myXMPPMessageListener, BizFailListener failListener) {
        XMPPAccount account=smackClient.account;
        String chatTarget=chatHistory.getTarget();
        ChatType chatType = chatHistory.getChatType();
        // Couple chats are sent directly, while group chats first check membership. Any other chat
        // type neither sends nor calls failListener.
        if (ChatType.user.equals(chatType)) {
            LogUtils.v(logTag,"re-send couple chat message :" + chatHistory);
            smackClient.sendCoupleMessage(chatHistory.getStanzaId(), chatHistory.getBody(), chatHistory.getExtendData(),chatTarget, myXMPPMessageListener);
        } else if (ChatType.group.equals(chatType)) {
            LogUtils.v(logTag,"re-send group chat message :" + chatHistory);
            // A quit group fails with GroupChatService's state string id as the error code, and
            // nothing is sent.
            if (GroupChatService.getInstance().isQuited(chatTarget)) {
                failListener.callback(GroupChatService.getInstance().getStateStrId(chatTarget),"you are not in the group again.");
            } else {
                smackClient.sendGroupMessage(chatHistory.getStanzaId(), chatHistory.getBody(), chatHistory.getExtendData(),chatTarget,chatHistory.getFromGroupName(),chatHistory.getSubjectId(), myXMPPMessageListener);
            }
        }
    }

    public static ReSendProcessor getInstance() {
        return instance;
    }
}
