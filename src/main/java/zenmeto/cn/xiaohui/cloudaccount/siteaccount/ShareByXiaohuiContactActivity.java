/*
 * Lets the user pick friends from a contact list fetched over the network and hands them back as
 * user conversations. onCreate reads the launch extras, builds the list with an empty adapter,
 * binds the select-all box, and then starts the load. When contacts arrive, fillMembers turns them
 * into list items and decides which start checked and which cannot be toggled. checkedMembers is
 * the shared selection: fillMembers and the select-all handlers edit it and then pass it to the
 * adapter. Tapping finish reads the adapter's checked items, returns them in the result intent and
 * also saves them as JSON.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.yunbiaoju.online.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.OnPlayDetailActivity;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.accountassociation.UserBlackListService;
import zenmeto.cn.xiaohui.im.bean.UserBlackListBean;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

public class ShareByXiaohuiContactActivity extends BaseNeedLoginBizActivity {
    @BindView(R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(zenmeto.cn.xiaohui.R.id.tv_selected)
    TextView tvSelected;
    @BindView(R.id.tv_finish)
    TextView tvFinish;
    @BindView(R.id.cb_allSelect)
    CheckBox cbAllSelect;
    @BindView(zenmeto.cn.xiaohui.R.id.rv_memberList)
    RecyclerView rvMemberList;
    @BindView(zenmeto.cn.xiaohui.R.id.letter_index_view)
    LetterIndexBubbleView letterBubbleView;

    private String tag = "ShareByXiaohuiContactActivity";
    private String extraValueA;
    private String extraValueB;
    private String extraValueC;
    /**
     * Contact names passed in by the caller, with the user's blacklisted IM names appended in
     * initList. fillMembers makes matching rows unclickable and records them in filteredMembers
     * unless selectedImList already locked them.
     */
    private List<String> filterList;//过滤掉的
    private List<String> defaultSelectList;//用来接收默认选中的
    /**
     * The current selection. Every change is made in this list and then handed to the adapter
     * again with setCheckItemList before a redraw. finish reads the adapter's getCheckItemList
     * rather than this field.
     */
    List<ComMemberListItem> checkedMembers = new ArrayList<>();
    private boolean shareCloudAccount;
    private LinearLayoutManager layoutManager;
    /**
     * Names that must show as checked and cannot be unchecked from their row; fillMembers adds
     * matches to both checkedMembers and the unclickable list. Null when the extra is absent.
     */
    private List<String> selectedImList;
    private List<Integer> selectedIndexes;
    private ComSelectFriendListAdapter adapter;
    private ChatHistory chatHistory;
    private boolean fromForwarding;
    /**
     * Every contact as a list item, in the order the service returned them. It is only appended
     * to, and it is filled once by the single load started in onCreate.
     */
    private List<ComMemberListItem> allMembers = new ArrayList<>();
    /**
     * Members left out by select-all: filterList matches that selectedImList had not already
     * locked.
     */
    private List<ComMemberListItem> filteredMembers = new ArrayList<>();
    private IMContactsService contactsService = IMContactsService.getInstance();
    private String cloudAccountId;
    private CloudAccountType cloudAccountType;
    private String displayName;
    private String permissionStr;
    private long shareSeconds;
    private String remark;
    private boolean allowShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_select_comchat_member);
        initList();
        bindListeners();
        loadContacts();
    }


    /**
     * Back closes the screen without setting a result. Finish returns RESULT_OK on the launching
     * intent itself, so the caller gets back every extra it sent plus "list", an ArrayList of
     * Conversation objects.
     */
    @OnClick({R.id.toolbar_back, R.id.tv_finish})
    public void onClicks(View view) {
        int i = view.getId();
        if (i == R.id.toolbar_back) {
            finish();
        } else if (i == R.id.tv_finish) {

            Intent intent = getIntent();
            final List<Conversation> recentConversationList = buildSelectedConversations();
            intent.putExtra("list", (Serializable) recentConversationList);
            // The same list is also written as JSON under key_contact in the transfer_data store,
            // so it can be read without the result intent.
            KeyValueDao.getDao("transfer_data").save("key_contact", GsonUtil.objToJsonStr(recentConversationList));

            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Turns each of the adapter's checked items, in the adapter's order, into one user-type
     * Conversation carrying the member's at-domain and nickname. A null checked list gives an
     * empty list, so finishing with nothing picked still returns RESULT_OK with an empty "list".
     */
    private List<Conversation> buildSelectedConversations() {
        List<Conversation> list = new ArrayList<>();

        List<ComMemberListItem> checkItemList = adapter.getCheckItemList();
        if (checkItemList != null) {
            for (ComMemberListItem item : checkItemList) {
                Conversation conversation = new Conversation();
                conversation.setChatType(ChatType.user);
                conversation.setTargetAtDomain(item.getUserAtDomain());
                conversation.setTargetNickName(item.getNickName());
                list.add(conversation);
            }
        }
        return list;
    }

    /**
     * Reads the selection extras and sets up the list. filterList becomes a fresh list when its
     * extra is absent, so the blacklist names can always be appended. The adapter is created here,
     * before any contacts exist, and is given checkedMembers as its selection.
     */
    private void initList() {
        extraValueA = getIntent().getStringExtra(OnPlayDetailActivity.EXTRA_PLAY_ID);
        extraValueB = getIntent().getStringExtra(OnPlayDetailActivity.EXTRA_DESKTOP_NAME);
        extraValueC = getIntent().getStringExtra(OnPlayDetailActivity.EXTRA_TOPIC);
        filterList = getIntent().getStringArrayListExtra("filterList");

        if (null == filterList) {
            filterList = new ArrayList<>();
        }
        // Blacklisted IM names join filterList, so blocked contacts become unclickable in
        // fillMembers in the same way as caller-filtered ones.
        UserBlackListBean userBlackListBean = UserBlackListService.getInstance().getUserBlackList();
        if (userBlackListBean != null) {
            if (userBlackListBean.getImUserNames() != null && userBlackListBean.getImUserNames().size() > 0) {
                filterList.addAll(userBlackListBean.getImUserNames());
            }
        }

        // Both lists may be null; fillMembers tests them with CommonUtils.isListEmpty before
        // looping.
        selectedImList = getIntent().getStringArrayListExtra("selectedImList");
        defaultSelectList = getIntent().getStringArrayListExtra("default_select");
        tvSelected.setText(zenmeto.cn.xiaohui.R.string.selectcontact_title);
        tvFinish.setText(zenmeto.cn.xiaohui.R.string.sendtofriend);

        layoutManager = new LinearLayoutManager(this);
        rvMemberList.setLayoutManager(layoutManager);

        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this,
                layoutManager.getOrientation());
        rvMemberList.addItemDecoration(mDividerItemDecoration);
        mDividerItemDecoration.setDrawable(getResources()
                .getDrawable(zenmeto.cn.xiaohui.R.drawable.message_list_divider));
        adapter = new ComSelectFriendListAdapter();
        adapter.setCheckItemList(checkedMembers);
        rvMemberList.setAdapter(adapter);

        // Only the presence of the from_notice key counts, whatever its value; it relabels the
        // finish button.
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("from_notice")) {
                    tvFinish.setText(zenmeto.cn.xiaohui.R.string.finish);
                }
            }
        }
    }

    private void bindListeners() {
        // Checking the box selects everyone except filtered members; unchecking it empties the
        // whole selection.
        cbAllSelect.setOnCheckedChangeListener((buttonView, isChecked) -> onAllSelectChanged(buttonView, isChecked));
        letterBubbleView.bindRecyclerView(rvMemberList);
    }

    private void onAllSelectChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectAll();
        } else {
            clearSelection();
        }
    }


    /**
     * Because the list is emptied outright, this also drops the locked selectedImList entries and
     * the default selections.
     */
    private void clearSelection() {
        checkedMembers.clear();
        adapter.setCheckItemList(checkedMembers);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the selection from scratch rather than adding to it, so a filtered member that
     * started checked through defaultSelectList is dropped here.
     */
    private void selectAll() {
        checkedMembers.clear();
        // This copies allMembers except the filtered and blacklisted members, so only the locked
        // entries from selectedImList are checked among the unclickable ones.
        checkedMembers.addAll(allMembers);
        checkedMembers.removeAll(filteredMembers);
        adapter.setCheckItemList(checkedMembers);
        adapter.notifyDataSetChanged();
    }


    /**
     * The load is asynchronous, so the list stays empty until onContactsLoaded runs; failures go
     * to handleBizError.
     */
    private void loadContacts() {
        contactsService.loadContactsListFromNet(
                this::onContactsLoaded,
                this::handleBizError
        );
    }

    /**
     * fillMembers gives the adapter its new lists, and then the whole list is redrawn.
     */
    private void onContactsLoaded(List<ContactImInfo> contactImInfos) {
        fillMembers(contactImInfos);
        adapter.notifyDataSetChanged();
    }


    /**
     * Builds one item per contact and then applies three name lists in order: defaultSelectList
     * checks matches, selectedImList checks and locks them, and filterList locks the rest without
     * checking them. A name matches when it equals the member's full at-domain, or equals what
     * CommonUtils.subStringDomain returns for that at-domain with "@". Example: a member in both
     * defaultSelectList and filterList starts checked but cannot be toggled from its row.
     */
    private void fillMembers(List<ContactImInfo> contacts) {
        for (int i = 0; i < contacts.size(); i++) {
            ComMemberListItem comMemberListItem = new ComMemberListItem();
            ContactImInfo contactImInfo = contacts.get(i);
            String nickName = contactImInfo.getNickName();
            comMemberListItem.setHead(contactImInfo.getAvatar());
            comMemberListItem.setImNameStr(contactImInfo.getJgImUsername());
            comMemberListItem.setNickName(nickName);
            comMemberListItem.setFriendId(contactImInfo.getFriendId());
            // Only contacts flagged isAppNew are marked as selectable.
            comMemberListItem.setCanSelected(contactImInfo.isAppNew());
            comMemberListItem.setUserAtDomain(contactImInfo.getImAtDomain());

            // The first letter of the nickname's pinyin becomes the item's index letter.
            String firstLetter = OcPinYinUtil.getOnePinyinFirstCase(nickName);
            comMemberListItem.setFirstLetter(firstLetter);
            allMembers.add(comMemberListItem);
        }
        if (!CommonUtils.isListEmpty(defaultSelectList)) {

            for (ComMemberListItem comMemberListItem : allMembers) {
                for (String defaultImName : defaultSelectList) {
                    if (comMemberListItem.getUserAtDomain().equals(defaultImName) ||
                            CommonUtils.subStringDomain("@", comMemberListItem.getUserAtDomain()).equals(defaultImName)) {
                        // The contains check stops a member from being added twice when several
                        // names match it.
                        if (!checkedMembers.contains(comMemberListItem)) {
                            checkedMembers.add(comMemberListItem);
                        }
                    }
                }
            }
        }
        // Collects the rows whose checkbox cannot be toggled: locked selections and filtered
        // members.
        List<ComMemberListItem> disabledMembers = new ArrayList<>();
        if (!CommonUtils.isListEmpty(selectedImList)) {

            for (ComMemberListItem comMemberListItem : allMembers) {
                for (String selectImName : selectedImList) {
                    if (comMemberListItem.getUserAtDomain().equals(selectImName) ||
                            CommonUtils.subStringDomain("@", comMemberListItem.getUserAtDomain()).equals(selectImName)) {
                        disabledMembers.add(comMemberListItem);
                        if (!checkedMembers.contains(comMemberListItem)) {
                            checkedMembers.add(comMemberListItem);
                        }
                    }
                }
            }
        }
        if (!CommonUtils.isListEmpty(filterList)) {

            for (ComMemberListItem comMemberListItem : allMembers) {
                for (String selectImName : filterList) {
                    if (comMemberListItem.getUserAtDomain().equals(selectImName) ||
                            CommonUtils.subStringDomain("@", comMemberListItem.getUserAtDomain()).equals(selectImName)) {
                        // Members already locked through selectedImList are left out of
                        // filteredMembers, so select-all keeps them checked.
                        if (!disabledMembers.contains(comMemberListItem)) {
                            disabledMembers.add(comMemberListItem);
                            filteredMembers.add(comMemberListItem);
                        }
                    }
                }
            }
        }
        // Both lists are set here, before onContactsLoaded calls notifyDataSetChanged to redraw.
        adapter.setUnClickCheckBox(disabledMembers);
        adapter.setMemberList(allMembers);
        rvMemberList.scrollToPosition(0);
    }

    private void parseIntentExtras() {
        Intent intent = getIntent();
        chatHistory = (ChatHistory) intent.getSerializableExtra("chatHistory");
        fromForwarding = intent.getBooleanExtra("isFromForwarding", false);
        cloudAccountId=intent.getStringExtra("cloudAccountId");
        cloudAccountType=(CloudAccountType) intent.getSerializableExtra("cloudAccounType");
        displayName=intent.getStringExtra("displayName");
        shareSeconds= intent.getLongExtra("seconds", 0);
        remark=intent.getStringExtra("remark");
        shareCloudAccount = intent.getBooleanExtra("isShareCloudAccount", false);
        allowShare=intent.getBooleanExtra("allowShare",false);
        permissionStr=intent.getStringExtra("permissonStr");
    }
}
