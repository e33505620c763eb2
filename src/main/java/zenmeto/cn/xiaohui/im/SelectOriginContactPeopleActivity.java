/*
 * Lets the user pick people from an enterprise organization, either as one flat list of every user
 * sorted by pinyin or as a department tree they can walk through, and then passes the picks on. On
 * start it reads the intent extras, shows any contact tree kept in local storage, and then fetches
 * the organization and all users from the network. The loaded tree and user lists live in public
 * static fields, and every view change replaces the fragment in R.id.li_fragment. On confirm, the
 * checked users become conversations, and operationCode decides whether a group room is created,
 * members are invited to an existing room, or the list goes back to the caller.
 */
package zenmeto.cn.xiaohui.im;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.OnPlayDetailActivity;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.im.accountassociation.UserBlackListService;
import zenmeto.cn.xiaohui.im.bean.UserBlackListBean;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.discuss.CreateTopicActivity;
import zenmeto.cn.xiaohui.system.AppManager;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.upcoming.UpcomingBean;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.util.XmppConstants;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 选择原始联系人
 */
public class SelectOriginContactPeopleActivity extends BaseNeedLoginBizActivity {
    /**
     * Tags given to every fragment replace in R.id.li_fragment, one for the flat list and one for
     * the department tree.
     */
    public static final String ALL_CONTACT_FRAGMENT_TAG = "allcontactfragment";
    public static final String DEPART_FRAGMENT_TAG = "departfragment";
    private String logTag = "SelectOriginContactPeopleActivity";
    public static final String EXTRA_OPERATION_CODE = "extra_operation_code";
    public static final String EXTRA_IS_SELECT_NOTICEBOARD_AT = "is_select_noticeboard_at";
    public static final String KEY_IS_HIDE_SELECT_GROUP = "key_isHideSeleteGroup";
    public static final String KEY_IS_HIDE_SELECT_ALL_VALUE = "KEY_IS_HIDE_SELECT_ALL";
    /**
     * Chooses between the flat list (true) and the department tree (false). The switch button
     * toggles it, onInitRestore sets it to the opposite of isEnterpriseMode, and
     * collectSelectedImNames reads checks from allUsers or from the tree depending on it.
     */
    private boolean isAllContactMode = true;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(com.yunbiaoju.online.R.id.tvSubAction)
    protected TextView tvFinish;
    @BindView(R.id.ivrightrow)
    ImageView ivrightrow;
    @BindView(R.id.iv_switch_contact)
    ImageView ivSwitchContact;
    @BindView(com.lc.library.R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.li_fragment)
    FrameLayout liFragment;
    @BindView(R.id.smartRefresh)
    SmartRefreshLayout smartRefresh;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.rl_selectChatGroup)
    protected RelativeLayout rlSelectChatGroup;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.rl1)
    RelativeLayout rl1;
    /**
     * readIntentExtras picks one of these when the caller gives no operation code.
     * dispatchSelection routes only 5 and 6 to their own handlers; every other value ends in
     * finishWithResult.
     */
    public static final int OPERATION_TYPE_1 = 1;
    public static final int OPERATION_TYPE_2 = 2;
    public static final int OPERATION_TYPE_3 = 3;
    public static final int OPERATION_TYPE_4 = 4;
    public static final int OPERATION_TYPE_5 = 5;
    public static final int OPERATION_TYPE_6 = 6;
    public static final int OPERATION_TYPE_7 = 7;
    private static final int OPERATION_CODE_8 = 8;
    private static final int OPERATION_CODE_9 = 9;
    private static final int OPERATION_CODE_11 = 11;
    /**
     * Count shown in the title or finish button. Its base is 1 when isFromCreateGroup is set and 0
     * otherwise, and each recount starts again from that base.
     */
    private int selectedCount = 1;
    /**
     * Static, and assigned in initViews. Every fragment swap goes through it, so no swap can
     * happen before initViews has run.
     */
    public static FragmentManager fragmentManager;
    private LoadingDialog loadingDialog;

    private String cloudAccountId;
    private CloudAccountType cloudAccountType;
    private String displayName;
    private String permissionStr;
    private long seconds;
    private String remark;
    private boolean allowShare;
    private ChatHistory chatHistory;
    private boolean isFromForwarding;
    private String playId;
    private String playDetailFirstKey;
    private String playDetailSecondKey;
    private boolean isShareCloudAccount;
    /**
     * The department node shown by the tree fragment. Back navigation moves it up through
     * getParent, showCurrentDepart and prepareDepartment reset it to rootOrganization, and a tree
     * search replaces it with a new node that holds only the matches.
     */
    public static BranchOrganization currentOrganization;
    public static BranchOrganization rootOrganization;
    public List<BranchUser> currentUsers;
    private boolean isEnterpriseMode;
    protected boolean isCreateVideoMeeting;
    protected boolean isSendVideoMeeting;
    /**
     * Filled by confirmSelection. It is the same list object as selectedImUserNameList, so any
     * later call to collectSelectedImNames clears and refills it.
     */
    protected List<String> selectedImUserNames;
    private int selectedGroupCount;
    private final int requestCode = 4181;
    /**
     * Conversations handed to dispatchSelection. They come from buildConversations plus any chosen
     * chat groups, or straight from the chat group page when it returns RESULT_OK.
     */
    protected List<Conversation> selectedConversations;
    /**
     * Groups returned by OriginSelectChatGroupActivity. onActivityResult sets this to null on
     * every result, so only the latest group pick is kept.
     */
    protected List<Conversation> selectedChatGroups;
    private GroupChatService groupChatService = GroupChatService.getInstance();
    private UserService userService = UserService.getInstance();
    /**
     * Reused buffers that collectSelectedImNames clears on each call. The name-joining helpers
     * read selectedUsers as the last collect call left it.
     */
    private List<String> selectedImUserNameList = new ArrayList<>();
    private List<BranchUser> selectedUsers = new ArrayList<>();
    private final String DATA_KEY = "data";
    /**
     * Request codes: 1 opens the selected-people page and 2 opens the chat group page.
     * onActivityResult tells the two results apart by these codes.
     */
    private final int DEFAULT_REQUEST_CODE = 1;
    private final int SECOND_REQUEST_CODE = 2;
    private BranchOrganization currentBranch = null;
    private boolean isFromCreateGroup = false;
    /**
     * Names from the "selectedImList" extra. initCheck checks and locks these users,
     * markSelectedUsers checks them, and they go to the list fragment as names that cannot be
     * unchecked.
     */
    private List<String> selectedImNames;
    /**
     * Names to start checked. refreshDefaultCheckedNames stores them as name@domain, while
     * initCheck accepts either the bare name or the name@domain form.
     */
    protected List<String> defaultCheckedImNames;
    private Handler searchHandler;
    private int filterCount;
    private int operationCode;
    private boolean isHideSelectGroup;
    private boolean isOnlyReturnImUserName = false;
    public static final String KEY_IF_ONLY_RETURN_IM_USER_NAME_VALUE = "KEY_IF_ONLY_RETURN_IM_USER_NAME";
    private boolean isAllForOneEnv = false;
    //key注意，传String集合
    private List<String> filterImUserNames;
    /**
     * Static full user list, replaced in buildRootData by the network list plus the robot entry.
     * displayedUsers is the subset on screen: the whole list after loading, the matches after a
     * flat search, and null after onDestroy.
     */
    public static List<BranchUser> allUsers = new ArrayList<>();
    public static List<BranchUser> displayedUsers;
    private Runnable searchRunnable = null;
    private long subjectId;
    private String mucName;
    private String imRoomName;
    private boolean isFromInviteMember;
    private String meetingId;
    private String groupNickname;
    private String topicName;
    public static final String SHARE_FILE_PATH = "share_filepath";
    private UpcomingBean backlog;
    protected boolean isTransferEnabled = false;
    private boolean isFromAddTask;
    private boolean isSelectNoticeboardAt;
    private boolean isHideSelectAll;
    /**
     * Startup and pull-to-refresh share loadOrganizationTree. These flags tell onInitDataLoaded
     * and onInitDataError which of the two is waiting; if both are set, both get handled.
     */
    private boolean isInitDataPending = false;
    private boolean isRefreshPending = false;
    // 标题末尾省略号的点数，两个加载动画共用
    private int loadingDotCount = 0;
    /**
     * Animates the title while a room is being created. The count goes 1, 2, 3 and then back to 0
     * (3 becomes 4, which resets to 0), so the text shows zero to three dots. It reposts itself
     * every 200 ms until a create callback removes it.
     */
    private Runnable creatingDotsRunnable = new Runnable() {
        @Override
        public void run() {
            StringBuilder dot = new StringBuilder(Cxt.getStr(R.string.load_creating));
            loadingDotCount++;
            if (loadingDotCount > 3) {
                loadingDotCount = 0;
            }
            for (int j = 0; j < loadingDotCount; j++) {
                dot.append(".");
            }
            tvTitle.setText(dot.toString());
            tvTitle.postDelayed(this, 200);
        }
    };
    /**
     * Same dot animation with the inviting text. It runs until onInviteSent or onInviteError
     * removes it, and it shares loadingDotCount with the create animation.
     */
    private Runnable invitingDotsRunnable = new Runnable() {
        @Override
        public void run() {
            StringBuilder dot = new StringBuilder(Cxt.getStr(R.string.load_iviting));
            loadingDotCount++;
            if (loadingDotCount > 3) {
                loadingDotCount = 0;
            }
            for (int t = 0; t < loadingDotCount; t++) {
                dot.append(".");
            }
            tvTitle.setText(dot.toString());
            tvTitle.postDelayed(this, 200);
        }
    };

    /**
     * Handles the mode switch, the back arrow, the chat group row, the finish button and the title
     * tap. Tapping the title opens the selected-people page, and its result updates the count.
     */
    @OnClick({R.id.iv_switch_contact, com.lc.library.R.id.llBack, R.id.rl_selectChatGroup, com.yunbiaoju.online.R.id.tvSubAction, com.lc.library.R.id.tvTitle})
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.iv_switch_contact:
                // Current checks are copied into defaultCheckedImNames before the switch, because
                // prepareDepartment clears checks on displayedUsers and then rebuilds the tree
                // checks from that list.
                refreshDefaultCheckedNames(isAllContactMode);
                if (isAllContactMode) {
                    enterDepartMode();
                } else {
                    enterAllContactMode();
                }
                // After the switch, the current search text is applied again: blank shows the full
                // list or the root department, anything else runs the search in the new mode.
                String keyword = etSearch.getText().toString();
                if(StringUtils.isBlank(keyword)) {
                    ivClear.setVisibility(View.GONE);
                    if (isAllContactMode) {
                        showAllContactList();
                    } else {
                        showCurrentDepart();
                    }
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                    searchByKeyword(keyword);
                }
                break;
            case com.lc.library.R.id.llBack:
                // Inside a sub-department this climbs one level and redraws the tree; at the top,
                // or in flat mode, where currentOrganization has no parent, it closes the page.
                if (currentOrganization != null && currentOrganization.getParent() != null) {
                    currentOrganization = currentOrganization.getParent();
                    fragmentManager.beginTransaction().replace(R.id.li_fragment, OriginDepartFragment.newInstance(isHideSelectAll), DEPART_FRAGMENT_TAG).commit();
                } else {
                    finish();
                }
                break;
            case R.id.rl_selectChatGroup:
                openSelectChatGroup();
                break;
            case com.yunbiaoju.online.R.id.tvSubAction:
                confirmSelection();
                break;
            case com.lc.library.R.id.tvTitle:
                Intent intent = new Intent(this, OriginSeeSelectedActivity.class);
                intent.putExtra("isAllContact", isAllContactMode);
                intent.putExtra("isFromCreateGroup", isFromCreateGroup);
                startActivityForResult(intent, DEFAULT_REQUEST_CODE);
                break;
        }
    }

    /**
     * Opens the chat group picker with the imRoomIds of groups already chosen under
     * "default_select" so they show as selected. Chosen entries that are not GroupConversation are
     * left out.
     */
    private void openSelectChatGroup() {
        Intent intent = new Intent(this, OriginSelectChatGroupActivity.class);
        if (selectedChatGroups != null && selectedChatGroups.size() > 0) {
            ArrayList<Integer> selectImRoomIds = new ArrayList<>();
            for (Conversation conversation : selectedChatGroups) {
                if (conversation instanceof GroupConversation) {
                    int imRoomId = ((GroupConversation) conversation).imRoomId;
                    selectImRoomIds.add(imRoomId);
                }
            }
            intent.putIntegerArrayListExtra("default_select", selectImRoomIds);
        }
        startActivityForResult(intent, SECOND_REQUEST_CODE);
    }

    /**
     * Does nothing until the tree has loaded. The finish button is disabled to block a second tap;
     * checkMembersValid turns it back on.
     */
    protected void confirmSelection() {
        if (rootOrganization == null) {
            return;
        }
        tvFinish.setEnabled(false);
        selectedImUserNames = collectSelectedImNames();
        // When chat groups are chosen, member checks are skipped, so a selection of groups with no
        // people can still go ahead.
        if (selectedChatGroups != null && selectedChatGroups.size() > 0) {
            selectedConversations = buildConversations();
            selectedConversations.addAll(selectedChatGroups);
            dispatchSelection();
        } else {
            if (checkMembersValid()) return;
            selectedConversations = buildConversations();
            dispatchSelection();
        }
    }

    /**
     * Returns true when the confirm must stop. Notice-board @ selection may be empty. Creating a
     * group needs at least two names: a single pick shows the "too few" toast.
     */
    protected boolean checkMembersValid() {
        tvFinish.setEnabled(true);
        if (isSelectNoticeboardAt) {
            return false;
        }
        if (null == selectedImUserNames || selectedImUserNames.size() == 0) {
            displayToast(getString(R.string.groupchat_checkmembernull));
            return true;
        }
        if (isFromCreateGroup && selectedImUserNames.size() <= 1) {
            displayToast(getString(R.string.groupchat_checkmemberless));
            return true;
        }
        return false;
    }

    /**
     * Turns the current checks into name@domain entries. In flat mode the list is cleared and
     * rebuilt, so unchecked people drop out. In tree mode names are only appended: the flag stays
     * true only when no equal entry exists, and only then is the name added. Example: defaults
     * [a@d], checks [a, b], tree mode gives [a@d, b@d].
     */
    private void refreshDefaultCheckedNames(boolean isAllContact) {
        List<String> selectImuserNames = collectSelectedImNames();
        if (isAllContact && !CommonUtils.isListEmpty(defaultCheckedImNames)) {
            defaultCheckedImNames.clear();
        }
        if (!CommonUtils.isListEmpty(selectImuserNames)) {
            for (String imName : selectImuserNames) {
                String defaultChecked = joinAtDomain(imName, UserService.getInstance().getCurrentUser().getImDomain());
                if (isAllContact) {
                    defaultCheckedImNames.add(defaultChecked);
                } else {
                    boolean isExist = true;
                    for (String checkedName : defaultCheckedImNames) {
                        if (checkedName.equals(defaultChecked)) {
                            isExist = false;
                            break;
                        }
                    }
                    if (isExist) {
                        defaultCheckedImNames.add(defaultChecked);
                    }
                }
            }
        }
    }

    /**
     * Example: ("bob", "d") gives "bob@d". Java string concatenation turns a null part into the
     * text "null".
     */
    @NotNull
    private String joinAtDomain(String imUserName, String domain) {
        return imUserName + "@" + domain;
    }

    /**
     * Resets the tree state and the title count first, then shows the flat list fragment.
     */
    private void enterAllContactMode() {
        prepareDepartment();
        resetToAllContactFragment();
    }

    /**
     * Passes selectedImNames to the new list fragment as names that cannot be unchecked, and
     * defaultCheckedImNames as names to start checked.
     */
    private void resetToAllContactFragment() {
        ivSwitchContact.setImageResource(R.drawable.icon_search_organization);
        isAllContactMode = true;
        OriginAllContactFragment originAllContactFragment = OriginAllContactFragment.newInstance(isHideSelectAll);
        originAllContactFragment = originAllContactFragment.setUnCheckAbleImNameList(selectedImNames).setDefaultCheckedImNameList(defaultCheckedImNames);
        fragmentManager.beginTransaction().replace(R.id.li_fragment, originAllContactFragment, ALL_CONTACT_FRAGMENT_TAG).commit();
    }

    /**
     * Resets the tree to its root and clears checks before showing the department fragment; the
     * result is the same as a fresh visit to the tree.
     */
    private void enterDepartMode() {
        prepareDepartment();
        showDepartFragment();
    }

    private void showDepartFragment() {
        isAllContactMode = false;
        ivSwitchContact.setImageResource(R.drawable.icon_search_contact);
        fragmentManager.beginTransaction().replace(R.id.li_fragment, OriginDepartFragment.newInstance(isHideSelectAll), DEPART_FRAGMENT_TAG).commit();
    }

    /**
     * Does nothing before the tree loads. Setting currentOrganization back to the root drops any
     * node that a tree search left in its place.
     */
    private void showCurrentDepart() {
        if (null == rootOrganization) {
            return;
        }
        currentOrganization = rootOrganization;
        fragmentManager.beginTransaction().replace(R.id.li_fragment, OriginDepartFragment.newInstance(isHideSelectAll), DEPART_FRAGMENT_TAG).commit();
    }

    /**
     * Checks made while a search result was shown are copied into allUsers before displayedUsers
     * goes back to the full list, so they are kept.
     */
    private void showAllContactList() {
        if (null == rootOrganization) {
            return;
        }
        syncCheckedState();
        displayedUsers = allUsers;
        fragmentManager.beginTransaction().replace(R.id.li_fragment, OriginAllContactFragment.newInstance(isHideSelectAll).setUnCheckAbleImNameList(selectedImNames).setDefaultCheckedImNameList(defaultCheckedImNames), ALL_CONTACT_FRAGMENT_TAG).commit();
    }

    /**
     * Matches entries by IM user name. It only adds checks and never clears one. Example: a
     * checked "b" in the search result checks "b" in allUsers.
     */
    private void syncCheckedState() {
        if(CommonUtils.isListEmpty(allUsers) || CommonUtils.isListEmpty(displayedUsers)) {
            return;
        }
        for (BranchUser user : allUsers) {
            String userName = user.getImUserName();
            for (BranchUser departUser : displayedUsers) {
                String departUserName = departUser.getImUserName();
                if (null != userName && null != departUserName) {
                    if (departUser.isChecked() && userName.equals(departUserName)) {
                        user.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * The title count is updated even when the tree has not loaded yet. After the reset,
     * currentUsers lists every user under the root.
     */
    private void prepareDepartment() {
        updateSelectedCountText();
        if (null == rootOrganization) {
            return;
        }
        currentOrganization = rootOrganization;
        clearCheckedUsers();
        currentUsers = EnterpriseContactService.getInstance().getAllBranchUser(rootOrganization);
        List<BranchOrganization> children = currentOrganization.getChildren();
        if (null != children && children.size() > 0) {
            setCheckedRecursive(children, false);
        }
    }

    private void clearCheckedUsers() {
        if (null != displayedUsers && displayedUsers.size() != 0) {
            for (BranchUser user : displayedUsers) {
                if (user.isChecked()) {
                    user.setChecked(false);
                }
            }
        }
    }

    /**
     * A user is checked when its name@domain is in defaultCheckedImNames; a branch gets the given
     * flag. After that, checkedNum is overwritten for every node: getNum() when the flag is true
     * and 0 when it is false. Callers in this class pass false.
     */
    private void setCheckedRecursive(List<BranchOrganization> children, boolean checked) {
        for (BranchOrganization BranchOrganization : children) {
            if (BranchOrganization instanceof BranchUser) {
                for (String defaultNames : defaultCheckedImNames) {
                    if (defaultNames.equals(joinAtDomain(((BranchUser) BranchOrganization).getImUserName(), UserService.getInstance().getCurrentUser().getImDomain()))) {
                        BranchOrganization.setCheckedNum(1);
                        BranchOrganization.setChecked(true);
                    }
                }
            } else {
                BranchOrganization.setChecked(checked);
            }
            if (checked) {
                BranchOrganization.setCheckedNum(BranchOrganization.getNum());
            } else {
                BranchOrganization.setCheckedNum(0);
            }
            List<BranchOrganization> childrenOfChild = BranchOrganization.getChildren();
            if (null != childrenOfChild && childrenOfChild.size() > 0) {
                setCheckedRecursive(childrenOfChild, checked);
            }
        }
    }

    /**
     * Extras are read first because initViews and the finish button label depend on them. The
     * cached tree is shown before the network load begins.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_origin_contact_people);
        readIntentExtras();
        initViews();
        bindSearchListeners();
        loadCachedContacts();
        beginInitData();
    }

    /**
     * Reads the stored contact JSON on an io thread and hands it to the main thread.
     * onTerminateDetach drops references to this activity once the stream ends.
     */
    private void loadCachedContacts() {
        Disposable disposable = createCachedContactObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(this::onCachedContactsLoaded,
                        this::onCacheLoadError);
        compositeDisposable.add(disposable);
    }

    /**
     * The parsed root is only checked for null; markCheckedAsync then works on displayedUsers, not
     * on this root.
     */
    private void onCachedContactsLoaded(JSONObject jsonObject) throws Exception {
        LogUtils.v(logTag, "updateData!!!from initCacheData");
        reloadCheckState(EnterpriseContactService.getInstance().getRootBranch(jsonObject));
    }

    private void onCacheLoadError(Throwable e) throws Exception {
        LogUtils.v(logTag, "[buildEnterpriseContactObservable] onError: " + e.getLocalizedMessage());
    }

    /**
     * unsafeCreate calls emitCachedContacts directly, with no disposal hook given to the emitter.
     */
    private Observable<JSONObject> createCachedContactObservable() {
        return Observable.<JSONObject>unsafeCreate(SelectOriginContactPeopleActivity::emitCachedContacts);
    }

    /**
     * When the store returns null, nothing is emitted and the stream never completes, so neither
     * handler runs. A parse failure sends an error with a fixed message.
     */
    private static void emitCachedContacts(Observer<? super JSONObject> observer) {
        try {
            String contexJson = EnterpriseContactService.getInstance().getEnterpriseContactDataFromDao();
            if (contexJson != null) {
                JSONObject jsonObject = new JSONObject(contexJson);
                observer.onNext(jsonObject);
                observer.onComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            observer.onError(new Throwable("EnterpriseContactService.getInstance().getEnterpriseContactDataFromDao() 获取没有数据异常"));
        }
    }

    /**
     * The loading dialog stays up until onInitDataLoaded or onInitDataError clears
     * isInitDataPending.
     */
    private void beginInitData() {
        showLoadingDialog();
        isInitDataPending = true;
        loadOrganizationTree();
    }

    /**
     * The chain fetches the organization, saves it and then fetches all users, and buildRootData
     * turns the two into the root. The observeOn before concatMap means the user request starts
     * from the main thread. The final observeOn delivers the result on the main thread.
     */
    private void loadOrganizationTree() {
        Disposable disposable = createOrganizationObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(this::setCurrentBranchAndLoadUsers)
                .map(this::buildRootData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onInitDataLoaded,
                        this::onInitDataError);
        compositeDisposable.add(disposable);
    }

    /**
     * The branch is kept in a field because buildRootData gets only the user list and reads the
     * branch from currentBranch.
     */
    private ObservableSource<List<BranchUser>> setCurrentBranchAndLoadUsers(BranchOrganization branchOrganization) throws Exception {
        currentBranch = branchOrganization;
        return createAllUsersObservable();
    }

    /**
     * When currentBranch is null, the static fields are left as they were and the old root
     * (possibly null) is returned. userList must be non-null and modifiable, because addRobotUser
     * adds to it.
     */
    private BranchOrganization buildRootData(List<BranchUser> userList) throws Exception {
        if (currentBranch != null) {
            allUsers = userList;
            addRobotUser();
            // displayedUsers is the same list object as allUsers, so it also holds the robot entry
            // and the pinyin order.
            displayedUsers = userList;
            rootOrganization = currentBranch;
            currentOrganization = rootOrganization;
            currentUsers = EnterpriseContactService.getInstance().getAllBranchUser(rootOrganization);
            initCheck(rootOrganization);
            LogUtils.v(logTag, "updateData!!!+ size: " + (userList == null ? "null" : String.valueOf(userList.size())));
        }
        return rootOrganization;
    }

    /**
     * After startup, checks are restored and the dialog is closed. After a refresh, the current
     * view is rebuilt and the refresh spinner is stopped.
     */
    private void onInitDataLoaded(BranchOrganization branchOrganization) throws Exception {
        if (isInitDataPending) {
            reloadCheckState(currentBranch);
            dismissLoadingDialog();
            isInitDataPending = false;
        }
        if (isRefreshPending) {
            onRefreshCompleted(currentBranch);
            smartRefresh.finishRefresh();
            isRefreshPending = false;
        }
    }

    /**
     * Clears whichever flag is waiting and shows the error text as a toast.
     */
    private void onInitDataError(Throwable e) throws Exception {
        if (isInitDataPending) {
            dismissLoadingDialog();
            isInitDataPending = false;
        }
        if (isRefreshPending) {
            smartRefresh.finishRefresh();
            isRefreshPending = false;
        }
        Log.e(logTag, "[initData] onError: " + e.getLocalizedMessage());
        ToastUtils.showShort(e.getLocalizedMessage());
    }

    /**
     * Adds an entry for the current user's robot account, with a fixed pinyin and initial, to
     * allUsers. The whole list is then sorted again so the entry takes its place among the other
     * names.
     */
    private void addRobotUser() {
        BranchUser robotUser = new BranchUser();
        robotUser.setImUserName(UserService.getInstance().getCurrentUser().getImRobotName());
        robotUser.setNickname(getResources().getString(R.string.user_im_robot_title));
        robotUser.setPinyin("xiaohuizhushou");
        robotUser.setName(getResources().getString(R.string.user_im_robot_title));
        robotUser.setInitial("X");
        allUsers.add(robotUser);
        //对需要添加到userlist中的user 进行排序
        Collections.sort(allUsers, (b1, b2) -> compareByName(b1, b2));
    }

    /**
     * Orders two users by comparing their names with OcPinYinUtil.
     */
    private static int compareByName(BranchUser b1, BranchUser b2) {
        return OcPinYinUtil.ocPinYinCompare(b1.getName(), b2.getName());
    }

    /**
     * Wraps the callback-based organization request: success emits one branch and completes,
     * failure sends an error.
     */
    private Observable<BranchOrganization> createOrganizationObservable() {
        EnterpriseContactService service = EnterpriseContactService.getInstance();
        return Observable.unsafeCreate(emitter ->
                listOrganizations(service, emitter));
    }

    private static void listOrganizations(EnterpriseContactService service, Observer<? super BranchOrganization> emitter) {
        service.listOrganization((branchOrganization, jsonObject) ->
                emitOrganization(emitter, branchOrganization, jsonObject), (i, msg) ->
                emitOrganizationError(emitter, i, msg));
    }

    private static void emitOrganization(Observer<? super BranchOrganization> emitter, BranchOrganization branchOrganization, JSONObject jsonObject) {
        emitter.onNext(branchOrganization);
        emitter.onComplete();
    }

    /**
     * Only the message goes into the error; the numeric code is dropped.
     */
    private static void emitOrganizationError(Observer<? super BranchOrganization> emitter, int i, String msg) {
        emitter.onError(new Throwable("[rxListOrganization] onError , msg:" + msg));
    }

    /**
     * Wraps listAllBranch the same way: one list and completion on success, an error with the
     * message on failure.
     */
    private Observable<List<BranchUser>> createAllUsersObservable() {
        EnterpriseContactService service = EnterpriseContactService.getInstance();

        return Observable.unsafeCreate(new ObservableSource<List<BranchUser>>() {
            @Override
            public void subscribe(Observer<? super List<BranchUser>> emitter) {
                service.listAllBranch(new EnterpriseContactService.GetAllUserList() {
                    @Override
                    public void callback(List<BranchUser> allUserList) {
                        emitter.onNext(allUserList);
                        emitter.onComplete();
                    }
                }, new BizFailListener() {
                    @Override
                    public void callback(int code, String msg) {
                        emitter.onError(new Throwable("[rxlistAllBranch] onError, msg:" + msg));
                    }
                });
            }
        });
    }

    /**
     * The chat group page returns RESULT_FIRST_USER with "list" and "totalSize", which shows as
     * chosen out of total. RESULT_OK with code 1 reads the new count; with code 2 it sends the
     * returned list on directly.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared before any branch runs, so a result that is neither accepted group pick (a
        // cancel, say) drops the earlier groups and resets the label.
        selectedChatGroups = null;
        if (resultCode == RESULT_FIRST_USER && requestCode == SECOND_REQUEST_CODE) {
            selectedChatGroups = (List<Conversation>) data.getSerializableExtra("list");
            int totalChatGroupSize = data.getIntExtra("totalSize", 0);
            tv2.setText(String.format(getString(R.string.select_chat_group_with_num), selectedChatGroups.size(), totalChatGroupSize));
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case DEFAULT_REQUEST_CODE:
                    // When "deleteAfterNum" is missing, the count falls back to the base of 1 or
                    // 0.
                    selectedCount = data.getIntExtra("deleteAfterNum", isFromCreateGroup ? 1 : 0);
                    updateSelectedCountText();
                    break;
                case SECOND_REQUEST_CODE:
                    selectedConversations = (List<Conversation>) data.getSerializableExtra("list");
                    dispatchSelection();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
            return;
        } else {
            tv2.setText(getString(R.string.select_chat_group));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Same climb as the back arrow. Only when the page is about to close does it call onBackHook.
     */
    @Override
    public void onBackPressed() {
        if (currentOrganization != null && currentOrganization.getParent() != null) {
            currentOrganization = currentOrganization.getParent();
            fragmentManager.beginTransaction().replace(R.id.li_fragment, OriginDepartFragment.newInstance(isHideSelectAll), DEPART_FRAGMENT_TAG).commit();
        } else {
            onBackHook();
            super.onBackPressed();
        }
    }

    /**
     * 在顶层按返回键关闭页面前调用，默认为空，子类可重写。
     */
    protected void onBackHook() {
    }


    /**
     * Starts the filter list from "filterList" and appends the blacklisted IM names. It also reads
     * every mode flag, works out operationCode when none is given, and sets the finish button
     * label.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        filterImUserNames = (List<String>) intent.getSerializableExtra("filterList");
        if (filterImUserNames == null) {
            filterImUserNames = new ArrayList<>();
        }
        UserBlackListBean userBlackListBean = UserBlackListService.getInstance().getUserBlackList();
        if (userBlackListBean != null && userBlackListBean.getImUserNames() != null && userBlackListBean.getImUserNames().size() > 0) {
            filterImUserNames.addAll(userBlackListBean.getImUserNames());
        }
        selectedImNames = (List<String>) intent.getSerializableExtra("selectedImList");
        defaultCheckedImNames = intent.getStringArrayListExtra("default_select");
        if (defaultCheckedImNames == null) {
            defaultCheckedImNames = new ArrayList<>();
        }
        selectedGroupCount = intent.getIntExtra("key_video_meeting_default_select_group", 0);
        playId = intent.getStringExtra("playId");
        playDetailFirstKey = intent.getStringExtra(OnPlayDetailActivity.EXTRA_DESKTOP_NAME);
        playDetailSecondKey = intent.getStringExtra(OnPlayDetailActivity.EXTRA_TOPIC);
        isShareCloudAccount = intent.getBooleanExtra("isShareCloudAccount", false);

        isSelectNoticeboardAt = intent.getBooleanExtra(EXTRA_IS_SELECT_NOTICEBOARD_AT, false);
        cloudAccountId = intent.getStringExtra("cloudAccountId");
        cloudAccountType = (CloudAccountType) intent.getSerializableExtra("cloudAccounType");
        displayName = intent.getStringExtra("displayName");
        seconds = intent.getLongExtra("seconds", 0L);
        remark = intent.getStringExtra("remark");
        allowShare = intent.getBooleanExtra("allowShare", false);
        permissionStr = intent.getStringExtra("permissonStr");
        isFromForwarding = intent.getBooleanExtra("isFromForwarding", false);
        chatHistory = (ChatHistory) intent.getSerializableExtra("chatHistory");
        isEnterpriseMode = intent.getBooleanExtra("isEnterpriseMode", false);
        isFromCreateGroup = intent.getBooleanExtra("isFromCreateGroup", false);
        isHideSelectGroup = intent.getBooleanExtra(KEY_IS_HIDE_SELECT_GROUP, false);
        isHideSelectAll = intent.getBooleanExtra(KEY_IS_HIDE_SELECT_ALL_VALUE, false);
        isFromInviteMember = intent.getBooleanExtra("isFromInViteMember", false);
        isFromAddTask = intent.getBooleanExtra("isFromAddTask", false);
        mucName = intent.getStringExtra("muc_name");
        imRoomName = intent.getStringExtra("im_room_name");
        groupNickname = intent.getStringExtra("groupNickname");
        topicName = intent.getStringExtra("topicName");
        subjectId = intent.getLongExtra("subjectId", 0L);
        meetingId = intent.getStringExtra("meetingId");
        operationCode = intent.getIntExtra(EXTRA_OPERATION_CODE, 0);
        boolean isforwardurl = intent.getBooleanExtra("isforwardurl", false);
        backlog = (UpcomingBean) intent.getSerializableExtra("backlog");
        isOnlyReturnImUserName = intent.getBooleanExtra(KEY_IF_ONLY_RETURN_IM_USER_NAME_VALUE, false);
        isAllForOneEnv = intent.getBooleanExtra("isAllForOneEnv", false);
        // Set before the fallback below, so the selectedCount != 0 test passes exactly when
        // isFromCreateGroup is true.
        selectedCount = isFromCreateGroup ? 1 : 0;
        // The first match wins. Example: playId present and isFromForwarding true gives 1.
        if (operationCode == 0) {
            if (playId != null) {
                operationCode = OPERATION_TYPE_1;
            } else if (isShareCloudAccount) {
                operationCode = OPERATION_TYPE_2;
            } else if (isFromForwarding) {
                operationCode = OPERATION_TYPE_3;
            } else if (selectedCount != 0) {
                operationCode = OPERATION_TYPE_5;
            } else if (isFromInviteMember) {
                operationCode = OPERATION_TYPE_6;
            } else if (meetingId != null) {
                operationCode = OPERATION_TYPE_7;
            } else if (isforwardurl) {
                operationCode = OPERATION_CODE_8;
            } else if (backlog != null) {
                operationCode = OPERATION_CODE_9;
            } else if (isOnlyReturnImUserName) {
                operationCode = OPERATION_CODE_11;
            }
        }
        // Label order: create meeting, send meeting, then "from_notice", then the plain complete
        // text unless forwarding. The meeting labels change only when their flag is true.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("key_boolean_create_video_meeting")) {
                isCreateVideoMeeting = extras.getBoolean("key_boolean_create_video_meeting", false);
                if (isCreateVideoMeeting) {
                    tvFinish.setText(getString(R.string.string_meeting_complete_select));
                }
            } else if (extras.containsKey("key_boolean_send_video_meeting")) {
                isSendVideoMeeting = extras.getBoolean("key_boolean_send_video_meeting", false);
                if (isSendVideoMeeting) {
                    tvFinish.setText(getString(R.string.ip_complete));
                }
            } else if (getIntent().getExtras().containsKey("from_notice")) {
                tvFinish.setText(R.string.finish);
            } else if (!isFromForwarding) {
                tvFinish.setText(getString(R.string.complete));
            }
        } else {
            if (!isFromForwarding) {
                tvFinish.setText(getString(R.string.complete));
            }
        }
    }

    /**
     * The chat group row is hidden when creating a group, inviting members, adding a task or asked
     * by extra. Pull-to-refresh is on and load-more is off.
     */
    private void initViews() {
        fragmentManager = getSupportFragmentManager();
        loadingDialog = new LoadingDialog(this);

        if (isFromCreateGroup || isFromInviteMember || isFromAddTask || isHideSelectGroup) {
            rlSelectChatGroup.setVisibility(View.GONE);
        } else {
            rlSelectChatGroup.setVisibility(View.VISIBLE);
        }

        tvFinish.setVisibility(View.VISIBLE);
        smartRefresh.setEnableRefresh(true);
        smartRefresh.setEnableLoadMore(false);
    }

    /**
     * Both video meeting modes add the group count from the extra. Example: 2 people and 1 group
     * give 3 in the button label; at 0 the plain label comes back. Other modes show the count in
     * the title.
     */
    private void updateSelectedCountText() {
        if (isCreateVideoMeeting) {
            int total = selectedCount + selectedGroupCount;
            if (total > 0) {
                tvFinish.setText(getString(R.string.video_meeting_create_select, total));
            } else {
                tvFinish.setText(getString(R.string.string_meeting_complete_select));
            }
            tvTitle.setText(getString(R.string.video_meeting_selected));
        } else if (isSendVideoMeeting) {
            int total = selectedCount + selectedGroupCount;
            if (total > 0) {
                tvFinish.setText(getString(R.string.video_meeting_transfer_select, total));
            } else {
                tvFinish.setText(getString(R.string.ip_complete));
            }
            tvTitle.setText(getString(R.string.video_meeting_selected));
        } else {
            tvTitle.setText(getString(R.string.comselectmember_selected, selectedCount));
        }
    }

    /**
     * Every edit runs the search again, and searchByKeyword delays it. Pull-to-refresh is allowed
     * only while the box is blank.
     */
    private void bindSearchListeners() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                if (StringUtils.isBlank(keyword)) {
                    ivClear.setVisibility(View.GONE);
                    if (isAllContactMode) {
                        showAllContactList();
                    } else {
                        showCurrentDepart();
                    }
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                    searchByKeyword(keyword);
                }
                smartRefresh.setEnableRefresh(StringUtils.isBlank(keyword));
            }
        });
        etSearch.setOnEditorActionListener(this::onSearchAction);
        ivClear.setOnClickListener(this::onClearSearch);
        smartRefresh.setOnRefreshListener(this::onRefreshRequested);
    }

    /**
     * Reacts to the keyboard search action or Enter and returns true to consume the event; other
     * actions return false.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String keyword = etSearch.getText().toString();
            if (StringUtils.isBlank(keyword)) {
                ivClear.setVisibility(View.GONE);
                if (isAllContactMode) {
                    showAllContactList();
                } else {
                    showCurrentDepart();
                }
            } else {
                ivClear.setVisibility(View.VISIBLE);
                searchByKeyword(keyword);
            }
            return true;
        }
        return false;
    }

    /**
     * Empties the box, hides the clear icon and shows the unfiltered view for the current mode.
     */
    private void onClearSearch(View v) {
        etSearch.setText("");
        ivClear.setVisibility(View.GONE);
        if (isAllContactMode) {
            showAllContactList();
        } else {
            showCurrentDepart();
        }
    }

    /**
     * Current checks are saved into defaultCheckedImNames first, so initCheck can apply them to
     * the tree that the reload builds.
     */
    private void onRefreshRequested(RefreshLayout refreshLayout) {
        refreshDefaultCheckedNames(isAllContactMode);
        isRefreshPending = true;
        loadOrganizationTree();
    }

    /**
     * A null root means there is nothing to restore, so no marking pass starts.
     */
    private void reloadCheckState(BranchOrganization root) {
        if (root == null) {
            return;
        }
        markCheckedAsync();
    }

    /**
     * Rebuilds whichever view is active so it shows the reloaded tree.
     */
    private void onRefreshCompleted(BranchOrganization root) {
        if (root == null) {
            return;
        }
        if (!isAllContactMode) {
            showDepartFragment();
        } else {
            resetToAllContactFragment();
        }
    }

    /**
     * Marking runs on an io thread, and the fragment is rebuilt on the main thread in
     * onInitRestore.
     */
    private void markCheckedAsync() {
        Disposable disposable = Observable.<Boolean>unsafeCreate(this::applyFilterAndCheck)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onInitRestore);
        compositeDisposable.add(disposable);
    }

    /**
     * Emits true once both passes are done. A pass is skipped when its name list is empty.
     */
    private void applyFilterAndCheck(Observer<? super Boolean> emitter) {
        if (null != filterImUserNames && filterImUserNames.size() > 0) {
            filterCount = filterImUserNames.size();
            markFilteredUsers();
        }
        if (null != selectedImNames && selectedImNames.size() > 0) {
            markSelectedUsers();
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * When selectedImNames is given, the count is its size and replaces the base. Example: 3 names
     * give 3 even when creating a group. The mode follows isEnterpriseMode.
     */
    private void onInitRestore(Boolean b) throws Exception {
        selectedCount = isFromCreateGroup ? 1 : 0;
        selectedCount = selectedImNames != null ? selectedImNames.size() : selectedCount;
        updateSelectedCountText();

        isAllContactMode = !isEnterpriseMode;
        ivSwitchContact.setImageResource(isEnterpriseMode ? R.drawable.icon_search_contact : R.drawable.icon_search_organization);

        Fragment fragment = isEnterpriseMode ? OriginDepartFragment.newInstance(isHideSelectAll) : OriginAllContactFragment.newInstance(isHideSelectAll).setUnCheckAbleImNameList(selectedImNames).setDefaultCheckedImNameList(defaultCheckedImNames);
        String tag = isEnterpriseMode ? DEPART_FRAGMENT_TAG : ALL_CONTACT_FRAGMENT_TAG;
        // commitAllowingStateLoss lets the swap go through even if this runs after the activity
        // state has been saved.
        fragmentManager.beginTransaction().replace(R.id.li_fragment, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * Matches the bare IM name through a HashSet. Each match is locked, and every ancestor's
     * locked count goes up by one.
     */
    private void markFilteredUsers() {
        HashSet<String> filterSet = new HashSet<>(filterImUserNames);
        if (displayedUsers != null && displayedUsers.size() > 0) {
            for (BranchUser user : displayedUsers) {
                String imUserName = user.getImUserName();
                if (null != imUserName && filterSet.contains(imUserName)) {
                    user.setNotAbleCheck(true);
                    user.setNotAbleCheckNum(1);
                    increaseNotAbleCheckNum(user);
                }
            }
        }
    }

    /**
     * Each match is checked and its ancestors' checked counts go up. A name listed twice in
     * selectedImNames adds twice.
     */
    private void markSelectedUsers() {
        if (displayedUsers != null && displayedUsers.size() > 0) {
            for (BranchUser user : displayedUsers) {
                String imUserName = user.getImUserName();
                for (String selected : selectedImNames) {
                    if (imUserName != null && selected != null && imUserName.equals(selected)) {
                        user.setChecked(true);
                        increaseCheckedNum(user);
                    }
                }
            }
        }
    }

    /**
     * Walks up the parent chain and adds 1 at each level. Example: a user in B under root A adds 1
     * to B and 1 to A, then stops at A, which has no parent.
     */
    private void increaseCheckedNum(BranchOrganization BranchOrganization) {
        if (null != BranchOrganization.getParent()) {
            int countNum = BranchOrganization.getParent().getCheckedNum() + 1;
            BranchOrganization.getParent().setCheckedNum(countNum);
            increaseCheckedNum(BranchOrganization.getParent());
        }
    }

    /**
     * Same walk up the parents, for the count of users that cannot be checked.
     */
    private void increaseNotAbleCheckNum(BranchOrganization BranchOrganization) {
        if (null != BranchOrganization.getParent()) {
            int countNum = BranchOrganization.getParent().getNotAbleCheckNum() + 1;
            BranchOrganization.getParent().setNotAbleCheckNum(countNum);
            increaseNotAbleCheckNum(BranchOrganization.getParent());
        }
    }


    /**
     * Runs three passes over each branch's direct users, matching bare names or name@domain:
     * preselected users are checked and locked, default names are checked, and filtered users are
     * unchecked and locked. The filter pass comes last, so it wins. Then it repeats for every
     * child branch.
     */
    public void initCheck(BranchOrganization BranchOrganization) {
        if (null == BranchOrganization) {
            return;
        }
        List<BranchUser> branchUsers = BranchOrganization.getChildUser();
        if (!CommonUtils.isListEmpty(branchUsers)) {
            boolean isContain = false;
            int checkNum = 0;
            int total = branchUsers.size();
            for (BranchUser user : branchUsers) {
                if (CommonUtils.isListEmpty(selectedImNames)) {
                    break;
                }
                for (String name : selectedImNames) {
                    if (user.getImUserName().equals(name) || (user.getImUserName() + "@" + UserService.getInstance().getCurrentUser().getImDomain()).equals(name)) {
                        checkNum++;
                        user.setNotAbleCheck(true);
                        user.setChecked(true);
                        break;
                    }
                }
            }
            for (BranchUser user : branchUsers) {
                if (CommonUtils.isListEmpty(defaultCheckedImNames)) {
                    break;
                }
                for (String name : defaultCheckedImNames) {
                    if ((user.getImUserName() + "@" + UserService.getInstance().getCurrentUser().getImDomain()).equals(name) || user.getImUserName().equals(name)) {
                        checkNum++;
                        user.setChecked(true);
                        break;
                    }
                }
            }
            for (BranchUser user : branchUsers) {
                if (CommonUtils.isListEmpty(filterImUserNames)) {
                    break;
                }
                for (String name : filterImUserNames) {
                    if ((user.getImUserName() + "@" + UserService.getInstance().getCurrentUser().getImDomain()).equals(name) || user.getImUserName().equals(name)) {
                        user.setNotAbleCheck(true);
                        user.setChecked(false);
                        break;
                    }
                }
            }
            // checkNum counts matches from the first two passes. Example: 3 users, 3 matches: the
            // branch is checked and checkedNum is 3. With 2 matches the branch is unchecked and
            // checkedNum is left alone.
            isContain = checkNum != 0 && checkNum == total;
            BranchOrganization.setChecked(isContain);
            if (isContain) {
                BranchOrganization.setCheckedNum(total);
            }
        }
        List<BranchOrganization> childrens = BranchOrganization.getChildren();
        if (!CommonUtils.isListEmpty(childrens)) {
            for (BranchOrganization BranchOrganizationTemp : childrens) {
                initCheck(BranchOrganizationTemp);
            }
        }
    }

    /**
     * Recounts from the base, using checked entries in currentUsers, and refreshes the label.
     */
    public void calculateAllSelectedUser() {
        if (isFromCreateGroup) {
            selectedCount = 1;
        } else {
            selectedCount = 0;
        }
        countSelectedUsers(currentUsers);
        updateSelectedCountText();
    }

    private void countSelectedUsers(List<BranchUser> currentUsers) {
        if (null != currentUsers && currentUsers.size() > 0) {
            for (BranchUser branchUser : currentUsers) {
                if (branchUser.isChecked()) {
                    selectedCount++;
                }
            }
        }
    }

    /**
     * Copies the checked and locked flags from displayedUsers into the matching allUsers entries,
     * then counts the checks in allUsers. Unlike syncCheckedState, it also copies false, so
     * unchecks carry over.
     */
    public void caculateAllContactSelectedUser() {
        if (isFromCreateGroup) {
            selectedCount = 1;
        } else {
            selectedCount = 0;
        }
        countSelectedAllContacts(displayedUsers);
        updateSelectedCountText();
    }

    private void countSelectedAllContacts(List<BranchUser> allContacts) {
        if (null != allContacts && allContacts.size() > 0) {
            for (BranchUser user : allUsers) {
                String userUserName = user.getImUserName();
                for (BranchUser temp : allContacts) {
                    String userName = temp.getImUserName();
                    // Entries with null or empty names are never matched, so their flags stay as
                    // they are.
                    if (userName != null && userUserName != null && !TextUtils.isEmpty(userUserName) && !TextUtils.isEmpty(userName) && userUserName.equals(userName)) {
                        user.setChecked(temp.isChecked());
                        user.setNotAbleCheck(temp.isNotAbleCheck());
                    }
                }
            }
        }
        for (BranchUser branchUser : allUsers) {
            if (branchUser.isChecked()) {
                selectedCount++;
            }
        }
    }

    /**
     * Lowercases the text and drops keywords that fail isValidKeyword. It then runs a search 300
     * ms after the last edit. In tree mode the search runs on an io thread; in flat mode it
     * filters allUsers by name on the main thread.
     */
    @SuppressLint("CheckResult")
    private void searchByKeyword(String keyword) {
        if (StringUtils.isBlank(keyword)) {
            displayToast(R.string.search_contact_keyword_notnull);
            return;
        }
        keyword = keyword.toLowerCase();
        if (!isValidKeyword(keyword)) {
            return;
        }
        if (searchHandler == null) {
            searchHandler = new Handler();
        }
        // Removing the pending runnable means that of several edits within 300 ms, only the last
        // one searches.
        searchHandler.removeCallbacks(searchRunnable);
        final String finalKeyword = keyword;
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isAllContactMode) {
                    Log.d("ContactSearch", "..run...start...");
                    BranchOrganization filtered = new BranchOrganization();
                    if (null == rootOrganization) {
                        return;
                    }
                    compositeDisposable.add(searchOrganizationsAsync(rootOrganization.getChildren(), finalKeyword).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
                        filtered.setChildren(list);
                        filtered.setNum(sumNum(list));
                        currentOrganization = filtered;
                        Log.d("ContactSearch", "..run...replac...");
                        fragmentManager.beginTransaction().replace(R.id.li_fragment, OriginDepartFragment.newInstance(isHideSelectAll), DEPART_FRAGMENT_TAG).commitAllowingStateLoss();
                        dismissLoadingDialog();
                    }));
                } else {
                    // A case-insensitive substring match on the display name, with duplicates
                    // removed by userId; users with a null userId are never treated as duplicates.
                    List<BranchUser> filteredUsers = new ArrayList<>();
                    for (BranchUser user : allUsers) {
                        String userName = user.getName();
                        if (userName.toLowerCase().contains(finalKeyword)) {
                            boolean isExist = false;
                            for (BranchUser filter : filteredUsers) {
                                if (null != user.getUserId() && null != filter.getUserId() && Objects.equals(user.getUserId(), filter.getUserId())) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (!isExist) {
                                filteredUsers.add(user);
                            }
                        }
                    }
                    displayedUsers = filteredUsers;
                    dismissLoadingDialog();
                    fragmentManager.beginTransaction().replace(R.id.li_fragment, OriginAllContactFragment.newInstance(isHideSelectAll).setUnCheckAbleImNameList(selectedImNames).setDefaultCheckedImNameList(defaultCheckedImNames), ALL_CONTACT_FRAGMENT_TAG).commit();
                }
            }
        };
        searchHandler.postDelayed(searchRunnable, 300);
    }

    /**
     * Adds up getNum() over the matched nodes to give the new node its total; an empty or null
     * list gives 0.
     */
    private int sumNum(List<BranchOrganization> list) {
        int num = 0;
        if (list == null || list.size() == 0) {
            return 0;
        } else {
            for (BranchOrganization BranchOrganization : list) {
                num = num + BranchOrganization.getNum();
            }
        }
        return num;
    }

    private Observable<List<BranchOrganization>> searchOrganizationsAsync(List<BranchOrganization> organizationsAsync, String keyword) {
        return Observable.just(keyword).map(keyword1 -> filterOrganizations(organizationsAsync, keyword1));
    }

    private List filterOrganizations(List<BranchOrganization> organizations, String keyword) throws Exception {
        ArrayList filteredOrganizations = new ArrayList();
        collectMatchingOrganizations(filteredOrganizations, organizations, keyword);
        return filteredOrganizations;
    }

    /**
     * Depth-first, collecting every node, branch or user, whose lowercased name contains the
     * keyword. Users are deduplicated by userId. It goes into every branch whether or not the
     * branch matched. Example: "li" over Sales containing Li Lei gives [Li Lei].
     */
    private List<BranchOrganization> collectMatchingOrganizations(List<BranchOrganization> filtered, List<BranchOrganization> current, String keyword) {
        if (null != current && current.size() > 0) {
            for (BranchOrganization BranchOrganization : current) {
                if (BranchOrganization.getName().toLowerCase().contains(keyword)) {
                    boolean isExist = false;
                    if (BranchOrganization instanceof BranchUser) {
                        for (BranchOrganization temp : filtered) {
                            if (temp instanceof BranchUser) {
                                if (((BranchUser) temp).getUserId().equals(((BranchUser) BranchOrganization).getUserId())) {
                                    isExist = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!isExist) {
                        filtered.add(BranchOrganization);
                    }
                }
                // Children are searched even when the branch name did not match, so matches deeper
                // in the tree are still found.
                if (BranchOrganization.isBranch()) {
                    if (BranchOrganization.getChildren() != null) {
                        filtered = collectMatchingOrganizations(filtered, BranchOrganization.getChildren(), keyword);
                    }
                }
            }
        }
        return filtered;
    }

    /**
     * Example: names A, B, C give "A、B、C"; with no selection the result is empty.
     */
    private String joinSelectedNames() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedUsers.size(); i++) {
            BranchUser user = selectedUsers.get(i);
            String userName = user.getName();
            if (i != 0) sb.append("、");
            sb.append(userName);
        }
        return sb.toString();
    }

    /**
     * Example: A and B give "\"A、B\"", and no selection gives "".
     */
    private String joinSelectedNamesQuoted() {
        if (selectedUsers == null || selectedUsers.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("\"");
        for (int i = 0; i < selectedUsers.size(); i++) {
            BranchUser user = selectedUsers.get(i);
            String userName = user.getName();
            if (i != 0) sb.append("、");
            sb.append(userName);
        }
        sb.append("\"");
        return sb.toString();
    }

    /**
     * One user gives the single-name text. More gives the first name and the total. Example: three
     * users give the first name and "3".
     */
    private String buildCancelContent() {
        if (selectedUsers == null || selectedUsers.size() == 0) {
            return "";
        }
        int size = selectedUsers.size();
        if (size == 1) {
            return String.format(getString(R.string.dialog_cancel_content), selectedUsers.get(0).getName());
        } else {
            return String.format(getString(R.string.dialog_cancel_content_more), selectedUsers.get(0).getName(), "" + size);
        }
    }

    /**
     * In flat mode the checked users come from allUsers; in tree mode they are gathered from the
     * tree starting at the root. It returns the shared list that was cleared at the start of the
     * call.
     */
    private List<String> collectSelectedImNames() {
        selectedImUserNameList.clear();
        selectedUsers.clear();
        if (isAllContactMode) {
            for (int i = 0; i < allUsers.size(); i++) {
                BranchUser user = allUsers.get(i);
                if (user.isChecked()) {
                    String imUserName = user.getImUserName();
                    selectedImUserNameList.add(imUserName);
                    selectedUsers.add(user);
                }
            }
        } else {
            if (rootOrganization != null) {
                collectCheckedUsers(rootOrganization, selectedUsers);
            }
            for (int i = 0; i < selectedUsers.size(); i++) {
                BranchUser user = selectedUsers.get(i);
                String imUserName = user.getImUserName();
                selectedImUserNameList.add(imUserName);
            }
        }
        return selectedImUserNameList;
    }

    /**
     * Collects checked users in tree order. A checked branch is not added; only users under
     * branches are. A user who appears twice in the tree is added twice.
     */
    private void collectCheckedUsers(BranchOrganization root, List<BranchUser> users) {
        List<BranchOrganization> children = root.getChildren();
        if (null != children && children.size() > 0) {
            for (BranchOrganization child : children) {
                if (child instanceof BranchUser) {
                    if (child.isChecked()) {
                        users.add((BranchUser) child);
                    }
                } else {
                    collectCheckedUsers(child, users);
                }
            }
        }
    }

    /**
     * Skips the current user. A contact with a positive room id, a room name and a stored chat
     * room becomes a group conversation; a contact with a room but no stored entity adds nothing.
     * Everyone else becomes a one-to-one conversation.
     */
    private List<Conversation> buildConversations() {
        List<Conversation> conversations = new ArrayList();
        if (selectedUsers != null) {
            String currentUserName = UserService.getInstance().getCurrentUser().getImUser();
            for (BranchUser user : selectedUsers) {
                String imUserName = user.getImUserName();
                // imUserName must be non-null here, because equals is called on it.
                if (!imUserName.equals(currentUserName)) {
                    IMContact contact = IMChatDataDao.getInstance().getContact(UserService.getInstance().getCurrentUser().getUserAtDomain(), joinAtDomain(imUserName, UserService.getInstance().getCurrentUser().getImDomain()));
                    if (contact != null && contact.getImRoomId() != null && contact.getImRoomId() > 0 && !TextUtils.isEmpty(contact.getImRoomName())) {
                        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(UserService.getInstance().getCurrentUser().getUserAtDomain(), joinAtDomain(contact.getImRoomName(), XmppConstants.CONFERENCE_DOMAIN));
                        if (chatRoomEntity != null) {
                            GroupConversation groupConversation = new GroupConversation();
                            groupConversation.setChatType(ChatType.group);
                            groupConversation.setSubjectId(chatRoomEntity.getSubjectId());
                            groupConversation.setRefImUserName(chatRoomEntity.getRefImUserName());
                            groupConversation.setTargetAtDomain(joinAtDomain(contact.getImRoomName(), XmppConstants.CONFERENCE_DOMAIN));
                            groupConversation.setIconUrl(user.getAvatarUrl());
                            groupConversation.setImRoomId((int) chatRoomEntity.getImRoomId());
                            groupConversation.setTitle(contact.getNickName());
                            conversations.add(groupConversation);
                        }
                    } else {
                        CoupleConversation coupleConversation = new CoupleConversation();
                        coupleConversation.setChatType(ChatType.user);
                        coupleConversation.setTargetAtDomain(joinAtDomain(imUserName, UserService.getInstance().getCurrentUser().getImDomain()));
                        coupleConversation.setTargetNickName(user.getName());
                        coupleConversation.setMobile(user.getMobilephone());
                        coupleConversation.setIconUrl(user.getAvatarUrl());
                        conversations.add(coupleConversation);
                    }
                }
            }
        }
        return conversations;
    }

    /**
     * 5 creates a room, 6 invites to an existing room, and every other code, 11 included, returns
     * the result to the caller.
     */
    private void dispatchSelection() {
        switch (operationCode) {
            case OPERATION_TYPE_5:
                createChatRoom();
                break;
            case OPERATION_TYPE_6:
                inviteMembersToRoom();
                break;
            case OPERATION_CODE_11:
                finishWithResult();
                break;
            default: {
                finishWithResult();
                break;
            }

        }
    }


    /**
     * The incoming intent is reused as the result, so its extras go back to the caller along with
     * "list". The same list is also saved as JSON under "transfer_data"/"key_contact".
     */
    protected void finishWithResult() {
        Intent intent = getIntent();
        intent.putExtra("list", (Serializable) selectedConversations);
        List<String> imUserNameShorts = new ArrayList<>();
        for (Conversation conversation : selectedConversations) {
            String imUserName = conversation.getTargetAtDomain();
            // Cuts at the last '@'. Example: "bob@d" gives "bob". Every target must contain '@',
            // and buildConversations always adds one.
            String userNameShort = imUserName.substring(0, imUserName.lastIndexOf("@"));
            imUserNameShorts.add(userNameShort);
        }
        intent.putExtra("KEY_OF_IM_USER_NAMES", (Serializable) imUserNameShorts);
        // The send flag goes back true only when isTransferEnabled is also set.
        boolean isSendVM = isTransferEnabled && isSendVideoMeeting;
        intent.putExtra("key_boolean_send_video_meeting", isSendVM);
        KeyValueDao.getDao("transfer_data").save("key_contact", GsonUtil.objToJsonStr(selectedConversations));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Stops with a toast when more than 200 names are picked and turns the finish button back on.
     * Otherwise it starts the dots, creates the room titled with the "topicName" extra, and then
     * fetches the room.
     */
    private void createChatRoom() {
        topicName = getIntent().getStringExtra("topicName");
        if (selectedImUserNames.size() > 200) {
            displayToast(getString(R.string.user_im_group_invite_member_limit, 200));
            tvFinish.setEnabled(true);
            return;
        } else {
            tvTitle.post(creatingDotsRunnable);
        }
        String title = topicName;
        groupChatService.addChatRoom(title, "", title, "", null, selectedImUserNames, "", (imSubjectName, imRoomId, imDomain) -> {
            String jidRoomName = joinAtDomain(imSubjectName, imDomain);
            // Whether the room fetch succeeds or fails, the chat page opens; only the success path
            // also posts the invite tip.
            groupChatService.getChatRoomFromNet(imSubjectName, data -> {
                sendInviteTip(jidRoomName, imRoomId, data);
            }, false, (i, msg) -> onRoomFetchError(jidRoomName, imRoomId, i, msg));
        }, (i, msg) -> onCreateRoomError(i, msg));
    }

    /**
     * Builds the tip from the current user's real name and the joined picks, with one text for the
     * all-for-one setting and another otherwise. The page update is posted to the main thread.
     */
    private void sendInviteTip(String jidRoomName, long imRoomId, HashMap data) {
        String subjectName = joinSelectedNames();

        String currentName = userService.getCurrentUser().getTrueName();
        String groupinvitedtip = isAllForOneEnv ? getString(R.string.user_im_group_invite_members_when_create_afo, currentName, subjectName) : getString(R.string.user_im_group_invite_members_when_create, currentName, subjectName);
        GroupMessageService groupMessageService = new GroupMessageService(jidRoomName, imRoomId, topicName);
        groupMessageService.createInvitedTip(jidRoomName, groupinvitedtip, imRoomId, topicName);
        runOnUiThread(() -> onInviteSuccess(jidRoomName, imRoomId));
    }

    private void onInviteSuccess(String jidRoomName, long imRoomId) {
        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1509");
        tvTitle.removeCallbacks(creatingDotsRunnable);
        displayToast(getString(R.string.create_succseful));
        AppManager.getInstance().finishActivity(CreateTopicActivity.class);
        openChatGroupPage(topicName, jidRoomName, imRoomId);
    }

    /**
     * Same ending as onInviteSuccess but without the tip, so a failed fetch still reports success
     * and opens the room.
     */
    private void onRoomFetchError(String jidRoomName, long imRoomId, int i, String msg) {
        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1509");
        tvTitle.removeCallbacks(creatingDotsRunnable);
        displayToast(getString(R.string.create_succseful));
        AppManager.getInstance().finishActivity(CreateTopicActivity.class);
        openChatGroupPage(topicName, jidRoomName, imRoomId);
    }

    private void onCreateRoomError(int i, String msg) {
        tvTitle.removeCallbacks(creatingDotsRunnable);
        handleBizError(i, msg);
    }

    /**
     * Applies the same 200-name limit as createChatRoom, then invites the joined names into the
     * existing room given by imRoomName and mucName.
     */
    private void inviteMembersToRoom() {
        if (selectedImUserNames.size() > 200) {
            displayToast(getString(R.string.user_im_group_invite_member_limit, 200));
            tvFinish.setEnabled(true);
            return;
        } else {
            tvTitle.post(invitingDotsRunnable);
        }
        // Example: ["a", "b"] gives "a,b".
        String toUserNames = StringUtils.join(",", selectedImUserNames);
        groupChatService.inviteToRoom(imRoomName, mucName, toUserNames, "", () -> onInviteSent(toUserNames), (i, msg) -> onInviteError(i, msg));
    }

    /**
     * Outside the all-for-one setting the tip names the group nickname when there is one, and the
     * real name otherwise. The tip also carries the cancel text and the quoted names.
     */
    private void onInviteSent(String toUserNames) {
        tvTitle.removeCallbacks(invitingDotsRunnable);
        String currentName = userService.getCurrentUser().getTrueName();
        String cancelText = buildCancelContent();
        String userNamesText = joinSelectedNamesQuoted();
        String addmembertip = isAllForOneEnv ? getString(R.string.user_im_group_invite_members_after_create_afo, currentName, userNamesText) : getString(R.string.user_im_group_invite_members_after_create, TextUtils.isEmpty(groupNickname) ? currentName : groupNickname, userNamesText);
        GroupMessageService groupMessageService = new GroupMessageService(joinAtDomain(imRoomName, mucName), subjectId, topicName);
        groupMessageService.addInvitedTip(addmembertip, toUserNames, userNamesText, cancelText);
        finish();
    }

    private void onInviteError(int i, String msg) {
        tvTitle.removeCallbacks(invitingDotsRunnable);
        handleBizError(i, msg);
    }

    /**
     * The title and room id are added only when present, and the current chat server id goes along
     * with them.
     */
    private void openChatGroupPage(String title, String jidRoomName, Long imRoomId) {
        Intent intent = new Intent(this, ChatGroupActivity.class);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("conTitle", title);
        }
        if (imRoomId != null) {
            intent.putExtra("subjectId", imRoomId);
        }
        intent.putExtra("username", jidRoomName);
        intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
        startActivity(intent);
        // The picker is closed, so going back from the chat page does not return to it.
        finish();
    }

    /**
     * Only displayedUsers is cleared; allUsers and the tree fields stay static. A pending search
     * is removed so it cannot run after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        displayedUsers = null;
        if (searchHandler != null) {
            searchHandler.removeCallbacks(searchRunnable);
        }
    }

    /**
     * Blank text fails. Text that contains a digit needs at least three characters. Examples: "a1"
     * fails, "a12" passes, and "ab" passes.
     */
    private boolean isValidKeyword(String keyword) {
        if (StringUtils.isBlank(keyword)) {
            return false;
        }
        final Pattern NUMBER_PATTERN = Pattern.compile("\\d+");
        boolean containsNumber = NUMBER_PATTERN.matcher(keyword).find();
        if (containsNumber && keyword.length() < 3) {
            return false;
        }
        return true;
    }
}
