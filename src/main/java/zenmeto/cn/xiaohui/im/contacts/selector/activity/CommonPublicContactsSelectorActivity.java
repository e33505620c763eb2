/*
 * Variant of the SelectComChatMemberActivity member picker that hands the checked members back
 * instead of acting on them. A tap on finish is handled here, and every other bound click goes to
 * the parent. The checked items become SelectedConversation objects with nick name, IM name,
 * avatar, mobile and a fixed XMPP domain. They are stored under SELECTED_CONTACT in the starting
 * intent, which is returned with RESULT_OK.
 */
package zenmeto.cn.xiaohui.im.contacts.selector.activity;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.yunbiaoju.online.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.im.contacts.selector.bean.SelectedConversation;
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem;
import zenmeto.cn.xiaohui.im.groupchat.discuss.SelectComChatMemberActivity;

/**
 * 通用人员选择，返回所选成员
 */

public class CommonPublicContactsSelectorActivity extends SelectComChatMemberActivity {


    @OnClick({2131299502, 2131300189})
    @Override
    public void onClicks(View view) {
        // Only tv_finish is handled here; toolbar_back and any other id fall through to
        // super.onClicks.
        switch (view.getId()) {
            case R.id.tv_finish:
                returnImUserNames();
                break;
            default:
                super.onClicks(view);
                break;
        }
    }

    private void returnImUserNames() {
        // Ignores the tap while the loading dialog is showing.
        if (loadingDialog != null && loadingDialog.isShowing())
            return;

        List<ComMemberListItem> selectedItems = memberAdapter.getCheckItemList();
        // An empty or null check list shows a toast and keeps the screen open without setting a
        // result.
        if (selectedItems == null || selectedItems.size() == 0) {
            displayToast(getString(zenmeto.cn.xiaohui.R.string.user_im_no_select_error));
            return;
        }

        List<SelectedConversation> selectedConversations = new ArrayList<>();

        for (ComMemberListItem item : selectedItems) {
            SelectedConversation selectedConversation = new SelectedConversation();
            selectedConversation.setTrueName(item.getNickName());
            selectedConversation.setImUserName(item.getImNameStr());
            selectedConversation.setAvatar(item.getHead());
            selectedConversation.setMobile(item.getMobilePhone());
            selectedConversation.setXmppDomain("chat.example");

            selectedConversations.add(selectedConversation);
        }

        Intent intent = getIntent();

        // The cast selects the Serializable overload of putExtra; the list's elements must be
        // serializable as well for the extra to be written.
        intent.putExtra("SELECTED_CONTACT", (Serializable) selectedConversations);

        setResult(RESULT_OK, intent);
        finish();
    }
}
