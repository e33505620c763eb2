/*
 * Shares one message, described by the body, data-type and URL-encoded JSON data extras, to every
 * conversation chosen on the inherited list. dispatchShare wraps data-type, the success URL and
 * the parsed data into one JSON payload. It then sends that payload to each contact by one of
 * three paths, chosen by conversation kind and cached room data. Unlike the multi-message screen,
 * this one waits for a send result. A success reports to the URL, sets RESULT_OK and closes the
 * screen, while a failure shows a toast and leaves it open. Back closes it with result code 111.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CustomUrlCallbackUtil;
import zenmeto.cn.xiaohui.im.AbstractGroupConversation;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.json.JSONObject;

@Route(path = "/im/send_msg")
public class ShareConversationListNewVersionActivity extends ShareConversationListActivity {

    private static final String TAG = "ShareConversationListNewVersionActivity";

    /**
     * These fields are filled by ARouter injection and then overwritten in readIntentArgs, where
     * body and data are URL-decoded.
     */
    @Autowired
    public String body, data;
    @Autowired(name = "data-type")
    public String dataType;
    @Autowired(name = "_callback_method")
    public String callbackMethod;
    @Autowired(name = "_send_success_url_callback")
    public String sendSuccessUrlCallback;

    @Override
    protected void readIntentArgs() {
        super.readIntentArgs();
        Intent intent = getIntent();
        body = StringUtils.decodeURLToUTF8(intent.getStringExtra("body"));
        dataType = intent.getStringExtra("data-type");
        data = StringUtils.decodeURLToUTF8(intent.getStringExtra("data"));
        callbackMethod = intent.getStringExtra("_callback_method");
        sendSuccessUrlCallback = intent.getStringExtra("_send_success_url_callback");
        // Only body and data-type are required; data and both callback extras may be missing.
        if (body == null || dataType ==null){
            showToast("参数异常");
            finish();
            return ;
        }
    }



    @Override
    protected void dispatchShare(List<Conversation> contacts) {
        if (contacts == null || contacts.size() <= 0) {
            displayToast(R.string.cloud_account_desktop_live_no_contact_selected);
            return;
        }
        // The data string is parsed on each dispatch and nested under data as a JSON object, not
        // as a string.
        JSONObject dataObj = JSONConstructor.builder(data).build();
        // The same payload object goes to every contact, and body and dataType are sent alongside
        // it rather than inside it.
        JSONObject message = JSONConstructor.builder()
                .put("data-type",dataType)
                .put("_send_success_url_callback",sendSuccessUrlCallback)
                .put("data",dataObj).build();
        //分享消息
        for (Conversation contact : contacts) {
            ChatType chatType = contact.getChatType();
            if(contact instanceof AbstractGroupConversation){
                AbstractGroupConversation conversation = (AbstractGroupConversation) contact;
                long rosterId = conversation.getSubjectId();
                String groupId = conversation.getTitle();
                ChatRoomEntity mChatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(contact.getTargetAtDomain());
                // Only a cached room with a non-empty ref IM user name takes the room-setting
                // path.
                if (mChatRoomEntity != null && !TextUtils.isEmpty(mChatRoomEntity.getRefImUserName())){
                    // Asynchronous: the send happens inside the callback, with flag 0 when
                    // no-disturb is on and 1 otherwise, and the room's natural name and subject id
                    // as the group name and id.
                    GroupChatService.getInstance().getChatRoomSetting(mChatRoomEntity.getImRoomId(), null, 6, new GroupChatService.GetRoomNoDisturbEnable() {
                        @Override
                        public void callback(boolean isEnableNoDistrub) {
                            CommonMessageService.getInstance().shareMessage(body,
                                    dataType, contact.getTargetNickName(),
                                    message.toString(), mChatRoomEntity.getNaturalName(), mChatRoomEntity.getSubjectId(),
                                    contact.getTargetAtDomain(), ChatType.group, this::onShareResult, isEnableNoDistrub ? 0 : 1);
                        }

                        private void onShareResult(int result, AbstractIMMessage message) {
                            showCoupleFileError(result);
                        }
                    }, (result, errMsg) -> {
                        // If the setting request fails, the send still goes out with the
                        // conversation title, its subject id and flag 1.
                        shareToGroupConversation(contact, message, groupId, rosterId, result, errMsg);
                    });
                }else {
                    // Other groups, and a group with no cached ChatRoomEntity: unlike the
                    // multi-message screen, these sends use the contact's nickname rather than the
                    // current user's name.
                    CommonMessageService.getInstance().shareMessage(body,
                            dataType, contact.getTargetNickName(),
                            message.toString(), groupId, rosterId,
                            contact.getTargetAtDomain(), chatType, this::onGroupFileSentCallback,-1);
                }
            }else {
                // Direct chats send with a null group name and group id 0L.
                CommonMessageService.getInstance().shareMessage(body,
                        dataType, contact.getTargetNickName(),
                        message.toString(), null, 0L,
                        contact.getTargetAtDomain(), chatType, this::onCoupleFileSentCallback,-1);
            }

        }
    }

    /**
     * 分享群聊天
     */
    private void shareToGroupConversation(Conversation contact,JSONObject message, String target_nick_name, long group_id, int result, String errMsg) {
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
    private void showCoupleFileError(int sendResult){
        if(StringUtils.isNotBlank(sendSuccessUrlCallback)){
            if (sendResult == 0){
                CustomUrlCallbackUtil.requestSuccess(sendSuccessUrlCallback);
            }else {
                CustomUrlCallbackUtil.requestFailed(sendSuccessUrlCallback);
            }
        }
        // Each result is handled on its own, so with several contacts the first success ends the
        // screen and every failure shows its own toast.
        if (sendResult == 0){
            bindSelectAllListener();
        }else {
            ToastUtils.showShort(Cxt.getStr(sendResult));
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
            // RESULT_OK is returned either way, and the callback method is attached only when
            // present.
            setResult(RESULT_OK, intent);
        }else {
            setResult(RESULT_OK);
        }
        finish();
    }




}
