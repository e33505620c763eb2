/*
 * Lets the user pick chat groups loaded through IMChatDataDao, with substring search, a select-all
 * box and optional video-meeting labels, and returns the picks to the caller as GroupConversation
 * objects in the result Intent. onCreate reads the preselect and lock id lists from the launch
 * Intent, then initRecyclerView builds the adapter, bindListeners wires the widgets and loadGroups
 * fills allGroups. The adapter shows either allGroups or searchResultGroups, and the searching
 * flag records which one, so select-all and the checkbox follow the visible list. A quit or
 * dismiss event removes one group and triggers a reload on an IO thread, whose result is merged
 * back on the UI thread.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.SoftInputUtils;
import com.yunbiaoju.online.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OriginSelectChatGroupActivity extends BaseNeedLoginBizActivity {
    /**
     * Tag under which pending JsonRestRequest calls are cancelled in onDestroy.
     */
    private static final String TAG = "OriginSelectChatGroupActivity";
    @BindView(com.lc.library.R.id.llBack)
    LinearLayout toolbarBack;
    @BindView(com.lc.library.R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvSubAction)
    protected TextView tvFinish;
    @BindView(R.id.cb_allSelect)
    CheckBox cbAllSelect;
    private OriginSelectChatGroupAdapter adapter;
    @BindView(zenmeto.cn.xiaohui.R.id.et_searchchatgroup)
    EditText etSearchchatgroup;
    @BindView(zenmeto.cn.xiaohui.R.id.rv_chatgroupList)
    RecyclerView rvChatgroupList;
    @BindView(zenmeto.cn.xiaohui.R.id.iv_clear)
    ImageView ivClear;
    @BindView(zenmeto.cn.xiaohui.R.id.no_groups)
    LinearLayout noGroups;
    @BindView(zenmeto.cn.xiaohui.R.id.li_select_all)
    LinearLayout llSelectAll;
    /**
     * Every non-quit group from the latest load, kept in the order defined by createSortedList; it
     * is the source for search and for the totalSize extra.
     */
    private SortedList<ChatRoomEntity> allGroups;
    /**
     * Subset of allGroups whose natural name contains the current query; rebuilt on each
     * filterGroups call.
     */
    private SortedList<ChatRoomEntity> searchResultGroups;
    /**
     * True while the adapter shows searchResultGroups; selectAll and updateSelectAllCheckbox then
     * use that list instead of allGroups.
     */
    private boolean searching;
    /**
     * Cleared while updateSelectAllCheckbox calls setChecked, so programmatic changes to the box
     * do not run selectAll or unselectAll.
     */
    private boolean selectionListenerEnabled;
    /**
     * Read only in initRecyclerView, so changes made after onCreate has run do not affect the
     * select-all row or single-select mode.
     */
    protected SelectGroupConfig selectConfig = new SelectGroupConfig();
    /**
     * Room ids that selectAll never adds, taken from the launch Intent.
     */
    public List<Integer> unselectableGroupIds;
    protected boolean videoMeetingMode = false;
    /**
     * Room ids to check initially; matched against the loaded rooms in loadGroups.
     */
    public List<Integer> defaultSelectIds;
    /**
     * Room ids checked on entry; merged into the check list by loadGroups and kept checked by
     * unselectAll.
     */
    public List<Integer> selectedImIds;
    protected boolean createVideoMeeting;
    protected boolean sendVideoMeeting;
    private boolean fromForwarding = false;

    /**
     * Extra participants added to the checked-group count in the finish-button label; 0 when the
     * extra is absent.
     */
    private int videoMeetingDefaultCount;

    /**
     * Both the back row and the finish action are routed here, but only the back row id has a
     * branch, which runs onBackPressed.
     */
    @OnClick({com.lc.library.R.id.llBack,R.id.tvSubAction})
    public void onClicks(View view) {
        if(view.getId() == com.lc.library.R.id.llBack) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation with at least one checked group returns result code 1 with the list and
        // the number of loaded groups; with nothing checked, no result is set.
        List<GroupConversation> list = getCheckedConversations();
        if (list != null && list.size() > 0) {
            Intent intent = getIntent();
            intent.putExtra("list", (Serializable) list);
            intent.putExtra("totalSize", allGroups.size());
            setResult(1, intent);
        }
        super.onBackPressed();
    }

    protected void confirmSelection() {
        // In video-meeting mode an empty pick is refused: a toast is shown, the finish button is
        // enabled again and the activity stays open.
        if (videoMeetingMode && getCheckedConversations().size() ==0) {
            showToast("请选择邀请人员！");
            tvFinish.setEnabled(true);
            return;
        }
        Intent intent = getIntent();
        intent.putExtra("list", (Serializable) getCheckedConversations());
        setResult(Activity.RESULT_OK, intent);

        // True only when videoMeetingMode and sendVideoMeeting are both set.
        intent.putExtra("key_boolean_send_video_meeting", videoMeetingMode && sendVideoMeeting);
        finish();
    }

    /**
     * Converts each checked entity into a group conversation whose target is roomName@mucName, the
     * same form indexOfGroup matches. When nothing is checked it returns an empty list, not null.
     */
    protected List<GroupConversation> getCheckedConversations() {
        List<GroupConversation> list = new ArrayList<>();
        List<ChatRoomEntity> checkList = adapter.getCheckList();
        if (checkList != null) {
            for (ChatRoomEntity entity : checkList) {
                GroupConversation conv = new GroupConversation();
                conv.imRoomId = (int) entity.getImRoomId();
                conv.setChatType(ChatType.group);
                conv.setTargetAtDomain(entity.getImRoomName() + "@" + entity.getMucName());
                conv.setTitle(entity.getNaturalName());
                conv.setSubjectId(entity.getSubjectId());
                list.add(conv);
            }
        }
        return list;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_origin_select_chat_group);
        // Each of these lists is null when its extra is absent from the Intent.
        defaultSelectIds = getIntent().getIntegerArrayListExtra("default_select");
        selectedImIds = getIntent().getIntegerArrayListExtra("selectedImList");
        unselectableGroupIds = getIntent().getIntegerArrayListExtra("key_unselect_uncheckbox_group");
        videoMeetingDefaultCount = getIntent().getIntExtra("key_video_meeting_default_select_user", 0);
        fromForwarding = getIntent().getBooleanExtra("isFromForwarding", false);
        // Order matters: the adapter must exist before bindListeners and loadGroups use it, and
        // before createSortedList passes it to the sorted-list callbacks.
        initRecyclerView();
        bindListeners();
        loadGroups();
        // Registers the @Subscribe handler kickOrDismissUpdateList; onDestroy undoes this.
        MessageEventProcessor.getInstance().registerEventReceiver(this);

        // These flags are read after the list has loaded, so the label is refreshed explicitly
        // below once they are known.
        if (getIntent().getExtras() != null) {
            createVideoMeeting = getIntent().getExtras().getBoolean("key_boolean_create_video_meeting", false);
            sendVideoMeeting = getIntent().getExtras().getBoolean("key_boolean_send_video_meeting", false);
        }
        updateFinishText(adapter.getCheckList().size());
    }

    /**
     * In the two video-meeting modes the finish button shows checked groups plus
     * videoMeetingDefaultCount: for example, 2 checked and a default of 1 shows 3, and a total of
     * 0 falls back to a plain completion label. In other modes only the title changes, and it
     * shows the checked count alone.
     */
    private void updateFinishText(int size) {
        if (createVideoMeeting) {
            if (size + videoMeetingDefaultCount > 0) {
                tvFinish.setText(getString(zenmeto.cn.xiaohui.R.string.video_meeting_create_select, (size + videoMeetingDefaultCount)));
            } else {
                tvFinish.setText(getString(zenmeto.cn.xiaohui.R.string.string_meeting_complete_select));
            }
            tvTitle.setText(getString(zenmeto.cn.xiaohui.R.string.video_meeting_selected));
        } else if (sendVideoMeeting) {
            if (size + videoMeetingDefaultCount > 0) {
                tvFinish.setText(getString(zenmeto.cn.xiaohui.R.string.video_meeting_transfer_select, (size + videoMeetingDefaultCount)));
            } else  {
                tvFinish.setText(getString(zenmeto.cn.xiaohui.R.string.ip_complete));
            }
            tvTitle.setText(getString(zenmeto.cn.xiaohui.R.string.video_meeting_selected));
        } else {
            tvTitle.setText(getString(zenmeto.cn.xiaohui.R.string.comselectmember_selected, size));
        }
    }

    private void bindListeners() {
        // The adapter reports the new checked count after a toggle, which refreshes the select-all
        // box and the labels.
        adapter.setCaculateTotalListener(size -> onCheckedCountChanged(size));

        cbAllSelect.setOnCheckedChangeListener((buttonView, isChecked) -> onSelectAllChanged(buttonView, isChecked));
        etSearchchatgroup.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        etSearchchatgroup.addTextChangedListener(new TextWatcher() {
            // consecutive blank inputs; only the first one resets the filter
            int blankCount = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String condition = s.toString();
                if (StringUtils.isBlank(condition)) {
                    ivClear.setVisibility(View.GONE);
                    blankCount++;
                    // Example: deleting the last character filters once with the blank text, which
                    // shows all groups; later blank edits return here until non-blank text resets
                    // the count.
                    if (blankCount > 1)
                        return;
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                    blankCount = 0;
                }
                filterGroups(condition);
            }
        });
        ivClear.setOnClickListener(v -> onClearClicked(v));
        // Turned on only after every listener is attached.
        selectionListenerEnabled = true;
    }

    private void onCheckedCountChanged(int size) {
        updateSelectAllCheckbox();
        updateFinishText(size);
    }

    private void onSelectAllChanged(CompoundButton buttonView, boolean isChecked) {
        if (!selectionListenerEnabled)
            return;
        if (isChecked) {
            selectAll();
        } else {
            unselectAll();
        }
    }

    /**
     * The keyboard's search action hides the keyboard and filters with the current text. Returning
     * true consumes that action; other actions pass through.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            SoftInputUtils.closeSoftInput(mContext, v);
            filterGroups(etSearchchatgroup.getText().toString());
            return true;
        }
        return false;
    }

    /**
     * Points the adapter back at allGroups directly and clears searching, so select-all targets
     * the full list again.
     */
    private void onClearClicked(View v) {
        etSearchchatgroup.setText("");
        ivClear.setVisibility(View.GONE);
        adapter.setList(allGroups);
        adapter.notifyDataSetChanged();
        searching = false;
        updateSelectAllCheckbox();
    }

    /**
     * Ticks the box only when the visible list is non-empty and the checked count equals its size;
     * only sizes are compared, not the groups themselves.
     */
    private void updateSelectAllCheckbox() {
        selectionListenerEnabled = false;
        List<ChatRoomEntity> checkList = adapter.getCheckList();
        if (searching) {
            if (searchResultGroups.size() > 0 && checkList.size() == searchResultGroups.size()) {
                cbAllSelect.setChecked(true);
            } else {
                cbAllSelect.setChecked(false);
            }
        } else {
            if (allGroups.size() > 0 && checkList.size() == allGroups.size()) {
                cbAllSelect.setChecked(true);
            } else {
                cbAllSelect.setChecked(false);
            }
        }
        selectionListenerEnabled = true;
    }

    /**
     * Case-sensitive substring match on the natural name: "ab" matches "Xaby" but not "AB". An
     * empty query shows allGroups and leaves search mode. When no groups are loaded, nothing
     * changes.
     */
    private void filterGroups(String condition) {
        if (allGroups == null || allGroups.size() == 0) {
            return;
        }

        searchResultGroups.clear();
        for (int i = 0; i < allGroups.size(); i++) {
            ChatRoomEntity group = allGroups.get(i);
            if (group.getNaturalName().contains(condition)) {
                searchResultGroups.add(group);
            }
        }
        if (TextUtils.isEmpty(condition)) {
            searching = false;
            adapter.setList(allGroups);
            adapter.notifyDataSetChanged();
            updateSelectAllCheckbox();
        } else {
            searching = true;
            adapter.setList(searchResultGroups);
            adapter.notifyDataSetChanged();
            updateSelectAllCheckbox();
        }
    }

    /**
     * Creates both sorted lists, then applies the preselection before adding rooms. Each
     * default_select id takes the first room with that id. The selectedImList ids are then merged
     * in, skipping rooms that are already in the check list.
     */
    private void loadGroups() {
        allGroups = createSortedList();
        searchResultGroups = createSortedList();
        List<ChatRoomEntity> chatRoomEntities = IMChatDataDao.getInstance().listMyNormalRoomAndServantGroupEntitiesOnly();
        if (!CommonUtils.isListEmpty(defaultSelectIds)) {
            List<ChatRoomEntity> checkedItemList = new ArrayList<>();
            for (Integer id : defaultSelectIds) {
                for (ChatRoomEntity entity : chatRoomEntities) {
                    // Unboxes the Integer and compares it numerically with the room id.
                    if (id == entity.getImRoomId()) {
                        checkedItemList.add(entity);
                        break;
                    }
                }
            }
            adapter.setCheckItemList(checkedItemList);
        }
        if (!CommonUtils.isListEmpty(selectedImIds)) {
            List<ChatRoomEntity> checkedItemList = adapter.getCheckList();
            if (checkedItemList == null) {
                checkedItemList = new ArrayList<>();
            }
            for (ChatRoomEntity entity : chatRoomEntities) {
                for (Integer id : selectedImIds) {
                    if (id == entity.getImRoomId()) {
                        if (!checkedItemList.contains(entity))
                            checkedItemList.add(entity);
                        break;
                    }
                }
            }
            adapter.setCheckItemList(checkedItemList);
        }
        addGroups(chatRoomEntities);
        updateEmptyView();
    }


    /**
     * Acts on the whole check list, including checked groups outside the current search results.
     */
    private void unselectAll() {
        List<ChatRoomEntity> checkList = adapter.getCheckList();
        if (!CommonUtils.isListEmpty(selectedImIds)) {
            // groups that were already selected on entry stay checked
            List<ChatRoomEntity> unSelectList = new ArrayList<>();
            for (ChatRoomEntity entity : checkList) {
                boolean selectedBefore = false;
                for (Integer id : selectedImIds) {
                    if (id == entity.getImRoomId()) {
                        selectedBefore = true;
                        break;
                    }
                }
                if (!selectedBefore) {
                    unSelectList.add(entity);
                }
            }
            checkList.removeAll(unSelectList);
        } else {
            checkList.clear();
        }

        adapter.notifyDataSetChanged();
        updateFinishText(checkList.size());
    }

    /**
     * Replaces the check list with every selectable group in the visible list, so during a search,
     * checks on groups outside the results are dropped.
     */
    private void selectAll() {
        List<ChatRoomEntity> checkList = adapter.getCheckList();
        checkList.clear();
        if (searching) {
            collectSelectable(searchResultGroups, checkList);
        } else {
            collectSelectable(allGroups, checkList);
        }
        adapter.notifyDataSetChanged();
        updateFinishText(adapter.getCheckList().size());
    }

    /**
     * Skips rooms whose id is in unselectableGroupIds; a null or empty source adds nothing.
     */
    private void collectSelectable(SortedList<ChatRoomEntity> sourceList, List<ChatRoomEntity> target) {
        if (sourceList == null || sourceList.size() <= 0) {
            return;
        }
        for (int i = 0; i < sourceList.size(); i++) {
            ChatRoomEntity item = sourceList.get(i);
            if (unselectableGroupIds.contains((int) item.getImRoomId())) {
                continue;
            }
            target.add(item);
        }
    }

    /**
     * Leaves out groups the user has quit. Each kept group gets its created-by-me flag before
     * insertion because the sort order reads that flag. Re-adding a room whose id and sort
     * position are unchanged replaces the existing entry, so a reload does not duplicate it.
     */
    private void addGroups(List<ChatRoomEntity> groups) {
        for (ChatRoomEntity group : groups) {
            if (!group.getIsQuit()) {

                if (GroupChatService.getInstance().isCreatedByMe(group)) {
                    group.setCreatedByMe(true);
                } else {
                    group.setCreatedByMe(false);
                }
                allGroups.add(group);
            }
        }
    }

    /**
     * Shows the empty placeholder instead of the list when no group is loaded; otherwise it
     * reveals the list and points the adapter at allGroups.
     */
    private void updateEmptyView() {
        if (allGroups == null || allGroups.size() == 0) {
            noGroups.setVisibility(View.VISIBLE);
            rvChatgroupList.setVisibility(View.GONE);
            return;
        }
        noGroups.setVisibility(View.GONE);
        rvChatgroupList.setVisibility(View.VISIBLE);
        adapter.setList(allGroups);
        adapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {
        // The select-all row and single-select mode come from selectConfig only at this point.
        llSelectAll.setVisibility(selectConfig.showSelectAll ? View.VISIBLE : View.GONE);
        adapter = new OriginSelectChatGroupAdapter();
        adapter.setForward(fromForwarding);
        adapter.setCheckUnEnableList(selectedImIds);
        adapter.setUnCheckUnEnableList(unselectableGroupIds);
        adapter.setOnlySelectSigle(selectConfig.onlySelectOne);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvChatgroupList.setLayoutManager(manager);
        rvChatgroupList.setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(this, manager.getOrientation());
        // Every row is separated by the message-list divider drawable.
        Drawable dividerDrawable = getResources().getDrawable(zenmeto.cn.xiaohui.R.drawable.message_list_divider);
        divider.setDrawable(dividerDrawable);
        rvChatgroupList.addItemDecoration(divider);
    }

    /**
     * Puts groups created by me first, then sorts by most recent join time, using meJoinAt when
     * meLastJoinAt is 0. Example: two groups not created by me with join times 200 and 100 give
     * -1, so 200 comes first. Rooms with the same id compare as equal, so SortedList can find and
     * replace them.
     */
    private SortedList<ChatRoomEntity> createSortedList() {
        // The callback forwards insert, remove and change notifications to the adapter, which is
        // why the adapter must be created first.
        return new SortedList<>(ChatRoomEntity.class, new SortedListAdapterCallback<ChatRoomEntity>(adapter) {
            @Override
            public int compare(ChatRoomEntity o1, ChatRoomEntity o2) {
                if (areItemsTheSame(o1, o2)) {
                    return 0;
                }

                long meJoinAt1 = o1.getMeLastJoinAt();
                if (meJoinAt1 == 0)
                    meJoinAt1 = o1.getMeJoinAt();

                long meJoinAt2 = o2.getMeLastJoinAt();
                if (meJoinAt2 == 0)
                    meJoinAt2 = o2.getMeJoinAt();

                boolean isOwn1 = o1.isCreatedByMe();
                boolean isOwn2 = o2.isCreatedByMe();

                if (isOwn1 == isOwn2 && meJoinAt1 == meJoinAt2) {
                    return 0;
                } else if (isOwn1 == isOwn2 && meJoinAt1 > meJoinAt2) {
                    return -1;
                } else if (isOwn1 == isOwn2 && meJoinAt1 < meJoinAt2) {
                    return 1;
                } else if (isOwn1 && !isOwn2) {
                    return -1;
                } else {
                    return 1;
                }
            }

            @Override
            public boolean areContentsTheSame(ChatRoomEntity oldItem, ChatRoomEntity newItem) {
                // Decides whether a replaced item needs a change notification; it compares
                // meJoinAt and the created-by-me flag.
                return oldItem.getMeJoinAt() == newItem.getMeJoinAt() && oldItem.isCreatedByMe() == newItem.isCreatedByMe();
            }

            @Override
            public boolean areItemsTheSame(ChatRoomEntity item1, ChatRoomEntity item2) {
                return item1.getImRoomId() == item2.getImRoomId();
            }
        });
    }

    /**
     * Runs on the main thread. It removes the group whose roomName@mucName equals the event's
     * domain, then reloads the room list on an IO thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void kickOrDismissUpdateList(QuitOrDismissGroupEvent event) {
        String domain = event.getTargetAtDomain();
        if (allGroups != null) {
            int idx = indexOfGroup(allGroups, domain);
            if (idx != -1) {
                allGroups.removeItemAt(idx);
            }
        }
        reloadGroupsAsync();
    }


    /**
     * Linear scan that returns the first matching index, or -1. A null domain matches nothing,
     * because the built string is never null.
     */
    private int indexOfGroup(SortedList<ChatRoomEntity> list, String domain) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ChatRoomEntity entity = list.get(i);
                if (Objects.equals(domain, entity.getImRoomName() + "@" + entity.getMucName())) {
                    return i;
                }
            }
        }
        return -1;
    }


    private void reloadGroupsAsync() {
        ThreadPoolUtils.executeOnIo(() -> {
            loadGroupsInBackground();
        });
    }

    /**
     * Queries off the UI thread, then posts the result so that allGroups and the views are changed
     * only on the UI thread.
     */
    private void loadGroupsInBackground() {
        List<ChatRoomEntity> chatRoomEntities = IMChatDataDao.getInstance().listMyNormalRoomAndServantGroupEntitiesOnly();
        runOnUiThread(() -> {
            onGroupsLoaded(chatRoomEntities);
        });
    }

    private void onGroupsLoaded(List<ChatRoomEntity> chatRoomEntities) {
        addGroups(chatRoomEntities);
        updateEmptyView();
    }

    /**
     * Removes the event registration added in onCreate and cancels requests tagged with TAG.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);
        JsonRestRequest.cancelRequests(TAG);
    }

    /**
     * Display options that initRecyclerView reads; the setters return this so calls can be
     * chained.
     */
    public static class SelectGroupConfig {
        public boolean showSelectAll = true;
        public boolean onlySelectOne = false;

        public SelectGroupConfig setOnlyShelectOne(boolean onlySelectOne) {
            this.onlySelectOne = onlySelectOne;
            return this;
        }

        public SelectGroupConfig setShowSelectAll(boolean showSelectAll) {
            this.showSelectAll = showSelectAll;
            return this;
        }
    }
}
