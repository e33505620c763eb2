/*
 * Sends a batch of messages to every conversation the user picks on the inherited conversation
 * list. The batch comes from the "msgs" extra, which is URL-encoded JSON holding an array.
 * readIntentArgs parses that array and the two callback extras, and dispatchShare then sends each
 * message to each selected contact by one of three paths, chosen by conversation kind and cached
 * room data. Each send result is reported to the success/failure URL when one was given. The
 * screen returns RESULT_OK and closes as soon as all sends have been started, without waiting for
 * their results, while the back button closes it with result code 111.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CustomUrlCallbackUtil;
import zenmeto.cn.xiaohui.im.AbstractGroupConversation;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/im/send_multi_msgs")
public class ShareConversationListForMultiMsgsActivity extends ShareConversationListActivity {

    private static final String TAG = "ShareConversationListForMultiMsgsActivity";
    /**
     * Parsed form of msgs; dispatchShare iterates it on every call, so it must hold at least one
     * object by then.
     */
    private JSONArray messageArray;
    /**
     * Both come from extras of the same name; a blank value turns off the result extra or the URL
     * reporting respectively.
     */
    private String callbackMethod, sendSuccessUrlCallback;

    public String msgs;

    @Override
    protected void readIntentArgs() {
        super.readIntentArgs();
        Intent intent = getIntent();
        msgs = StringUtils.decodeURLToUTF8(intent.getStringExtra("msgs"));
        // A blank list cannot be shared, so the screen shows a parameter-error toast and closes
        // before any parsing.
        if (StringUtils.isBlank(msgs)){
            showToast("参数异常");
            finish();
            return;
        }
        // A null result and an empty array are both treated as bad input just below.
        messageArray = JSONConstructor.arrayBuilder(msgs).build();
        if (messageArray == null || messageArray.length() == 0){
            showToast("参数异常");
            finish();
        }
        callbackMethod = intent.getStringExtra("_callback_method");
        sendSuccessUrlCallback = intent.getStringExtra("_send_success_url_callback");


    }



    @Override
    protected void dispatchShare(List<Conversation> contacts) {
        // With nothing selected the screen only shows a toast and stays open, so the user can pick
        // again.
        if (contacts == null || contacts.size() <= 0) {
            displayToast(R.string.cloud_account_desktop_live_no_contact_selected);
            return;
        }
        // Messages form the outer loop and contacts the inner one, so 2 messages and 3 contacts
        // start six sends, grouped message by message.
        for (int i =0 ;i < messageArray.length();i++){
            JSONObject message = messageArray.optJSONObject(i);
            // Each array entry supplies its own _body and data-type, and the whole entry, via
            // toString, goes out as the message payload.
            String body = message.optString("_body");
            String dataType = message.optString("data-type");
            // A link with no text body gets a link placeholder as its visible body, so it never
            // goes out empty.
            if(StringUtils.isBlank(body)&& Objects.equals(dataType, "link")){
                body = "[链接]";
            }
            // 分享消息
            for (Conversation contact : contacts) {
                ChatType chatType = contact.getChatType();
                if(contact instanceof AbstractGroupConversation){
                    AbstractGroupConversation conversation = (AbstractGroupConversation) contact;
                    long rosterId = conversation.getSubjectId();
                    String groupId = conversation.getTitle();
                    // The room entity is looked up by the contact's address, and only one with a
                    // non-empty ref IM user name takes the room-setting path.
                    ChatRoomEntity mChatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(contact.getTargetAtDomain());
                    if (mChatRoomEntity != null && !TextUtils.isEmpty(mChatRoomEntity.getRefImUserName())){
                        // These copies give the anonymous callback and the lambda effectively
                        // final values, because body may be reassigned above.
                        String finalBody = body;
                        String finalDataType = dataType;
                        // Fetches the room setting asynchronously. On success the send flag is 0
                        // when no-disturb is on and 1 otherwise, and the room's natural name and
                        // subject id replace the conversation's title and id.
                        GroupChatService.getInstance().getChatRoomSetting(mChatRoomEntity.getImRoomId(), null, 6, new GroupChatService.GetRoomNoDisturbEnable() {
                            @Override
                            public void callback(boolean isEnableNoDistrub) {
                                CommonMessageService.getInstance().shareMessage(finalBody,
                                        finalDataType, contact.getTargetNickName(),
                                        message.toString(), mChatRoomEntity.getNaturalName(), mChatRoomEntity.getSubjectId(),
                                        contact.getTargetAtDomain(), ChatType.group, this::onShareResult, isEnableNoDistrub ? 0 :  1);
                            }

                            private void onShareResult(int result, AbstractIMMessage message) {
                                showCoupleFileError(result);
                            }
                        }, (result, errMsg) -> {
                            shareToGroupConversation(finalBody, finalDataType, contact, message, groupId, rosterId, result, errMsg);
                        });
                    }else {
                        // Other groups, and a group with no cached ChatRoomEntity, are sent under
                        // the current user's true name, using the group title and subject id, with
                        // flag -1.
                        String shareNickname = UserService.getInstance().getCurrentUser().getTrueName();
                        CommonMessageService.getInstance().shareMessage(body,
                                dataType, shareNickname,
                                message.toString(), groupId, rosterId,
                                contact.getTargetAtDomain(), chatType, this::onGroupFileSentCallback, -1);
                    }
                }else {
                    // One-to-one chats send under the current user's true name, with a null group
                    // name and group id 0L.
                    String shareNickname = UserService.getInstance().getCurrentUser().getTrueName();
                    CommonMessageService.getInstance().shareMessage(body,
                            dataType, shareNickname,
                            message.toString(), null, 0L,
                            contact.getTargetAtDomain(), chatType, this::onCoupleFileSentCallback,-1);
                }

            }
        }

        // Runs as soon as every send has been started, so results that arrive later reach only the
        // URL callback, not this screen's result.
        bindSelectAllListener();
    }

    /**
     * 分享群聊天
     */
    private void shareToGroupConversation(String body, String dataType, Conversation contact, JSONObject message, String target_nick_name, long group_id, int result, String errMsg) {
        CommonMessageService.getInstance().shareMessage(body,
                dataType, contact.getTargetNickName(),
                message.toString(), target_nick_name, group_id,
                contact.getTargetAtDomain(), ChatType.group, this::onCoupleImageSent,1);
    }
    private void onCoupleImageSent(int sendResult, AbstractIMMessage abstractIMMessage) {
        showCoupleFileError(sendResult);
    }
    private void onGroupFileSentCallback(int sendResult, AbstractIMMessage abstractIMMessage) {
        showCoupleFileError(sendResult);
    }
    private void onCoupleFileSentCallback(int sendResult, AbstractIMMessage abstractIMMessage) {
        showCoupleFileError(sendResult);
    }
    /**
     * Result 0 counts as success and any other code goes to the failure URL; when no URL was
     * given, results are ignored here.
     */
    private void showCoupleFileError(int sendResult){
        if(StringUtils.isNotBlank(sendSuccessUrlCallback)){
            if (sendResult == 0){
                CustomUrlCallbackUtil.requestSuccess(sendSuccessUrlCallback);
            }else {
                CustomUrlCallbackUtil.requestFailed(sendSuccessUrlCallback);
            }
        }
    }



    @Override
    @OnClick({com.lc.library.R.id.llBack, R.id.li_toSelectFriend, com.yunbiaoju.online.R.id.cb_allSelect})
    public void onClicks(View view) {
        int i = view.getId();
        // Back goes through initRecyclerView, and every other bound view keeps the parent's
        // handling.
        if (i == com.lc.library.R.id.llBack) {
            initRecyclerView();
        } else {
            super.onClicks(view);
        }
    }

    private void initRecyclerView() {
        Intent intent = new Intent();
        if(StringUtils.isNotBlank(callbackMethod)){
            intent.putExtra("_callback_method", callbackMethod);
            // Code 111 carries the callback method; with no method, no result is set before
            // finishing.
            setResult(111, intent);
        }
        finish();
    }

    private void bindSelectAllListener() {
        Intent intent = new Intent();
        if(StringUtils.isNotBlank(callbackMethod)){
            intent.putExtra("_callback_method", callbackMethod);
            // RESULT_OK is returned either way, and the callback method rides along only when
            // present.
            setResult(RESULT_OK, intent);
        }else {
            setResult(RESULT_OK);
        }
        finish();
    }




}
