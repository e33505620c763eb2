/*
 * Lets the user pick contacts from a searchable, letter-indexed list. It then returns the picks to
 * the caller or creates or extends a group chat, depending on the "fromType" extra. onCreate runs
 * initViews (mode flags, adapter, loading dialog), then initListeners (select-all box, search box,
 * counter), then initData (room and topic extras, and the network contact load that fills
 * allMembers and preselects "filterList"). The adapter owns the checked set. tv_finish routes it
 * by fromType to returnImUserNames, returnUserViewModels or handleCreateOrInvite.
 * handleCreateOrInvite either invites into the room named by "im_room_name" or creates a new room
 * and opens it.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.yunbiaoju.online.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.GroupMessageService;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;
import zenmeto.cn.xiaohui.system.AppManager;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class SelectComChatMemberActivity extends BaseNeedLoginBizActivity {
    @BindView(R.id.cb_allSelect)
    CheckBox cbAllSelect;

    @BindView(zenmeto.cn.xiaohui.R.id.et_search)
    EditText etSearch;
    private LinearLayoutManager layoutManager;

    @BindView(zenmeto.cn.xiaohui.R.id.iv_clear)
    ImageView ivClear;
    private String imRoomName;
    private long subjectId;

    @BindView(zenmeto.cn.xiaohui.R.id.letter_index_view)
    LetterIndexBubbleView letterIndexView;

    @BindView(zenmeto.cn.xiaohui.R.id.li1)
    LinearLayout liCheckAll;
    /**
     * Members the caller marks as already chosen; they are preselected in the adapter and change
     * the select-all count in updateCheckAllState.
     */
    private List<ComMemberListItem> filterList;
    private String mucName;
    private String topicName;
    /**
     * Mode from the intent. Value 1 is the meeting picker, 2 and 4 return IM names, 5 returns the
     * items, 3 invites and then just closes, and any other value creates or invites and opens the
     * chat.
     */
    private int fromType;

    @BindView(zenmeto.cn.xiaohui.R.id.rv_memberList)
    RecyclerView rvMemberList;

    @BindView(R.id.toolbar_back)
    LinearLayout toolbarBack;

    @BindView(R.id.tv_finish)
    TextView tvFinish;

    @BindView(zenmeto.cn.xiaohui.R.id.tv_selectmeeting_hint)
    TextView tvSelectMemberLimit;

    @BindView(zenmeto.cn.xiaohui.R.id.tv_selected)
    TextView tvSelected;
    /**
     * Set while the code itself changes cbAllSelect, so the box's listener does not treat that
     * change as a user's select-all or deselect-all.
     */
    private boolean suppressCheckEvent;
    private String logTag = SelectComChatMemberActivity.class.getSimpleName();
    /**
     * Every loaded contact, in load order. The search falls back to it when the query is blank.
     */
    private List<ComMemberListItem> allMembers = new ArrayList();
    /**
     * A reused list handed to the adapter by checkAllMembers and uncheckAllMembers; each of those
     * clears it first.
     */
    List<ComMemberListItem> checkedMembers = new ArrayList();
    List<ComMemberListItem> searchResults = new ArrayList();
    private IMContactsService imContactsService = IMContactsService.getInstance();
    private GroupChatService groupChatService = GroupChatService.getInstance();
    /**
     * Reused output buffers for collectSelectedImNames and collectImNames. Each call clears and
     * refills its buffer, so an earlier returned list changes when the method runs again.
     */
    private List<String> memberNames = new ArrayList();
    private List<String> imNames = new ArrayList();
    protected LoadingDialog loadingDialog;
    protected ComMemberListAdapter memberAdapter;
    private UserService userService = UserService.getInstance();
    /**
     * Chooses the "_afo" variant of the invite tip strings.
     */
    private boolean allForOneEnv = false;
    private boolean fromCreateGroup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_select_comchat_member);
        ButterKnife.bind(this);
        long iniViewsStartTimestamp = System.currentTimeMillis();
        initViews();
        LogUtils.v(this.logTag, "iniView last:" + (System.currentTimeMillis() - iniViewsStartTimestamp) + "ms");
        long iniListenersStartTimestamp = System.currentTimeMillis();
        initListeners();
        LogUtils.v(this.logTag, "initListener last:" + (System.currentTimeMillis() - iniListenersStartTimestamp) + "ms");
        long iniDataStartTimestamp = System.currentTimeMillis();
        initData();
        LogUtils.v(this.logTag, "initData last:" + (System.currentTimeMillis() - iniDataStartTimestamp) + "ms");
    }

    @OnClick({R.id.toolbar_back, R.id.tv_finish, R.id.tv_selected})
    public void onClicks(View view) {
        // fromType 2 sets fromFileTransfer and 4 sets fromDiscuss. Either flag sends IM names
        // back, so both modes share returnImUserNames.
        int fromDiscuss = 0;
        int fromFileTransfer =0;
        int resId = view.getId();
        if (resId != R.id.toolbar_back) {
            if (resId == R.id.tv_finish) {
                if (this.fromType == 2) {
                    fromFileTransfer = 1;
                }
                if (this.fromType == 4) {
                    fromDiscuss = 1;
                }
                if (fromFileTransfer != 0 || fromDiscuss != 0) {
                    returnImUserNames();
                } else if (this.fromType == 5) {
                    returnUserViewModels();
                } else {
                    handleCreateOrInvite();
                }
            } else if (resId == R.id.tv_selected) {
                openSelectedList();
            }
        } else {
            finish();
        }
    }

    private void returnImUserNames() {
        // Taps are ignored while the loading dialog is showing, so a create or invite already in
        // progress is not started again.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            return;
        }
        List<ComMemberListItem> checkItemList = this.memberAdapter.getCheckItemList();
        // An empty selection shows a toast and keeps the screen open, with no result set.
        if (checkItemList == null || checkItemList.size() == 0) {
            displayToast(getString(zenmeto.cn.xiaohui.R.string.groupchat_checkmembernull));
            return;
        }
        Intent intent = new Intent();
        // The caller receives only the IM user names of the checked items, built in the shared
        // imNames buffer.
        intent.putExtra("KEY_OF_IM_USER_NAMES", (Serializable) collectImNames(checkItemList));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void returnUserViewModels() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            return;
        }
        List<ComMemberListItem> checkItemList = this.memberAdapter.getCheckItemList();
        if (checkItemList == null || checkItemList.size() == 0) {
            displayToast("请选择至少一位人员");
            return;
        }
        Intent intent = new Intent();
        // Mode 5 returns the checked ComMemberListItem objects themselves rather than their names.
        intent.putExtra("KEY_OF_USER_VIEW_MODEL", (Serializable) checkItemList);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void handleCreateOrInvite() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            return;
        }
        List<ComMemberListItem> checkItemList = this.memberAdapter.getCheckItemList();
        if (checkItemList == null || checkItemList.size() == 0) {
            displayToast(getString(zenmeto.cn.xiaohui.R.string.groupchat_checkmembernull));
        } else if (this.fromCreateGroup && checkItemList.size() <= 1) {
            displayToast(getString(zenmeto.cn.xiaohui.R.string.groupchat_checkmemberless));
        } else {
            List<String> checkedImNames = collectImNames(checkItemList);
            if (this.fromType == 1) {
                // Meeting mode caps the count at 15. With 16 checked names the toast shows and no
                // result is set.
                if (checkedImNames.size() > 15) {
                    displayToast(getString(zenmeto.cn.xiaohui.R.string.limit_videometting_num));
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("meetingMembers", (Serializable) checkItemList);
                intent.putExtra("meetingMemberStr", (Serializable) checkedImNames);
                setResult(RESULT_OK, intent);
                finish();
            } else if (this.imRoomName == null) {
                createChatRoom();
            } else if (checkedImNames.size() > 200) {
                displayToast(getString(zenmeto.cn.xiaohui.R.string.user_im_group_invite_member_limit, new Object[]{200}));
            } else {
                this.loadingDialog.setMessage(getString(zenmeto.cn.xiaohui.R.string.load_iviting));
                this.loadingDialog.show();
                // The call passes onInviteSuccess and onInviteError as callbacks; both close the
                // loading dialog shown just above.
                this.groupChatService.inviteToRoom(this.imRoomName, this.mucName, checkedImNames, "", this::onInviteSuccess,
                        this::onInviteError);
            }
        }
    }

    private void onInviteSuccess() {
        this.loadingDialog.close();
        String currentUserTrueName = this.userService.getCurrentUser().getTrueName();
        String selectedMemberNames = buildMemberNamesText();

        // The tip names the current user and lists the checked nicknames joined by
        // buildMemberNamesText.
        String invitedTip = this.allForOneEnv ? getString(zenmeto.cn.xiaohui.R.string.user_im_group_invite_members_after_create_afo, new Object[]{currentUserTrueName, selectedMemberNames}) : getString(zenmeto.cn.xiaohui.R.string.user_im_group_invite_members_after_create, new Object[]{currentUserTrueName, selectedMemberNames});
        // The room address is imRoomName + "@" + mucName; for example "r1" and "conf" give
        // "r1@conf".
        GroupMessageService groupMessageService = new GroupMessageService(this.imRoomName + "@" + this.mucName, Long.valueOf(this.subjectId), this.topicName);
        groupMessageService.addInvitedTip(invitedTip);
        // Mode 3 only confirms and closes. Every other mode goes on to open the group chat.
        if (this.fromType == 3) {
            ToastUtils.showLong("添加成员成功");
            finish();
            return;
        }
        openChatGroup(this.topicName, this.imRoomName + "@" + this.mucName, Long.valueOf(this.subjectId));
    }

    private void onInviteError(int code, String errorMsg) {
        this.loadingDialog.close();
        handleBizError(code, errorMsg);
    }

    /**
     * Maps each selected item to its IM name in order, using the shared imNames buffer.
     */
    private List<String> collectImNames(List<ComMemberListItem> selectedItems) {
        this.imNames.clear();
        for (int i = 0; i < selectedItems.size(); i++) {
            this.imNames.add(selectedItems.get(i).getImNameStr());
        }
        return this.imNames;
    }

    /**
     * Passes the adapter's current checked items to SeeSelectedListActivity, which reads them from
     * "checkItemList".
     */
    private void openSelectedList() {
        Intent intent = new Intent(this, SeeSelectedListActivity.class);
        intent.putExtra("checkItemList", (Serializable) this.memberAdapter.getCheckItemList());
        startActivity(intent);
    }

    /**
     * topicName is read from the intent again here, so the room is named by the current extra. The
     * 200-member cap matches the invite path.
     */
    private void createChatRoom() {
        this.topicName = getIntent().getStringExtra("topicName");
        List<String> selectedImNames = collectSelectedImNames();
        if (selectedImNames.size() > 200) {
            displayToast(getString(zenmeto.cn.xiaohui.R.string.user_im_group_invite_member_limit, new Object[]{200}));
        } else {
            this.loadingDialog.setMessage(getString(zenmeto.cn.xiaohui.R.string.load_creating));
            this.loadingDialog.show();
            // On success, fetchChatRoom receives the new room name, subject id and MUC name. On
            // failure, onCreateError closes the dialog and reports the error.
            this.groupChatService.addChatRoom(this.topicName, "", this.topicName, "", null, selectedImNames, "", this::fetchChatRoom,
                    this::onCreateError);
        }
    }

    /**
     * Fetches the newly created room from the network before opening it. On success it writes the
     * creation tip into the room and then calls onRoomCreated on the UI thread. On failure it
     * calls onRoomCreated directly, so the chat still opens but without the tip.
     */
    private void fetchChatRoom(String createdRoomName, long createdSubjectId, String createdMucName) {
        String imRoomFullName = createdRoomName + "@" + createdMucName;
        this.groupChatService.getChatRoomFromNet(createdRoomName, map -> {
            String selectedMemberNames = buildMemberNamesText();
            String currentUserTrueName = this.userService.getCurrentUser().getTrueName();
            String invitedTip = this.allForOneEnv ? this.getString(zenmeto.cn.xiaohui.R.string.user_im_group_invite_members_when_create_afo, new Object[]{currentUserTrueName, selectedMemberNames}) : this.getString(zenmeto.cn.xiaohui.R.string.user_im_group_invite_members_when_create, new Object[]{currentUserTrueName, selectedMemberNames});
            GroupMessageService groupMessageService = new GroupMessageService(imRoomFullName, Long.valueOf(createdSubjectId), this.topicName);
            groupMessageService.createInvitedTip(imRoomFullName, invitedTip, createdSubjectId, this.topicName);
            // The success path posts onRoomCreated to the UI thread because that method closes the
            // dialog, shows a toast and starts an activity.
            this.runOnUiThread(() -> {
                this.onRoomCreated(imRoomFullName, createdSubjectId);
            });
        }, false, (code, errorMsg) -> {
            onRoomCreated(imRoomFullName, createdSubjectId);
        });
    }

    /**
     * Closes any open CreateTopicActivity through AppManager, then opens the new room, and
     * openChatGroup finishes this picker.
     */
    private void onRoomCreated(String imRoomFullName, long createdSubjectId) {
        this.loadingDialog.close();
        displayToast(getString(zenmeto.cn.xiaohui.R.string.create_succseful));
        AppManager.getInstance().finishActivity(CreateTopicActivity.class);
        openChatGroup(this.topicName, imRoomFullName, createdSubjectId);
    }

    private void onCreateError(int code, String errorMsg) {
        this.loadingDialog.close();
        handleBizError(code, errorMsg);
    }


    /**
     * imRoomFullName is the full "room@muc" name.
     */
    private void openChatGroup(String groupTopicName, String imRoomFullName, Long subjectID) {
        // Opens the chat on the current chat server, then finishes this screen.
        ChatGroupActivity.goActivity(this, imRoomFullName, groupTopicName, subjectID, ChatServerService.getInstance().getCurrentChatServerId(), null, null);
        finish();
    }

    /**
     * Reads the adapter's checked items directly and fills the reused memberNames buffer with
     * their IM names.
     */
    private List<String> collectSelectedImNames() {
        this.memberNames.clear();
        List<ComMemberListItem> checkedItems = this.memberAdapter.getCheckItemList();
        for (int i = 0; i < checkedItems.size(); i++) {
            this.memberNames.add(checkedItems.get(i).getImNameStr());
        }
        return this.memberNames;
    }

    /**
     * Joins the checked nicknames with "、". For example, A, B and C give "A、B、C", and no checked
     * items give an empty string.
     */
    private String buildMemberNamesText() {
        StringBuilder selectedNames = new StringBuilder();
        List<ComMemberListItem> checkedItems = this.memberAdapter.getCheckItemList();
        for (int i = 0; i < checkedItems.size(); i++) {
            String name = checkedItems.get(i).getNickName();
            if (i != 0) {
                selectedNames.append("、");
            }
            selectedNames.append(name);
        }
        return selectedNames.toString();
    }

    private void initViews() {
        this.fromCreateGroup = getIntent().getBooleanExtra("isFromCreateGroup", false);
        this.fromType = getIntent().getIntExtra("fromType", 0);
        // This read replaces the value just taken from "isFromCreateGroup", so only the "from"
        // extra decides the two-member minimum.
        this.fromCreateGroup = getIntent().getBooleanExtra("from", false);
        // Meeting mode shows the limit hint and hides the select-all row. Every other mode does
        // the reverse.
        if (this.fromType == 1) {
            this.tvSelectMemberLimit.setVisibility(View.VISIBLE);
            this.liCheckAll.setVisibility(View.GONE);
        } else {
            this.tvSelectMemberLimit.setVisibility(View.GONE);
            this.liCheckAll.setVisibility(View.VISIBLE);
        }
        this.layoutManager = new LinearLayoutManager(this);
        this.rvMemberList.setLayoutManager(this.layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(this, this.layoutManager.getOrientation());
        this.rvMemberList.addItemDecoration(divider);
        divider.setDrawable(getResources().getDrawable(zenmeto.cn.xiaohui.R.drawable.message_list_divider));
        this.memberAdapter = new ComMemberListAdapter();
        this.rvMemberList.setAdapter(this.memberAdapter);
        // The counter starts at 0, because nothing is checked until contacts load.
        this.tvSelected.setText(getString(zenmeto.cn.xiaohui.R.string.comselectmember_selected, 0));
        this.loadingDialog = new LoadingDialog(this);
    }

    private void initListeners() {
        // Only user-driven changes reach checkAllMembers or uncheckAllMembers. Changes made by
        // updateCheckAllState are skipped through suppressCheckEvent.
        this.cbAllSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!this.suppressCheckEvent) {
                if (isChecked) {
                    checkAllMembers();
                } else {
                    uncheckAllMembers();
                }
            }
        });
        this.letterIndexView.bindRecyclerView(this.rvMemberList);
        // The adapter reports the checked count after it changes. The label is updated and the
        // select-all box is synced to match.
        this.memberAdapter.setCaculateTotalListener(count -> {
            this.tvSelected.setText(getString(zenmeto.cn.xiaohui.R.string.comselectmember_selected, count));
            updateCheckAllState(count);
        });
        this.etSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            // A blank query restores the full list. Any other text filters allMembers and shows
            // the clear icon.
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                if (StringUtils.isBlank(content)) {
                    SelectComChatMemberActivity.this.ivClear.setVisibility(View.GONE);
                    SelectComChatMemberActivity.this.memberAdapter.setMemberList(SelectComChatMemberActivity.this.allMembers);
                    SelectComChatMemberActivity.this.memberAdapter.notifyDataSetChanged();
                    return;
                }
                SelectComChatMemberActivity.this.ivClear.setVisibility(View.VISIBLE);
                SelectComChatMemberActivity.this.filterMembers(content);
            }
        });
        this.etSearch.setOnEditorActionListener((v, actionId, keyEvent) -> {
            // 3 is EditorInfo.IME_ACTION_SEARCH and 66 is KeyEvent.KEYCODE_ENTER. Any other action
            // returns false, so the system handles it.
            if (actionId != 3 && (keyEvent == null || keyEvent.getKeyCode() != 66)) {
                return false;
            }
            String replace = SelectComChatMemberActivity.this.etSearch.getText().toString();
            if (StringUtils.isBlank(replace)) {
                SelectComChatMemberActivity.this.ivClear.setVisibility(View.GONE);
                SelectComChatMemberActivity.this.memberAdapter.setMemberList(SelectComChatMemberActivity.this.allMembers);
                SelectComChatMemberActivity.this.memberAdapter.notifyDataSetChanged();
                return true;
            }
            SelectComChatMemberActivity.this.ivClear.setVisibility(View.VISIBLE);
            SelectComChatMemberActivity.this.filterMembers(replace);
            return true;
        });
        this.ivClear.setOnClickListener(v -> {
            // Setting empty text fires afterTextChanged, which restores the full list.
            SelectComChatMemberActivity.this.etSearch.setText("");
            SelectComChatMemberActivity.this.ivClear.setVisibility(View.GONE);
        });
    }

    /**
     * An item matches when its letter field contains the keyword with both upper-cased, or else
     * when its nickname contains the keyword exactly. For example, "ab" matches a letter field
     * "XABY". Matches go into the reused searchResults list, which becomes the adapter's displayed
     * list.
     */
    private void filterMembers(String keyword) {
        this.searchResults.clear();
        for (int i = 0; i < this.allMembers.size(); i++) {
            ComMemberListItem item = this.allMembers.get(i);
            if (item.getNickNameLetter() != null && item.getNickNameLetter().toUpperCase().contains(keyword.toUpperCase())) {
                this.searchResults.add(item);
            } else if (item.getNickName() != null && item.getNickName().contains(keyword)) {
                this.searchResults.add(item);
            }
        }
        this.memberAdapter.setMemberList(this.searchResults);
        this.memberAdapter.notifyDataSetChanged();
    }

    /**
     * The box is ticked only when the checked count equals the total. With preselected members the
     * total is all − preset + 1; for example, 10 members and 3 preset give 8. Each setChecked call
     * is wrapped in suppressCheckEvent so it does not check or uncheck every member.
     */
    private void updateCheckAllState(int checkedCount) {
        int totalAvailable;
        if (this.filterList == null || this.filterList.size() <= 0) {
            totalAvailable = this.allMembers.size();
        } else {
            totalAvailable = (this.allMembers.size() - this.filterList.size()) + 1;
        }
        if (totalAvailable == checkedCount) {
            this.suppressCheckEvent = true;
            this.cbAllSelect.setChecked(true);
            this.suppressCheckEvent = false;
            return;
        }
        this.suppressCheckEvent = true;
        this.cbAllSelect.setChecked(false);
        this.suppressCheckEvent = false;
    }

    /**
     * The label is reset here because this path sets the adapter's list directly.
     */
    private void uncheckAllMembers() {
        this.checkedMembers.clear();
        this.memberAdapter.setCheckItemList(this.checkedMembers);
        this.memberAdapter.notifyDataSetChanged();
        this.tvSelected.setText(getString(zenmeto.cn.xiaohui.R.string.comselectmember_selected, 0));
    }

    /**
     * Every loaded member is added, whether or not its can-selected flag is set, and whatever the
     * search is currently showing.
     */
    private void checkAllMembers() {
        this.checkedMembers.clear();
        this.checkedMembers.addAll(this.allMembers);
        this.memberAdapter.setCheckItemList(this.checkedMembers);
        this.memberAdapter.notifyDataSetChanged();
        this.tvSelected.setText(getString(zenmeto.cn.xiaohui.R.string.comselectmember_selected, this.memberAdapter.getCheckItemList().size()));
    }

    private void initData() {
        // The "filterList" extra is read before the load starts, so the load callback can
        // preselect it.
        this.filterList = (List<ComMemberListItem>) getIntent().getSerializableExtra("filterList");
        this.allForOneEnv = getIntent().getBooleanExtra("isAllForOneEnv", false);
        this.imRoomName = getIntent().getStringExtra("im_room_name");
        this.mucName = getIntent().getStringExtra("muc_name");
        this.subjectId = getIntent().getLongExtra("subjectId", 0);
        this.topicName = getIntent().getStringExtra("topicName");
        long startTimestamp = System.currentTimeMillis();
        // When contacts arrive, allMembers is built. If preset members exist, they are marked
        // checked through setCheckItemListNotOnclic, and then the list redraws once. Load errors
        // go to handleBizError.
        this.imContactsService.loadContactsListFromNet(contactImInfos -> {
            LogUtils.v(this.logTag, "getList last:" + (System.currentTimeMillis() - startTimestamp) + "ms");
            if (this.filterList == null || this.filterList.size() <= 0) {
                buildMemberItems(contactImInfos);
            } else {
                long longStartTimestamp = System.currentTimeMillis();
                buildMemberItems(contactImInfos);
                LogUtils.v(this.logTag, "handleData last:" + (System.currentTimeMillis() - longStartTimestamp) + "ms");
                this.memberAdapter.setCheckItemListNotOnclic(this.filterList);
            }
            this.memberAdapter.notifyDataSetChanged();
        }, this::handleBizError);
    }

    /**
     * Appends one item per contact to allMembers without clearing it first. The can-selected flag
     * comes from isAppNew, and the pinyin first letter is used for the letter index.
     */
    private void buildMemberItems(List<ContactImInfo> contactImInfo)
    {
        for (int i = 0; i < contactImInfo.size(); i++) {
            ComMemberListItem comMemberListItem = new ComMemberListItem();
            ContactImInfo contactImInfo_tmp = contactImInfo.get(i);

            String nickName = contactImInfo_tmp.getNickName();
            String image = contactImInfo_tmp.getAvatar();

            comMemberListItem.setHead(image);
            comMemberListItem.setImNameStr(contactImInfo_tmp.getJgImUsername());
            comMemberListItem.setNickName(nickName);
            comMemberListItem.setCanSelected(contactImInfo_tmp.isAppNew());
            comMemberListItem.setMobilePhone(contactImInfo_tmp.getMobile());
            comMemberListItem.setNickNameLetter(contactImInfo_tmp.getNickNameLetter());

            comMemberListItem.setFirstLetter(OcPinYinUtil.getOnePinyinFirstCase(nickName));
            this.allMembers.add(comMemberListItem);
        }
        // The full list becomes the displayed list, and the view scrolls back to the first row.
        this.memberAdapter.setMemberList(this.allMembers);
        this.rvMemberList.scrollToPosition(0);
    }
}
