/*
 * Reuses the SelectOriginContactPeopleActivity picker with the chat-group row hidden, and returns
 * the picked conversations to the caller instead of acting on them. finishWithResult maps each
 * selected conversation to a SelectedConversation with its name, IM user name, avatar and a fixed
 * XMPP domain, adding the mobile number for CoupleConversation entries. It puts the list under
 * SELECTED_CONTACT and finishes with RESULT_OK.
 */
package zenmeto.cn.xiaohui.im.contacts.selector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.CoupleConversation;
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.im.contacts.selector.bean.SelectedConversation;

/**
 * 通用人员选择，返回所选会话的联系人
 */
public class CommonEnterpriseContactsSelectorActivity extends SelectOriginContactPeopleActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.rlSelectChatGroup.setVisibility(View.GONE);

    }


    @Override
    protected void finishWithResult() {

        // The starting intent is reused as the result, so any extras the caller passed come back
        // alongside SELECTED_CONTACT.
        Intent intent = getIntent();

        ArrayList<SelectedConversation> selectedConversations = new ArrayList<>();

        for (Conversation conversation : this.selectedConversations) {
            SelectedConversation selectedConversation = new SelectedConversation();

            selectedConversation.setTrueName(conversation.getTargetNickName());
            selectedConversation.setImUserName(conversation.getTargetImUserName());
            selectedConversation.setAvatar(conversation.getIconUrl());
            if (conversation instanceof CoupleConversation) {
                selectedConversation.setMobile(((CoupleConversation) conversation).getMobile());
            }
            selectedConversation.setXmppDomain("chat.example");

            selectedConversations.add(selectedConversation);
        }

        intent.putExtra("SELECTED_CONTACT", selectedConversations);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    protected boolean checkMembersValid() {
        if (this.selectedImUserNames == null || this.selectedImUserNames.size() == 0) {
            displayToast(getString(R.string.user_im_no_select_error));
            tvFinish.setEnabled(true);
            return true;
        }
        return false;
    }
}
