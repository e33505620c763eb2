/*
 * Lets the user pick contacts from an enterprise directory, shown either as a flat list of all
 * employees or as a browsable department tree, then returns the picks to the caller, creates a
 * group chat from them, or invites them into an existing room. onCreate reads the launch extras
 * and starts two loads: a cached directory read from local storage, and a network fetch of the
 * organization followed by every user. Each load ends in applyRootOrganization, which marks
 * preselected, default and filtered users and posts a message whose handler installs the right
 * fragment. The tree root, the current node, the fragment manager and the user lists sit in public
 * static fields, so they are shared by every instance and outlive the activity; onDestroy clears
 * only displayedUsers. Finishing collects the checked users from the active view, validates the
 * count, turns them into conversations and dispatches on the operation code.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.OnPlayDetailActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.discuss.CreateTopicActivity;
import zenmeto.cn.xiaohui.system.AppManager;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.upcoming.UpcomingBean;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class SelectOriginContactPeopleSingleActivity extends BaseNeedLoginBizActivity{
    private String logTag = SelectOriginContactPeopleSingleActivity.class.getName();
    private static final int OPERATION_FORWARD_URL=8;

    private static final int OPERATION_BACKLOG=9;

    /**
     * Static, so a later instance sees the previous tree until applyRootOrganization overwrites
     * it.
     */
    public static BranchOrganization rootOrganization;
    /**
     * The department node being browsed; onBackPressed climbs from it through getParent, and
     * searchKeyword may point it at a synthetic root that has no parent.
     */
    public static BranchOrganization currentOrganization;
    /**
     * Assigned in initViews; every fragment replacement in this class goes through it, so it must
     * be set before the handler message or any search runs.
     */
    public static FragmentManager fragmentManager;
    public static final String DEPART_FRAGMENT_TAG = "departfragment";//组织架构的fragment的tag
    public static final String ALL_CONTACT_FRAGMENT_TAG = "allcontactfragment";//通讯录的fragment的tag
    /**
     * Starts true and is reset by the handler from enterpriseMode; it decides which of the two
     * selection sources collectSelectedImNames reads.
     */
    private boolean allContactMode = true;//true:通讯录，false:组织架构

    private final int MSG_REFRESH_CHECKED = 4181;

    /**
     * The users the list view currently works on: all users after loading, or a filtered subset
     * while searching; syncCheckedState copies their checks back to allUsers.
     */
    public static List<BranchUser> displayedUsers;//正在显示的员工
    public static List<BranchUser> allUsers=new ArrayList<>();//所有的员工
    public static BranchUser lastSelectedUser;
    private GroupChatService groupChatService = GroupChatService.getInstance();
    private UserService userService = UserService.getInstance();
    private List<String> imNames = new ArrayList<>();
    private List<BranchUser> selectedUsers = new ArrayList<>();//已选择的用户
    private final String dataKey="data";
    private final int MODE_ONE = 1;
    private final int MODE_TWO = 2;

    /**
     * Carries the organization from the flatMap step to the final consumer, which hands it to
     * applyRootOrganization once the user list has arrived.
     */
    private BranchOrganization pendingOrganization = null;

    public static final String EXTRA_OPERATION_CODE="extra_operation_code";
    public static final int OPERATION_PLAY_DETAIL=1;
    public static final int OPERATION_SHARE_CLOUD_ACCOUNT=2;
    public static final int OPERATION_FORWARDING=3;
    public static final int OPERATION_ENTERPRISE=4;
    public static final int OPERATION_CREATE_GROUP=5;
    public static final int OPERATION_INVITE_MEMBER=6;
    public static final int OPERATION_MEETING=7;
    public static final String EXTRA_SHARE_FILEPATH="share_filepath";
    /**
     * Static and never reset in readIntentExtras, so a value set by one caller stays in force for
     * later instances.
     */
    public static boolean allowEmptySelect=false;
    public static boolean showNoLimit=false;
    private boolean fromCreateGroup = false;

    String currentImUserName;
    {
        // Runs at construction, before onCreate, so a current user must already exist or this
        // throws.
        currentImUserName=UserService.getInstance().getCurrentUser().getImUser();
    }

    /**
     * Built without an explicit Looper, so messages run on the thread that constructed the
     * activity; applyRootOrganization posts here to swap fragments after the tree is marked.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_REFRESH_CHECKED://刷新组织架构员工
                    if(filterImNames != null && filterImNames.size()>0){
                        markFilteredUsers();
                    }

                    if(preselectedImNames != null && preselectedImNames.size() > 0){
                        markPreselectedUsers();
                    }
                    // enterpriseMode true means the department tree is shown, so all-contact mode
                    // is its inverse.
                    allContactMode = !enterpriseMode;//传递的时候为true显示的是组织架构的，显示组织架构的时候就要把所有联系人的TAG赋值为false
                    tvAllContact.setImageResource(enterpriseMode?R.drawable.icon_search_contact:R.drawable.icon_search_organization);
                    Fragment fg = enterpriseMode ? new OriginDepartSingleFragment() : OriginAllContactSingleFragment.newInstance().
                            setUnCheckAbleImNameList(preselectedImNames).setDefaultCheckedImNameList(defaultSelectedNames);
                    // commitAllowingStateLoss lets the swap go through even if the load finishes
                    // after the activity has saved its state, where commit would throw.
                    fragmentManager.beginTransaction().replace(R.id.li_fragment, fg, enterpriseMode ? DEPART_FRAGMENT_TAG : ALL_CONTACT_FRAGMENT_TAG).commitAllowingStateLoss();

                    return true;
            }
            return false;
        }
    });

    /**
     * Compares bare IM names with no domain, and each match adds one to every ancestor's count, so
     * a name listed twice in filterImNames is counted twice up the chain.
     */
    private void markFilteredUsers(){
        if(displayedUsers != null && displayedUsers.size() > 0){
            for (BranchUser branchUser : displayedUsers ) {
                String imUserName = branchUser.getImUserName();

                for(String filterImName : filterImNames){
                    if(imUserName.equals(filterImName)){
                        branchUser.setNotAbleCheck(true);
                        branchUser.setNotAbleCheckNum(1);

                        addNotAbleCheckToParents(branchUser);
                    }
                }
            }
        }
    }

    /**
     * Checks each displayed user whose IM name is preselected and raises its ancestors' checked
     * counts; the label then shows the number of preselected names, whether or not all of them
     * matched.
     */
    private void markPreselectedUsers(){
        if(displayedUsers != null && displayedUsers.size() > 0){
            for (BranchUser branchUser : displayedUsers ) {
                String imUserName = branchUser.getImUserName();

                for(String selectedName : preselectedImNames){
                    if(imUserName.equals(selectedName)){
                        branchUser.setChecked(true);

                        addCheckedToParents(branchUser);
                    }
                }
            }
        }

        // A null preselected list shows zero.
        tvSelected.setText(getString(R.string.comselectmember_selected, preselectedImNames == null?0:preselectedImNames.size()));
    }

    /**
     * Walks up through getParent until the root; for a user in department B under A under the
     * root, B, A and the root each gain one.
     */
    private void addCheckedToParents(BranchOrganization branchUser) {
        if (branchUser.getParent() != null) {
            branchUser.getParent().setCheckedNum(branchUser.getParent().getCheckedNum() + 1);

            addCheckedToParents(branchUser.getParent());
        }
    }

    /**
     * Same upward walk as addCheckedToParents, but for the not-checkable count.
     */
    private void addNotAbleCheckToParents(BranchOrganization branchUser) {
        if (branchUser.getParent() != null) {
            branchUser.getParent().setNotAbleCheckNum(branchUser.getParent().getNotAbleCheckNum() + 1);

            addNotAbleCheckToParents(branchUser.getParent());
        }
    }

    /**
     * Flat list of every user in the tree, recomputed in applyRootOrganization and
     * prepareDepartmentData; caculateAllSelectedUser counts from it.
     */
    public List<BranchUser> allBranchUsers;
    /**
     * Request code 1 goes to the selected-members page and 2 to the group picker; onActivityResult
     * relies on these two codes.
     */
    @OnClick({R.id.iv_switch_contact, com.lc.library.R.id.llBack, R.id.rl_selectChatGroup, com.yunbiaoju.online.R.id.tvSubAction, com.lc.library.R.id.tvTitle})
    public void onClicks(View view){
        Intent intent;
        switch (view.getId()){
            case R.id.iv_switch_contact://切换 组织架构或通讯录
                // Called with the mode being left: leaving all-contact mode replaces the defaults
                // with the current picks, leaving department mode merges them in.
                updateDefaultSelection(allContactMode);
                if(allContactMode)
                    showDepartmentMode();
                else
                    showAllContactMode();
                break;
            case com.lc.library.R.id.llBack://返回键
                finish();
                break;
            case R.id.rl_selectChatGroup://选择群聊
                intent = new Intent(SelectOriginContactPeopleSingleActivity.this, OriginSelectChatGroupActivity.class);
                startActivityForResult(intent, 2);
                break;
            case com.yunbiaoju.online.R.id.tvSubAction:
                finishSelection();
                break;
            case com.lc.library.R.id.tvTitle://点击已选择人数，进入OriginSeeSelectedActivity页面
                intent = new Intent(this, OriginSeeSelectedActivity.class);
                intent.putExtra("isAllContact", allContactMode);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Does nothing until a root is loaded; the button is disabled only after that check, so it
     * stays enabled in that case.
     */
    protected void finishSelection(){
        if(SelectOriginContactPeopleSingleActivity.rootOrganization==null) return;
        // Disabled before any work to block repeat taps; every path that stops without dispatching
        // re-enables it.
        tvFinish.setEnabled(false);
        // The returned list is the shared imNames field, so selectedImNames aliases it and a later
        // collectSelectedImNames call clears it.
        selectedImNames = collectSelectedImNames();
        // true from validateSelection means stop; the method has already shown a toast.
        if (validateSelection()) {
            return;
        }
        resultConversations = buildConversations();
        dispatchResult();
    }

    /**
     * Returns true to block finishing. An empty or null selection passes only when
     * allowEmptySelect is set; for group creation one name is rejected, for example a single pick
     * fails and two pass.
     */
    protected boolean validateSelection() {
        if (selectedImNames == null || selectedImNames.size() == 0) {
            if (allowEmptySelect) {
                return false;
            }
            displayToast(getString(R.string.cloud_account_desktop_live_no_contact_selected));
            tvFinish.setEnabled(true);
            return true;
        }
        if (fromCreateGroup && selectedImNames.size() <= 1) {
            displayToast(getString(R.string.groupchat_checkmemberless));
            tvFinish.setEnabled(true);
            return true;
        }
        return false;
    }

    /**
     * 设置默认选择
     * @param isCheckShare 如果为true，则直接替换为当前已选中的；如果为false，则与原有默认选择取并集
     */
    private void updateDefaultSelection(boolean isCheckShare) {
        // Selected names are bare IM names; each is stored with the domain appended, matching the
        // form setCheckedRecursive compares against.
        List<String> selectedNames = collectSelectedImNames();
        // isCheckShare true replaces the defaults; false keeps them and adds only names not
        // already present, so, for example, defaults [a] plus picks [a, b] give [a, b].
        if (isCheckShare && !CommonUtils.isListEmpty(defaultSelectedNames)) {
            defaultSelectedNames.clear();
        }
        if (!CommonUtils.isListEmpty(selectedNames)) {
            for (String selectedName : selectedNames) {
                String fullName = appendDomain(selectedName, "chat.example");
                if (isCheckShare) {
                    defaultSelectedNames.add(fullName);
                } else {
                    boolean instert = true;
                    for (String defaultSelectName : defaultSelectedNames) {
                        if (defaultSelectName.equals(fullName)) {
                            instert = false;
                            break;
                        }
                    }
                    if (instert) {
                        defaultSelectedNames.add(fullName);
                    }
                }
            }
        }
    }

    @NotNull
    private String appendDomain(String selectedName, String domain) {
        return selectedName + "@" + domain;
    }

    //显示所有联系人，即所有用户加载出来，没有部门的显示，虽然还是组织还是一样的组织机构，只是这里把组织机构差成了用户
    private void showAllContactMode() {
        // Resets checks and reapplies defaults before the new fragment is built, so the fragment
        // starts from defaultSelectedNames rather than the old check state.
        prepareDepartmentData();
        tvAllContact.setImageResource(R.drawable.icon_search_organization);
        allContactMode = true;

        fragmentManager.beginTransaction()
                .replace(R.id.li_fragment, OriginAllContactSingleFragment.newInstance().setUnCheckAbleImNameList(this.preselectedImNames).setDefaultCheckedImNameList(this.defaultSelectedNames), ALL_CONTACT_FRAGMENT_TAG)
                .commit();
    }

    private void showDepartmentMode(){
        prepareDepartmentData();
        allContactMode = false;
        tvAllContact.setImageResource(R.drawable.icon_search_contact);

        fragmentManager.beginTransaction()
                .replace(R.id.li_fragment, OriginDepartSingleFragment.newInstance(), DEPART_FRAGMENT_TAG)
                .commit();
    }

    /**
     * Used when the search box is cleared in department mode: restores the real root in place of
     * any synthetic search root.
     */
    private void showRootDepartment(){
        if(SelectOriginContactPeopleSingleActivity.rootOrganization==null) return;
        SelectOriginContactPeopleSingleActivity.currentOrganization = SelectOriginContactPeopleSingleActivity.rootOrganization;

        fragmentManager.beginTransaction()
                .replace(R.id.li_fragment, new OriginDepartSingleFragment(), DEPART_FRAGMENT_TAG)
                .commit();
    }

    //显示通讯录所有员工
    private void showAllContactList(){
        // syncCheckedState must run before displayedUsers is reset, because it reads the checks
        // from the filtered list that is about to be replaced.
        if(SelectOriginContactPeopleSingleActivity.rootOrganization==null) return;
        syncCheckedState();
        displayedUsers = allUsers;
        fragmentManager.beginTransaction()
                .replace(R.id.li_fragment, new OriginAllContactSingleFragment().setUnCheckAbleImNameList(this.preselectedImNames).setDefaultCheckedImNameList(this.defaultSelectedNames), ALL_CONTACT_FRAGMENT_TAG)
                .commit();
    }

    //把保存起来的已经选择的员工，和通讯录合并起来
    private void syncCheckedState(){
        // Only copies true into allUsers; a user unchecked in the filtered list keeps its old
        // state. Cost is the product of both list sizes.
        for (BranchUser branchUserAll : allUsers) {
            String imUserNameAll = branchUserAll.getImUserName();

            for (BranchUser branchUser : displayedUsers) {
                String imUserName = branchUser.getImUserName();

                if (branchUser.isChecked()) {
                    if (imUserNameAll.equals(imUserName)) {
                        branchUserAll.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * The label is updated even when no root is loaded yet; the assignment inside the condition
     * also resets currentOrganization to the root.
     */
    private void prepareDepartmentData() {
        tvSelected.setText(getString(R.string.comselectmember_selected, selectedCount));
        if((currentOrganization = rootOrganization)==null) return;
        // Clears checks on displayedUsers only, so users outside the current display keep their
        // flags.
        clearCheckedUsers();
        allBranchUsers= EnterpriseContactService.getInstance().getAllBranchUser(rootOrganization);

        // Only the root's children are walked, so the root node itself is left untouched.
        List<BranchOrganization> children  = currentOrganization.getChildren();
        if (children != null && children.size() > 0) {
            setCheckedRecursive(children, false);
        }
    }

    //清理掉已经选择过的
    private void clearCheckedUsers(){
        // Returns at once on a null or empty list.
        if(displayedUsers==null||displayedUsers.size()==0) return;
        for(BranchUser branchUser : displayedUsers){
            if(branchUser.isChecked()){
                branchUser.setChecked(false);
            }
        }
    }

    /**
     * Branches take the given flag; users are only ever checked here, when their name plus domain
     * appears in defaultSelectedNames. The trailing block then sets checkedNum for every node, to
     * its getNum when checked is true and to 0 when false, after the user branch above.
     */
    private void setCheckedRecursive(List<BranchOrganization> organizationations, boolean checked) {
        for (BranchOrganization branchOrganization : organizationations) {
            if (branchOrganization instanceof BranchUser) {
                for (String realImname : defaultSelectedNames) {
                    if (realImname.equals(appendDomain(((BranchUser) branchOrganization).getImUserName(), "chat.example"))) {
                        branchOrganization.setCheckedNum(1);
                        branchOrganization.setChecked(true);
                    }
                }
            } else {
                branchOrganization.setChecked(checked);
            }
            if(checked){
                branchOrganization.setCheckedNum(branchOrganization.getNum());
            }else{
                branchOrganization.setCheckedNum(0);
            }

            List<BranchOrganization> children = branchOrganization.getChildren();
            if (children != null && children.size() > 0) {
                setCheckedRecursive(children, checked);
            }
        }
    }

    /**
     * Extras are read and views prepared before the loads start, so fragmentManager and the mode
     * flags exist when a load result reaches the handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_origin_contact_people_single);

        readIntentExtras();
        initViews();
        bindListeners();
        // The two loads run independently and both call applyRootOrganization; whichever finishes
        // last decides rootOrganization.
        loadEnterpriseContact();
        loadOrganizations();
    }

    private void loadEnterpriseContact() {
        // The DAO read runs on the io scheduler and the result is handled on the main thread;
        // onTerminateDetach drops references to the observer once the stream ends.
        Disposable disposable = createCacheObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(this::handleCachedContact, this::logCacheError);

        compositeDisposable.add(disposable);
    }

    /**
     * Builds the root from cached JSON and marks it, without touching allUsers or displayedUsers.
     */
    private void handleCachedContact(JSONObject data) throws Exception {
        LogUtils.v(logTag, "updateData!!!from initCacheData");
        BranchOrganization branchOrganization = EnterpriseContactService.getInstance().getRootBranch(data);
        applyRootOrganization(branchOrganization);
    }

    private void logCacheError(Throwable e) throws Exception {
        LogUtils.v(logTag, "[buildEnterpriseContactObservable] onError: " + e.getLocalizedMessage());
    }

    private Observable<JSONObject> createCacheObservable() {
        // unsafeCreate hands the raw observer to readCachedContact.
        return Observable.unsafeCreate(SelectOriginContactPeopleSingleActivity::readCachedContact);
    }

    /**
     * Emits one JSONObject and completes when the DAO returns a string; a null string emits
     * nothing and the stream stays open.
     */
    private static void readCachedContact(Observer s) {
        try {
            String entrpriseJsonString = EnterpriseContactService.getInstance()
                    .getEnterpriseContactDataFromDao();
            if (entrpriseJsonString != null) {
                JSONObject rootBranchJson = new JSONObject(entrpriseJsonString);
                s.onNext(rootBranchJson);
                s.onComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a JSON parse error, becomes onError with a fixed message; the
            // original exception is only printed.
            s.onError(new Throwable("EnterpriseContactService.getInstance().getEnterpriseContactDataFromDao() 获取没有数据异常"));
        }
    }

    /**
     * Chain: listOrganization emits the root, flatMap stores it and switches to the all-users
     * request, and the consumer publishes the list and applies the stored root.
     */
    private void loadOrganizations() {
        Disposable disposable =  createOrganizationObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::fetchUsersOf)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BranchUser>>() {
                    @Override
                    public void accept(List<BranchUser> branchusers) throws Exception {
                        // Makes the current user's own entry checkable again, stopping at the
                        // first match.
                        for(BranchUser user:branchusers){
                           if(currentImUserName.equals(user.getImUserName())){
                               user.setNotAbleCheck(false);
                               break;
                           }
                        }
                        // Both statics point at the same list object, so checks set through
                        // displayedUsers show in allUsers until a search replaces displayedUsers.
                        allUsers = branchusers;
                        displayedUsers = branchusers;
                        LogUtils.v(logTag, "updateData!!!+ size: " + (branchusers == null ? "null" : String.valueOf(branchusers.size())) );
                        // Uses the organization saved by fetchUsersOf, since the consumer only
                        // receives the user list.
                        applyRootOrganization(pendingOrganization);
                    }
                }, this::logOrganizationError);

        compositeDisposable.add(disposable);
    }

    /**
     * Side effect on a field is how the organization reaches the consumer; the returned source
     * produces the users.
     */
    private ObservableSource<List<BranchUser>> fetchUsersOf(BranchOrganization branchOrganization) throws Exception {
        pendingOrganization = branchOrganization;
        return createAllUsersObservable();
    }

    private void logOrganizationError(Throwable e) throws Exception {
        Log.e(logTag, "[initData] onError: " + e.getLocalizedMessage());
    }

    private Observable<BranchOrganization> createOrganizationObservable() {
        EnterpriseContactService contactService = EnterpriseContactService.getInstance();
        return Observable.unsafeCreate(entrpriseEmitter -> listOrganizations(contactService, entrpriseEmitter));
    }

    /**
     * Bridges the callback API into the observer: success emits then completes, failure errors.
     */
    private static void listOrganizations(EnterpriseContactService contactService, Observer entrpriseEmitter) {
        contactService.listOrganization(
                (branchOrganization, data) -> emitOrganization(entrpriseEmitter, branchOrganization, data)
                , (code, msg) -> emitOrganizationError(entrpriseEmitter, code, msg));
    }

    /**
     * Emits only the organization; the JSON also passed to the callback is not forwarded.
     */
    private static void emitOrganization(Observer entrpriseEmitter, BranchOrganization branchOrganization, JSONObject data) {
        entrpriseEmitter.onNext(branchOrganization);
        entrpriseEmitter.onComplete();
    }

    /**
     * Only the message is kept; the numeric code is dropped.
     */
    private static void emitOrganizationError(Observer entrpriseEmitter, int code, String msg) {
        entrpriseEmitter.onError(new Throwable("[rxListOrganization] onError , msg:" + msg));
    }

    private Observable<List<BranchUser>> createAllUsersObservable() {
        EnterpriseContactService contactService = EnterpriseContactService.getInstance();
        // Forwards each list the callback delivers with onNext and failures with onError;
        // onComplete is not called here.
        return Observable.unsafeCreate(new ObservableSource<List<BranchUser>>() {
            @Override
            public void subscribe(Observer<? super List<BranchUser>> s) {
                contactService.listAllBranch(new EnterpriseContactService.GetAllUserList(){

                    @Override
                    public void callback(List<BranchUser> parseResultMap) {
                        s.onNext(parseResultMap);
                    }
                },new BizFailListener() {
                    @Override
                    public void callback(int status, String errmsg) {
                        s.onError(new Throwable("[rxlistAllBranch] onError, msg:" + errmsg));
                    }
                });
            }
        });
    }

    /**
     * 接收从其他activity返回的数据
     * @param requestCode 请求code
     * @param resultCode activity中响应的code
     * @param data activity响应返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK goes to the superclass unchanged; for OK results data is
        // read without a null check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The selected-members page reports the remaining count under deleteAfterNum,
                // defaulting to 0.
                case 1://从OriginSeeSelectedActivity返回
                    //修改底部选中的人数
                    selectedCount = data.getIntExtra("deleteAfterNum", 0);
                    tvSelected.setText(getString(R.string.comselectmember_selected, selectedCount));
                    break;
                case 2://从OriginSelectChatGroupActivity返回
                    // A group picked from the chat-group page skips validateSelection and
                    // buildConversations; its list goes straight to dispatchResult.
                    resultConversations = (List<Conversation>) data.getSerializableExtra("list");
                    dispatchResult();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back climbs one department level per press; with no current node or at a node without
     * parent, such as the root or the synthetic search root, the activity closes.
     */
    @Override
    public void onBackPressed() {
        if (SelectOriginContactPeopleSingleActivity.currentOrganization != null && SelectOriginContactPeopleSingleActivity.currentOrganization.getParent() != null) {
            SelectOriginContactPeopleSingleActivity.currentOrganization = SelectOriginContactPeopleSingleActivity.currentOrganization.getParent();
            fragmentManager.beginTransaction()
                    .replace(R.id.li_fragment, new OriginDepartSingleFragment(), DEPART_FRAGMENT_TAG)
                    .commit();
        } else {
            // Hook runs before the default back handling closes the activity.
            onBeforeExit();
            super.onBackPressed();
        }
    }

    /**
     * Empty here; protected so subclasses can act just before a back press closes the activity.
     */
    protected void onBeforeExit() {

    }

    @BindView(R.id.rl1)
    RelativeLayout rl1;

    @BindView(R.id.et_search)
    EditText etSearch;

    @BindView(R.id.iv_clear)
    ImageView ivClear;

    @BindView(R.id.ivrightrow)
    ImageView ivrightrow;

    @BindView(R.id.tv2)
    TextView tv2;

    /**
     * The switch button; its icon shows the mode the user would switch to.
     */
    @BindView(R.id.iv_switch_contact)
    ImageView tvAllContact;

    /**
     * The title view shows the selected count and opens the selected-members page when tapped.
     */
    @BindView(com.lc.library.R.id.tvTitle)
    TextView tvSelected;

    /**
     * Protected so subclasses can enable or disable finishing; it is re-enabled on every failed
     * attempt.
     */
    @BindView(com.yunbiaoju.online.R.id.tvSubAction)
    protected TextView tvFinish;

    @BindView(R.id.rl_selectChatGroup)
    protected RelativeLayout rlSelectChatGroup;

    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.li_fragment)
    LinearLayout liFragment;

    private String mucName;
    private String imRoomName;
    private String topicName;
    private long subjectId;
    /**
     * Source for the selected label; set by the counting methods and by the selected-members
     * result.
     */
    private int selectedCount;
    private List<Conversation> resultConversations;
    /**
     * Set by finishSelection and read by the group creation and invite paths for both the size
     * limit and the request.
     */
    protected List<String> selectedImNames;
    /**
     * Each list may hold bare IM names or names with the domain; initCheck accepts both forms,
     * while markFilteredUsers and markPreselectedUsers compare bare names only.
     */
    private List<String> filterImNames, preselectedImNames, defaultSelectedNames;//filterImNames 要过滤的列表， preselectedImNames已经选人列表
    private boolean enterpriseMode;
    private int operationCode;
    private LoadingDialog loadingDialog;
    private void initViews(){
        // Stored in the static field that every fragment swap in this class uses.
        fragmentManager=getSupportFragmentManager();
        tvSelected.setText(getString(R.string.comselectmember_selected, selectedCount));
        loadingDialog = new LoadingDialog(this);
        tvFinish.setVisibility(View.VISIBLE);
        tvFinish.setText("完成");
    }

    private void bindListeners(){
        // Searches on every edit; clearing the text restores the full list or the root department
        // for the current mode.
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
                // Blank text, including only spaces, counts as cleared.
                if(StringUtils.isBlank(keyword)){
                    ivClear.setVisibility(View.GONE);

                    if(allContactMode){
                        showAllContactList();
                    }else{
                        showRootDepartment();
                    }
                }else{
                    ivClear.setVisibility(View.VISIBLE);
                    searchKeyword(keyword);
                }
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires afterTextChanged, which performs the same restore.
                etSearch.setText("");
                ivClear.setVisibility(View.GONE);
                if(allContactMode){
                    showAllContactList();
                }else{
                    showRootDepartment();
                }
            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Static; written on each launch from the KEY_SHOW_NO_LIMIT extra, false when absent.
        showNoLimit = intent.getBooleanExtra("KEY_SHOW_NO_LIMIT", false);
        filterImNames = (List<String>) intent.getSerializableExtra("filterList");
        preselectedImNames = (List<String>) intent.getSerializableExtra("selectedImList");
        defaultSelectedNames = intent.getStringArrayListExtra("default_select");
        // Replaced with an empty list so later code can add, clear and iterate without null
        // checks.
        if (defaultSelectedNames == null) {
            defaultSelectedNames = new ArrayList<>();
        }


        //以下参数用于判断从哪个activity跳转过来的
        String playId=intent.getStringExtra("playId");
        String desktopName=intent.getStringExtra(OnPlayDetailActivity.EXTRA_DESKTOP_NAME);
        String topic=intent.getStringExtra(OnPlayDetailActivity.EXTRA_TOPIC);

        //是否是分享云账户进入的
        boolean isShareCloudAccount = intent.getBooleanExtra("isShareCloudAccount",false);
        String cloudAccountId=intent.getStringExtra("cloudAccountId");
        CloudAccountType cloudAccountType=(CloudAccountType)intent.getSerializableExtra("cloudAccounType");
        String displayName=intent.getStringExtra("displayName");
        long seconds=intent.getLongExtra("seconds",0);
        String remark=intent.getStringExtra("remark");
        boolean allowShare=intent.getBooleanExtra("allowShare",false);
        String permissonStr=intent.getStringExtra("permissonStr");

        boolean isFromForwarding=intent.getBooleanExtra("isFromForwarding",false);
        ChatHistory chatHistory = (ChatHistory) intent.getSerializableExtra("chatHistory");

        enterpriseMode=intent.getBooleanExtra("isEnterpriseMode",false);
        fromCreateGroup=intent.getBooleanExtra("isFromCreateGroup",false);
        boolean isFromInviteMember=intent.getBooleanExtra("isFromInViteMember",false);
        boolean isFromAddTask=intent.getBooleanExtra("isFromAddTask",false);

        mucName = intent.getStringExtra("muc_name");
        imRoomName = intent.getStringExtra("im_room_name");
        topicName = intent.getStringExtra("topicName");
        subjectId = intent.getLongExtra("subjectId", 0);
        String meetingId=intent.getStringExtra("meetingId");
        String meetingTopic=intent.getStringExtra("topic");

        // An explicit operation code wins; 0, the value when the extra is missing, triggers the
        // inference below.
        operationCode=intent.getIntExtra(EXTRA_OPERATION_CODE,0);
        String filePath=intent.getStringExtra(EXTRA_SHARE_FILEPATH);

        String secondVerifyKey=getIntent().getStringExtra(ShareCloudAccountActivity.openSecondVerifyExtra);

        boolean isForwardUrl = intent.getBooleanExtra("isforwardurl", false);
        String url_title=intent.getStringExtra("forwardurl_title");
        String url_desc=intent.getStringExtra("forwardurl_desc");
        String url_url=intent.getStringExtra("forwardurl_url");
        String url_imagepath=intent.getStringExtra("forwardurl_imagepath");

        UpcomingBean backlog=(UpcomingBean)intent.getSerializableExtra("backlog");

        // First match wins in this order, so a launch with both playId and isFromForwarding
        // becomes OPERATION_PLAY_DETAIL; if nothing matches the code stays 0 and dispatchResult
        // returns the list to the caller.
        if(operationCode==0){
            //没有传递操作码时，根据传入的参数推断
            if(playId!=null){
                operationCode=OPERATION_PLAY_DETAIL;
            }else if(isShareCloudAccount){
                operationCode=OPERATION_SHARE_CLOUD_ACCOUNT;
            }else if(isFromForwarding){
                operationCode=OPERATION_FORWARDING;
            }else if(fromCreateGroup){
                operationCode=OPERATION_CREATE_GROUP;
            }else if(isFromInviteMember){
                operationCode=OPERATION_INVITE_MEMBER;
            }else if(meetingId!=null){
                operationCode=OPERATION_MEETING;
            }else if(isForwardUrl){
                operationCode=OPERATION_FORWARD_URL;
            }else if(backlog!=null){
                operationCode=OPERATION_BACKLOG;
            }
        }
    }

    /**
     * Shared end point of both loads: set root and current node, mark the tree, rebuild the flat
     * user list, then let the handler install the fragment.
     */
    private void applyRootOrganization(BranchOrganization branchOrganization) {
        rootOrganization = branchOrganization;
        currentOrganization = rootOrganization;
        // Marking happens before the message is posted, so the fragment built in the handler sees
        // the final flags.
        initCheck(rootOrganization);
        allBranchUsers = EnterpriseContactService.getInstance().getAllBranchUser(rootOrganization);
        uiHandler.sendEmptyMessage(MSG_REFRESH_CHECKED);
    }

    /**
     * Recursive over the whole tree; a null node returns at once. Each user is tested against the
     * three lists in turn, and the later test overrides the earlier one.
     */
    public void initCheck(BranchOrganization param) {
        if (param == null) {
            return;
        }
        List<BranchUser> users = param.getChildUser();
        if (!CommonUtils.isListEmpty(users)) {
            for (BranchUser user : users) {
                // A preselected user is checked and made uncheckable, so it cannot be removed.
                if(!CommonUtils.isListEmpty(preselectedImNames)){
                    for (String preselectName : preselectedImNames) {
                        if (user.getImUserName().equals(preselectName) || (user.getImUserName() + "@chat.example").equals(preselectName)) {
                            user.setNotAbleCheck(true);
                            user.setChecked(true);
                            break;
                        }
                    }
                }
                // A default user is only checked and stays editable.
                if(!CommonUtils.isListEmpty(defaultSelectedNames)){
                    for(String defaultSelectName : defaultSelectedNames){
                        if ((user.getImUserName() + "@chat.example").equals(defaultSelectName) || user.getImUserName().equals(defaultSelectName)) {
                            user.setChecked(true);
                            break;
                        }
                    }
                }
                // Runs last, so a user both preselected and filtered ends up unchecked and
                // uncheckable; for example u1 in both lists gives checked false, notAbleCheck
                // true.
                if(!CommonUtils.isListEmpty(filterImNames)){
                    for (String filterImName : filterImNames) {
                        if ((user.getImUserName() + "@chat.example").equals(filterImName) || user.getImUserName().equals(filterImName)) {
                            user.setNotAbleCheck(true);
                            user.setChecked(false);
                            break;
                        }
                    }
                }
            }
        }
        // Children include branch nodes; users are reached through getChildUser at each level.
        List<BranchOrganization> branches = param.getChildren();
        if (!CommonUtils.isListEmpty(branches)) {
            for (BranchOrganization branch : branches) {
                initCheck(branch);
            }
        }
    }

    /**
     * Resets the count so repeated calls do not accumulate, then refreshes the label.
     */
    public void caculateAllSelectedUser() {
        selectedCount = 0;
        countCheckedUsers(allBranchUsers);
        tvSelected.setText(getString(R.string.comselectmember_selected, selectedCount));
    }

    /**
     * Returns without counting when the given list is null or empty; otherwise adds one per
     * checked entry of allBranchUsers.
     */
    private void countCheckedUsers(List<BranchUser> users) {
        if (users == null || users.size() <= 0) {
            return;
        }

        for (BranchUser branchUser : allBranchUsers) {
            if (branchUser.isChecked()) {
                selectedCount++;
            }
        }
    }

    /**
     * Merges the current view's state into allUsers first, so the total covers users hidden by a
     * search.
     */
    public void caculateAllContactSelectedUser() {
        selectedCount = 0;

        countCheckedAllContacts(displayedUsers);

        tvSelected.setText(getString(R.string.comselectmember_selected, selectedCount));
    }

    /**
     * Copies checked and not-checkable flags by IM name from the given list into allUsers, then
     * counts checked users over allUsers; with three users, one shown by a search and checked, and
     * one other checked earlier, the result is 2.
     */
    private void countCheckedAllContacts(List<BranchUser> branchUsers) {
        if (branchUsers != null && branchUsers.size() > 0) {
            for (BranchUser branchUserAll : allUsers) {
                String imUserNameAll = branchUserAll.getImUserName();
                for (BranchUser branchUser : branchUsers) {
                    String imUserName = branchUser.getImUserName();

                    if (imUserNameAll.equals(imUserName)) {
                        branchUserAll.setChecked(branchUser.isChecked());
                        branchUserAll.setNotAbleCheck(branchUser.isNotAbleCheck());
                    }
                }
            }
        }

        // Runs even when the given list is empty, counting whatever allUsers already holds.
        for (BranchUser branchUserAll : allUsers) {
            if (branchUserAll.isChecked()) {
                selectedCount++;
            }
        }
    }

    /**
     * The blank check repeats the caller's test, so a direct call with blank text shows a toast
     * instead of searching.
     */
    private void searchKeyword(String keyword){
        if(StringUtils.isBlank(keyword)){
            displayToast(R.string.search_contact_keyword_notnull);
            return;
        }
        // Case is ignored by lowercasing both the keyword and each name.
        keyword = keyword.toLowerCase();

        if(!allContactMode){//在组织架构中搜索
            if(rootOrganization == null) return;

            BranchOrganization filteredOrganization = new BranchOrganization();
            List<BranchOrganization> filteredList = new ArrayList<>();
            filterOrganizations(filteredList, rootOrganization.getChildren(), keyword);
            filteredOrganization.setChildren(filteredList);
            // A matching branch and a matching user inside it are both added, so the total can
            // count that user twice, e.g. branch Dev with num 5 and member Devon give 6.
            filteredOrganization.setNum(sumNum(filteredList));

            // The real root stays in rootOrganization; clearing the search restores it through
            // showRootDepartment.
            currentOrganization = filteredOrganization;

            fragmentManager.beginTransaction()
                    .replace(R.id.li_fragment, new OriginDepartSingleFragment(), DEPART_FRAGMENT_TAG)
                    .commit();
        }else{//在通讯录中搜索
            // Matches on display name only, never on IM name.
            List<BranchUser> filteredList = new ArrayList<>();

            for (BranchUser branchUser : allUsers) {
                if (branchUser.getName().toLowerCase().contains(keyword)) {
                    filteredList.add(branchUser);
                }
            }

            displayedUsers = filteredList;
            fragmentManager.beginTransaction()
                    .replace(R.id.li_fragment, OriginAllContactSingleFragment.newInstance().setUnCheckAbleImNameList(this.preselectedImNames).setDefaultCheckedImNameList(this.defaultSelectedNames), ALL_CONTACT_FRAGMENT_TAG)
                    .commit();
        }
    }

    /**
     * Returns 0 for a null or empty list; otherwise the sum of each node's getNum.
     */
    private int sumNum(List<BranchOrganization> filteredList) {
        if(filteredList == null || filteredList.size() == 0){
            return 0;
        }

        int sum = 0;
        for(BranchOrganization branchOrganization : filteredList){
            sum += branchOrganization.getNum();
        }
        return sum;
    }

    /**
     * Depth-first; descends only into nodes that report isBranch and have non-null children,
     * whether or not the node itself matched.
     */
    private void filterOrganizations(List<BranchOrganization> filteredList, List<BranchOrganization> branchOrganizations, String keyword){
        if(branchOrganizations != null && branchOrganizations.size() > 0){
            for (BranchOrganization branchOrganization : branchOrganizations) {
                if(branchOrganization.getName().toLowerCase().contains(keyword)){
                    filteredList.add(branchOrganization);
                }
                if(branchOrganization.isBranch() && branchOrganization.getChildren() != null){
                    filterOrganizations(filteredList, branchOrganization.getChildren(), keyword);
                }
            }
        }
    }

    private BranchUser findUserById(List<BranchOrganization> branchOrganizations, String id) {
        BranchUser branchUser;
        if (branchOrganizations != null && branchOrganizations.size() > 0) {
            for (BranchOrganization branchOrganization : branchOrganizations) {
                if (branchOrganization instanceof BranchUser) {
                    branchUser = (BranchUser) branchOrganization;
                    if (branchUser.getUserId().equals(id)) {
                        return branchUser;
                    }
                }
                if (branchOrganization.isBranch() && branchOrganization.getChildren() != null) {
                    return findUserById(branchOrganizations, id);
                }
            }
        }
        return null;
    }

    /**
     * Joins names with the ideographic comma, e.g. A、B、C; an empty selection gives an empty
     * string.
     */
    private String joinSelectedUserNames() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedUsers.size(); i++) {
            String name = selectedUsers.get(i).getName();
            if (i != 0) {
                builder.append("\u3001");
            }
            builder.append(name);
        }
        return builder.toString();
    }

    /**
     * Clears and refills the shared imNames and selectedUsers fields and returns imNames itself,
     * not a copy. Names come back bare, without the domain.
     */
    private List<String> collectSelectedImNames() {
        imNames.clear();
        selectedUsers.clear();
        // In all-contact mode the flat list is the source; in department mode the tree is walked,
        // so the two modes can disagree until their states are merged.
        if (allContactMode) {
            for (int i = 0; i < allUsers.size(); i++) {
                BranchUser branchUser = allUsers.get(i);
                if (branchUser.isChecked() ) {
                    String imUserName = branchUser.getImUserName();
                    imNames.add(imUserName);
                    selectedUsers.add(branchUser);
                }
            }
        } else {
            // Fills selectedUsers first, then derives the names in the same order.
            collectCheckedUsers(rootOrganization, selectedUsers);
            for (int i = 0; i < selectedUsers.size(); i++) {
                String imUserName = selectedUsers.get(i).getImUserName();
                imNames.add(imUserName);
            }
        }
        return imNames;
    }

    /**
     * A branch's own checked flag is ignored; only checked user leaves are collected, in
     * depth-first order. A null node adds nothing.
     */
    private void collectCheckedUsers(BranchOrganization organization, List<BranchUser> collector) {
        if (organization == null) return;
        List<BranchOrganization> children = organization.getChildren();
        if (children != null && children.size() > 0) {
            for (BranchOrganization child : children) {
                if (child instanceof BranchUser) {
                    if (child.isChecked() ) {
                        collector.add((BranchUser) child);
                    }
                } else {
                    collectCheckedUsers(child, collector);
                }
            }
        }
    }

    private List<Conversation> buildConversations() {
        List<Conversation> result = new ArrayList<>();
        if (selectedUsers != null) {
            for (BranchUser branchUser : selectedUsers) {
                String imUserName = branchUser.getImUserName();
                Conversation conversation = new Conversation();
                conversation.setChatType(ChatType.user);
                conversation.setTargetAtDomain(appendDomain(imUserName, "chat.example"));
                conversation.setTargetNickName(branchUser.getName());
                result.add(conversation);
            }
        }
        return result;
    }

    /**
     * Only group creation and invitation act here; every other code, including 0, sends the list
     * back.
     */
    private void dispatchResult() {
        switch (operationCode) {
            case OPERATION_CREATE_GROUP:
                createGroupChat();
                break;
            case OPERATION_INVITE_MEMBER:
                inviteMembers();
                break;
            
            default:
                returnResultToCaller();
                break;
        }
    }

    /**
     * Reuses the launch intent as the result carrier, so the caller also gets back its original
     * extras.
     */
    private void returnResultToCaller() {
        Intent intent = getIntent();
        intent.putExtra("list", (Serializable) resultConversations);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     *
     * create group chat
     */
    private void createGroupChat(){
        topicName = getIntent().getStringExtra("topicName");
        // More than 200 names is refused, e.g. 201 shows the limit toast and re-enables finishing;
        // 200 passes.
        if(selectedImNames.size() > 200){
            displayToast(getString(R.string.user_im_group_invite_member_limit, 200));
            tvFinish.setEnabled(true);
            return;
        }
        loadingDialog.setMessage(getString(R.string.load_creating));
        loadingDialog.show();
        // On success the service calls fetchChatRoom with the new room's name, subject id and
        // domain; on failure onCreateGroupError.
        groupChatService.addChatRoom(topicName, "", topicName, "", null
                , selectedImNames, "", this::fetchChatRoom, this::onCreateGroupError);
    }
    private void fetchChatRoom(String groupName, long subjectId, String domain) {
        String imRoomName = appendDomain(groupName, domain);
        // On success an invite tip naming the creator and members is written into the new room,
        // then the UI work moves to the main thread through runOnUiThread.
        groupChatService.getChatRoomFromNet(groupName, map -> {
            String memberNames = joinSelectedUserNames();
            String currentName = userService.getCurrentUser().getTrueName();
            String tip = getString(R.string.user_im_group_invite_members_when_create, currentName, memberNames);
            GroupMessageService groupMessageService = new GroupMessageService(imRoomName, subjectId, topicName);
            groupMessageService.createInvitedTip(imRoomName, tip, subjectId, topicName);

            // Closing the dialog and opening the chat must happen on the main thread.
            runOnUiThread(() -> onGroupReady(imRoomName, subjectId));
        }, false, (code, status) -> onChatRoomFetchFailed(imRoomName, subjectId, code, status));
    }
    /**
     * Also closes the topic-creation screen before opening the new group, so back from the chat
     * does not return to it.
     */
    private void onGroupReady(String imRoomName, long subjectId) {
        loadingDialog.close();
        displayToast(getString(R.string.create_succseful));
        //群创建成功关闭群主题界面
        AppManager.getInstance().finishActivity(CreateTopicActivity.class);
        openChatGroup(topicName, imRoomName, subjectId);
    }
    /**
     * Reached when the room was created but could not be fetched; the user still sees success and
     * the group opens, only the invite tip is not written.
     */
    private void onChatRoomFetchFailed(String imRoomName, long subjectId, int errCode, String errMsg) {
        loadingDialog.close();
        displayToast(getString(R.string.create_succseful));

        //群创建成功关闭群主题界面
        AppManager.getInstance().finishActivity(CreateTopicActivity.class);
        openChatGroup(topicName, imRoomName, subjectId);
    }
    /**
     * Re-enables finishing so the user can retry, then passes the error to the shared business
     * error handling.
     */
    private void onCreateGroupError(int errCode, String errMsg) {
        loadingDialog.close();
        tvFinish.setEnabled(true);
        handleBizError(errCode, errMsg);
    }

    /**
     * //在群轮廓中邀请群成员
     */
    private void inviteMembers(){
        // Same 200-name limit as group creation.
        if(selectedImNames.size() > 200){
            displayToast(getString(R.string.user_im_group_invite_member_limit, 200));
            tvFinish.setEnabled(true);

            return;
        }
        loadingDialog.setMessage(getString(R.string.load_iviting));
        loadingDialog.show();
        // Uses the room and conference names read from the launch extras; callbacks go to
        // onInviteSuccess or onInviteError.
        groupChatService.inviteToRoom(imRoomName, mucName, selectedImNames, "", this::onInviteSuccess, this::onInviteError);
    }
    private void onInviteSuccess() {
        loadingDialog.close();

        String memberNames = joinSelectedUserNames();
        String currentName = userService.getCurrentUser().getTrueName();
        String tip = getString(R.string.user_im_group_invite_members_after_create, currentName, memberNames);
        // The room address joins the two extras, e.g. room1 with muc1 gives room1@muc1.
        GroupMessageService groupMessageService = new GroupMessageService(appendDomain(imRoomName, mucName), subjectId, topicName);
        groupMessageService.addInvitedTip(tip);

        finish();
    }
    private void onInviteError(int code, String status) {
        loadingDialog.close();
        tvFinish.setEnabled(true);
        handleBizError(code, status);
    }

    //--------------跳转到群聊
    private void openChatGroup(String topicName, String imRoomName, Long subjectId){
        // Finishes after starting the chat so back from the chat does not return to the picker.
        Intent intent = new Intent(SelectOriginContactPeopleSingleActivity.this, ChatGroupActivity.class);
        if (!TextUtils.isEmpty(topicName)) {
            intent.putExtra("conTitle", topicName);
        }
        // Passed only when non-null.
        if (subjectId != null) {
            intent.putExtra("subjectId" , subjectId);
        }
        intent.putExtra("username", imRoomName);
        intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only displayedUsers is cleared; rootOrganization, currentOrganization, allUsers and
        // fragmentManager keep their values for the next instance.
        SelectOriginContactPeopleSingleActivity.displayedUsers = null;
    }
}
