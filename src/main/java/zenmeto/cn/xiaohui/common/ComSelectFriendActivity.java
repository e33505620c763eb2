/*
 * Shows the signed-in user's contacts as a list grouped by letter so that one can be picked.
 * onCreate sets up the RecyclerView and its divider, attaches the letter index bar to the list,
 * and then asks the contacts service for the contacts. The success callback turns each contact
 * into a ComMemberListItem keyed by the pinyin first letter of its nickname. It then sorts the
 * items with "#" entries last and hands them to the adapter. The toolbar back button closes the
 * screen.
 */
package zenmeto.cn.xiaohui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;

public class ComSelectFriendActivity extends BaseNeedLoginBizActivity {
    /**
     * Shared service instance; it returns results through the two callbacks passed in
     * loadContacts.
     */
    private IMContactsService contactsService = IMContactsService.getInstance();
    private ComFriendListAdapter adapter;
    private  LinearLayoutManager layoutManager;
    /**
     * Items built by showContacts are appended to this list, and this same list object is passed
     * to the adapter.
     */
    private List<ComMemberListItem> memberList = new ArrayList<>();

    /**
     * Only the back button is wired here, and it just finishes the activity.
     */
    @OnClick({com.yunbiaoju.online.R.id.toolbar_back})
    public void onClicks(View v){
        if(v.getId() == com.yunbiaoju.online.R.id.toolbar_back){
            finish();
        }
    }

    @BindView(com.yunbiaoju.online.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(R.id.rv_memberList)
    RecyclerView rvMemberList;
    @BindView(R.id.letter_index_view)
    LetterIndexBubbleView letterIndexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_select_friend);

        // The adapter must exist before contacts arrive, because showContacts calls
        // adapter.setList on it.
        initRecyclerView();
        bindLetterIndex();
        loadContacts();
    }


    private void loadContacts(){
        // showContacts is the success callback; handleBizError, which is not defined in this
        // class, is the failure callback.
        contactsService.loadContactsListFromNet(this::showContacts,this::handleBizError);
    }

    private void bindLetterIndex() {
        this.letterIndexView.bindRecyclerView(rvMemberList);
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        rvMemberList.setLayoutManager(layoutManager);
        // The divider follows the layout manager's orientation, which is vertical by default. Its
        // drawable is replaced two lines below with the message list divider.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        rvMemberList.addItemDecoration(dividerItemDecoration);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.message_list_divider));
        adapter = new ComFriendListAdapter();
        rvMemberList.setAdapter(adapter);
    }

    private void showContacts(List<ContactImInfo> contacts){
        for(int i=0; i<contacts.size(); i++){
            ComMemberListItem comMemberListItem = new ComMemberListItem();

            ContactImInfo contactImInfo = contacts.get(i);
            String username = contactImInfo.getNickName();
            // This letter is the key for sorting and for the letter groups; "#" is the one value
            // that compareByLetter treats specially.
            String firstLetterPinyin = OcPinYinUtil.getOnePinyinFirstCase(username);
            comMemberListItem.setHead(contactImInfo.getAvatar());
            comMemberListItem.setImNameStr(contactImInfo.getJgImUsername());
            comMemberListItem.setNickName(username);
            // Only contacts flagged isAppNew can be selected.
            comMemberListItem.setCanSelected(contactImInfo.isAppNew());
            comMemberListItem.setFriendId(contactImInfo.getFriendId());
            comMemberListItem.setMobilePhone(contactImInfo.getMobile());
            // The domain address is the IM username with a fixed domain suffix appended.
            comMemberListItem.setUserAtDomain(contactImInfo.getJgImUsername() + "@chat.example");

            comMemberListItem.setFirstLetter(firstLetterPinyin);
            memberList.add(comMemberListItem);
        }
        // Collections.sort is stable, so contacts with the same letter keep the order in which
        // they were received.
        Collections.sort(memberList, (bean1, bean2) -> compareByLetter(bean1, bean2));
        adapter.setList(memberList);
        adapter.notifyDataSetChanged();
        // Jump back to the top so the list starts at the first letter group.
        rvMemberList.scrollToPosition(0);
    }

    /**
     * Orders items by first letter, with every "#" item after all the others. Example: "#" vs "A"
     * returns 1, "A" vs "#" returns -1 and "#" vs "#" returns 0. "B" vs "A" falls through to
     * String.compareTo, which gives a positive number.
     */
    private static int compareByLetter(ComMemberListItem bean1, ComMemberListItem bean2) {
        if ("#".equals(bean2.getFirstLetter())) {
            return "#".equals(bean1.getFirstLetter()) ? 0 : -1;
        } else if ("#".equals(bean1.getFirstLetter())) {
            return 1;
        } else {
            return bean1.getFirstLetter().compareTo(bean2.getFirstLetter());
        }
    }
}
