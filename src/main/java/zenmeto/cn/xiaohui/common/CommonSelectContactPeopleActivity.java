/*
 * Lets a signed-in user pick people from an enterprise directory, shown either as a flat
 * pinyin-sorted list or as a department tree, and returns the picks in the result intent. onCreate
 * reads the intent extras and then starts two RxJava loads: the cached directory JSON from the
 * DAO, and the organization tree followed by the list of all branch users. Both loads end in
 * setRootOrganization, which marks check states on the tree and lists and then shows the matching
 * fragment in li_fragment. The tree, the user lists and the FragmentManager are held in public
 * static fields and are replaced as loads, searches and mode switches happen. Searches are
 * debounced by 300 ms, and submitting collects the checked names, turns them into conversations
 * and returns them as CommonUser objects.
 */
package zenmeto.cn.xiaohui.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.common.bean.CommonUser;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.CoupleConversation;
import zenmeto.cn.xiaohui.im.GroupConversation;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.accountassociation.UserBlackListService;
import zenmeto.cn.xiaohui.im.bean.UserBlackListBean;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class CommonSelectContactPeopleActivity extends BaseNeedLoginBizActivity implements CalculateSelectContactListener  {
	private String					logTag						= "CommonContactPeopleActivity";
	@BindView(R.id.tv2)
	TextView tv2;

	@BindView(R.id.et_search)
	EditText					etSearch;
	@BindView(R.id.iv_clear)
	ImageView 					ivClear;
	@BindView(R.id.iv_switch_contact)
	ImageView 					ivSwitchContact;
	/**
	 * True while the flat list is shown and false in the department tree; collectSelectedIms and
	 * syncSelectedUsers also read it to decide where the checked users come from.
	 */
	private boolean allContactMode = true;
	/**
	 * 需要过滤(即不能显示)的ImUserName列表
	 */
	private List<String>			filterList;
	/**
	 * 固定默认人员 必须显示选中的列表 用来保持服务器展示
	 */
	private List<String>			selectedList;

	/**
	 * Bare IM names collected at submit time; only used for the empty-selection check.
	 */
	protected List<String>			submittedIms;
	protected List<String>			selectedIms;
	@BindView(R.id.rl_search)
	RelativeLayout rlSearch;
	@BindView(R.id.ivrightrow)
	ImageView ivrightrow;
	/**
	 * Built in submitSelection and read by setResultAndFinish.
	 */
	protected List<Conversation> conversations;
	/**
	 * Root of the whole directory tree; a null value means nothing has loaded yet, and submit,
	 * search reset and root navigation return early on it.
	 */
	public static BranchOrganization	rootOrganization;
	/**
	 * Department node the tree view is positioned at; back navigation walks its parent links, and
	 * a tree search replaces it with a new node holding the matches.
	 */
	public static BranchOrganization	selectedOrganization;
	@BindView(R.id.li_fragment)
	FrameLayout			liFragment;
	@BindView(R.id.rl_selectChatGroup)
	protected RelativeLayout rlSelectChatGroup;
	@BindView(R.id.tvSubAction)
	protected TextView								tvFinish;
	@BindView(R.id.tvTitle)
	TextView											tvSelected;

	@BindView(R.id.rl1)
	RelativeLayout 								rl1;
	/**
	 * Recomputed from zero in onCalculateChange and shown in tvSelected.
	 */
	private int									checkedCount;
	public static FragmentManager				fragmentManager;
	public static final String					DEPART_FRAGMENT_TAG			= "departfragment";
	public static final String					ALL_CONTACT_FRAGMENT_TAG	= "allcontactfragment";
	/**
	 * Flat list of every user, sorted by pinyin and including the robot entry; replaced on each
	 * branch load.
	 */
	public static List<BranchUser>		allUsers					= new ArrayList<>();
	/**
	 * Set either to allUsers or to the current search matches, so check flags set through it may
	 * be on the same objects as allUsers; cleared in onDestroy.
	 */
	public static List<BranchUser>		displayedUsers;					//搜索或显示的人员
	/**
	 * Users under the root as returned by getAllBranchUser, recomputed whenever the root is
	 * installed or the view is refreshed.
	 */
	public List<BranchUser>				allBranchUsers;
	/**
	 * Created lazily on first search and holds at most one pending search runnable.
	 */
	private Handler								searchHandler;
	private Runnable								searchRunnable;
	@OnClick({R.id.llBack,R.id.tvSubAction, R.id.iv_clear, R.id.iv_switch_contact})
	public void onClicks(View view) {
		switch (view.getId()) {
		case R.id.llBack:
			// Moves up one department level while there is a parent; at the top the activity
			// finishes without calling onBeforeFinish, unlike onBackPressed.
			if (selectedOrganization != null && selectedOrganization.getParent() != null) {
				selectedOrganization = selectedOrganization.getParent();
				fragmentManager.beginTransaction().replace(R.id.li_fragment, new CommonOriginDepartFragment(), DEPART_FRAGMENT_TAG).commit();
			} else {
				finish();
			}
			break;

		case R.id.tvSubAction:
			submitSelection();
			break;
		case R.id.iv_switch_contact:
			// Runs before the mode flips, so collectSelectedIms still reads the checked users from
			// the view being left.
			syncSelectedUsers(allContactMode);
			if(allContactMode) switchToDepart();
			else  switchToAllContact();
			// After switching, the current search text is applied again in the new mode: blank
			// text shows the full view, anything else starts a debounced search.
			String keywords = etSearch.getText().toString();
			if(StringUtils.isBlank(keywords)){
				ivClear.setVisibility(View.GONE);
				if (allContactMode) {
					showAllContacts();
				} else {
					showDepartmentRoot();
				}
			}else{
				ivClear.setVisibility(View.VISIBLE);
				scheduleSearch(keywords);
			}

			break;
		}
	}



	/**
	 * Does nothing until the tree has loaded. The finish button is disabled to block a second
	 * submit and is enabled again only when nothing was chosen; collectSelectedIms must run before
	 * buildConversations because it fills resultUsers, which that method reads.
	 */
	protected void submitSelection() {
		if(rootOrganization == null) return;
		tvFinish.setEnabled(false);
		submittedIms = collectSelectedIms();
		if (isSelectionEmpty()) return;
		//组装
		conversations = buildConversations();
		//提交选择结果
		submitResult();
	}

	/**
	 * Shows a toast and enables the finish button again when no names were collected.
	 */
	protected boolean isSelectionEmpty() {
		if(submittedIms == null || submittedIms.size() == 0){
			displayToast(getString(R.string.groupchat_checkmembernull));
			tvFinish.setEnabled(true);
			return true;
		}
		return false;
	}

	private void syncSelectedUsers(boolean allContactActive) {
		List<String> selectedUsers = collectSelectedIms();
		if(allContactActive){
			if(!CommonUtils.isListEmpty(selectedIms))
				selectedIms.clear();
		}
		if(!CommonUtils.isListEmpty(selectedUsers)){
			for(String selectedIm : selectedUsers){
				// selectedIms holds names with the "@chat.example" suffix; updateCheckState and
				// buildConversations build the same form before comparing.
				String imUserName = joinAtDomain(selectedIm,"chat.example");
				if(allContactActive){
					selectedIms.add(imUserName);
				}else{
					boolean unSelected = true;
					for(String stock : selectedIms){
						if(stock.equals(imUserName)){
							unSelected = false;
							break;
						}
					}
					if(unSelected){
						selectedIms.add(imUserName);
					}
				}
			}
		}
	}

	@NotNull
	private String joinAtDomain(String selectedIm,String domain) {
		return selectedIm + "@" + domain;
	}

	/**
	 * Resets the tree state, then shows the flat list with selectedList as the unchecked-able
	 * names and selectedIms as the default checks.
	 */
	private void switchToAllContact() {
		refreshOrganizationView();
		ivSwitchContact.setImageResource(R.drawable.icon_search_organization);
		allContactMode = true;
		Fragment allContactFragment = CommonOriginAllContactFragment.newInstance().setUnCheckableUserList(selectedList).setDefaultCheckUserList(selectedIms);
		fragmentManager.beginTransaction().replace(R.id.li_fragment, allContactFragment, ALL_CONTACT_FRAGMENT_TAG).commit();
	}

	/**
	 * Resets the tree state and shows the department fragment; selectedOrganization is the root
	 * after refreshOrganizationView.
	 */
	private void switchToDepart() {
		refreshOrganizationView();
		allContactMode = false;
		ivSwitchContact.setImageResource(R.drawable.icon_search_contact);
		Fragment fragment = CommonOriginDepartFragment.newInstance();
		fragmentManager.beginTransaction().replace(R.id.li_fragment, fragment, DEPART_FRAGMENT_TAG).commit();
	}

	/**
	 * 进入全部成员展示部门根目录
	 */
	private void showDepartmentRoot() {
		// Returns the tree view to the root, dropping any search result node.
		if(rootOrganization == null)return;
		selectedOrganization = rootOrganization;
		fragmentManager.beginTransaction().replace(R.id.li_fragment, new CommonOriginDepartFragment(), DEPART_FRAGMENT_TAG).commit();
	}

	/**
	 * 进入全部成员展示
	 */
	private void showAllContacts() {
		if(rootOrganization == null)return;
		// Runs before displayedUsers is replaced by allUsers, so checks made on a search result
		// list are carried over; it only sets flags to true and never unchecks.
		syncCheckStates();
		displayedUsers = allUsers;
		Fragment allContactFragment = new CommonOriginAllContactFragment().setUnCheckableUserList(selectedList).setDefaultCheckUserList(selectedIms);
		fragmentManager.beginTransaction().replace(R.id.li_fragment, allContactFragment, ALL_CONTACT_FRAGMENT_TAG).commit();
	}

	/**
	 * Nested loop over allUsers and displayedUsers that matches by IM name, skipping null names on
	 * either side.
	 */
	private void syncCheckStates() {
		if(displayedUsers == null) return;
		for(BranchUser user : allUsers){
			String allImUserName = user.getImUserName();
			for(BranchUser displayedUser : displayedUsers){
				String imUserName = displayedUser.getImUserName();
				if(allImUserName != null && imUserName != null){
					if(displayedUser.isChecked() && allImUserName.equals(imUserName)){
						user.setChecked(true);
					}
				}
			}
		}
	}

	/**
	 * Shows the current count, moves back to the root, clears check flags on displayedUsers,
	 * recomputes allBranchUsers and reapplies selectedIms to the tree with isChecked false.
	 */
	private void refreshOrganizationView() {
		tvSelected.setText(getString(R.string.comselectmember_selected,checkedCount));
		selectedOrganization = rootOrganization;
		if(selectedOrganization == null) return;
		uncheckAllUsers();
		allBranchUsers = EnterpriseContactService.getInstance().getAllBranchUser(rootOrganization);
		List<BranchOrganization> organizations = selectedOrganization.getChildren();
		if(organizations != null && organizations.size()>0) updateCheckState(organizations,false);
	}

	/**
	 * Clears check flags only on the users in displayedUsers; tree nodes not in that list keep
	 * their flags.
	 */
	private void uncheckAllUsers() {
		if(displayedUsers == null || displayedUsers.size() == 0) return;
		for (BranchUser branchUser:displayedUsers){
			if(branchUser.isChecked()){
				branchUser.setChecked(false);
			}
		}
	}
	/**
	 * For each displayed user whose name exactly equals an entry of selectedList, marks it checked
	 * and adds one to the checked count of every ancestor. A name listed twice in selectedList
	 * adds to the ancestors twice. Called on an io thread from prepareCheckStates, which checks
	 * that selectedList is non-empty first.
	 */
	private void applySelectedList() {
		if(CommonSelectContactPeopleActivity.displayedUsers != null && CommonSelectContactPeopleActivity.displayedUsers.size() > 0){
			for (BranchUser user : CommonSelectContactPeopleActivity.displayedUsers) {
				String cmpUserName = user.getImUserName();
				for(String userName : selectedList){
					if(cmpUserName!=null&&userName!=null&&cmpUserName.equals(userName)){
						user.setChecked(true);
						increaseCheckedNum(user);
					}
				}
			}
		}
	}

	/**
	 * Marks displayed users whose name is in filterList as not checkable, sets their own count to
	 * 1 and adds one to each ancestor's not-checkable count. The HashSet constructor needs
	 * filterList non-null; prepareCheckStates only calls this when the list is non-empty.
	 */
	private void applyFilterList() {
		HashSet<String> filterSet = new HashSet<>(filterList);
		if (CommonSelectContactPeopleActivity.displayedUsers!=null&& CommonSelectContactPeopleActivity.displayedUsers.size()>0){
			for (BranchUser user:CommonSelectContactPeopleActivity.displayedUsers){
				String imUerName =user.getImUserName();
				if (imUerName!=null&&filterSet.contains(imUerName)){
					user.setNotAbleCheck(true);
					user.setNotAbleCheckNum(1);
					increaseNotAbleCheckNum(user);
				}
			}
		}
	}
	/**
	 * 更新选中状态
	 */
	private void updateCheckState(List<BranchOrganization> organizations,boolean isChecked) {
		// Recursive walk: a user node is checked when its suffixed name appears in selectedIms,
		// and a branch node takes the isChecked argument.
		for(BranchOrganization organization : organizations){
			if(organization instanceof BranchUser){
				for(String checkedUserIm : selectedIms){
					if(checkedUserIm.equals(joinAtDomain(((BranchUser)organization).getImUserName(),"chat.example"))){
						organization.setCheckedNum(1);
						organization.setChecked(true);
					}
				}
			}else{
				organization.setChecked(isChecked);
			}
			// This runs after the user match as well, so the checked count set on a matched user
			// is then overwritten: 0 when isChecked is false, getNum() when it is true.
			if(isChecked){
				organization.setCheckedNum(organization.getNum());
			}else{
				organization.setCheckedNum(0);
			}
			List<BranchOrganization> children = organization.getChildren();
			if(children != null && children.size() >0) updateCheckState(children,isChecked);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before the loads because the check passes use filterList, selectedList
		// and selectedIms; the two loads run concurrently and each installs a root.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_origin_contact_people);
		readIntentExtras();
		initViews();
		bindListeners();
		loadEnterpriseContact();
		loadOrganizationTree();
	}

	private Observable<JSONObject> createEnterpriseContactObservable(){
		// unsafeCreate hands the observer straight to fetchEnterpriseContactData, which emits at
		// most one item.
		return Observable.<JSONObject>unsafeCreate(CommonSelectContactPeopleActivity::fetchEnterpriseContactData);
	}

	private void loadEnterpriseContact() {
		// The DAO read runs on an io thread and the result is handled on the main thread;
		// onTerminateDetach drops the references to upstream and downstream once the stream ends.
		Disposable disposable = createEnterpriseContactObservable()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.onTerminateDetach()
				.subscribe(this::onContactDataLoaded,this::logLoadError);
		compositeDisposable.add(disposable);
	}

	private void logLoadError(Throwable throwable) throws Exception {
		LogUtils.v(logTag,throwable.getLocalizedMessage());
	}

	/**
	 * Parses the root from the cached JSON and installs it; a later network load in
	 * onBranchesLoaded installs its own root over it.
	 */
	private void onContactDataLoaded(JSONObject obj) throws Exception {
		BranchOrganization root = EnterpriseContactService.getInstance().getRootBranch(obj);
		setRootOrganization(root);
	}

	/**
	 * When the DAO returns null nothing is emitted at all, so the stream neither completes nor
	 * errors. A parse failure becomes onError with a fixed message, which logLoadError writes to
	 * the log.
	 */
	private static void fetchEnterpriseContactData(Observer<? super JSONObject> emitter) {
		try {
			String res = EnterpriseContactService.getInstance().getEnterpriseContactDataFromDao();
			if (res != null) {
				emitter.onNext(new JSONObject(res));
				emitter.onComplete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			emitter.onError(new Throwable("EnterpriseContactService.getInstance().getEnterpriseContactDataFromDao() 获取没有数据异常"));
		}
	}

	/**
	 * Carries the root from the flatMap step to onBranchesLoaded.
	 */
	private BranchOrganization currentOrganization = null;

	/**
	 * Stores the root and switches to loading the flat branch-user list.
	 */
	private ObservableSource<? extends List<BranchUser>> loadBranchesOfRoot(BranchOrganization r) throws Exception {
		currentOrganization = r;
		return createAllBranchObservable();
	}

	private void onBranchesLoaded(List<BranchUser> res) throws Exception {
		// Order matters: allUsers is replaced, the robot added and the list sorted, displayedUsers
		// set to the same list, and only then the root installed so that the check passes see the
		// new list.
		allUsers = res;addRobotUser();displayedUsers = allUsers;setRootOrganization(currentOrganization);
		dismissLoadingDialog();
	}

	private void onLoadFailed(Throwable throwable) throws Exception {
		dismissLoadingDialog(); ToastUtils.showLong(throwable.getLocalizedMessage());
	}

	/**
	 * Adds a made-up entry for the current user's robot IM name, with a fixed pinyin and initial,
	 * then sorts allUsers by name with the pinyin comparator. One entry is added per call, that is
	 * per branch load.
	 */
	private void addRobotUser() {
		//添加机器人用户
		BranchUser robotUser = new BranchUser();
		robotUser.setImUserName(UserService.getInstance().getCurrentUser().getImRobotName());
		robotUser.setNickname(getResources().getString(R.string.user_im_robot_title));
		robotUser.setPinyin("xiaohuizhushou");
		robotUser.setName(getResources().getString(R.string.user_im_robot_title));
		robotUser.setInitial("X");
		allUsers.add(robotUser);
		Collections.sort(allUsers, (left, right) -> ocPinYinCompare(left.getName(), right.getName()));
	}
	private static int ocPinYinCompare(String s1, String s2) {
		return OcPinYinUtil.ocPinYinCompare(s1,s2);
	}

	/**
	 * The loading dialog is dismissed in both the success and the failure handler. Because flatMap
	 * follows observeOn(mainThread), loadBranchesOfRoot and the start of listAllBranch run on the
	 * main thread, while the outer source is subscribed on io.
	 */
	private void loadOrganizationTree() {
		showLoadingDialog();
		Disposable d = createRootObservable()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(this::loadBranchesOfRoot)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onBranchesLoaded,this::onLoadFailed);
		compositeDisposable.add(d);
	}

	private Observable<BranchOrganization> createRootObservable(){
		// Bridges the callback-based listOrganization into an Observable without a cancel hook.
		EnterpriseContactService service = EnterpriseContactService.getInstance();return Observable.unsafeCreate(emitter -> listRootOrganization(service,emitter));
	}

	private static void listRootOrganization(EnterpriseContactService service, Observer<? super BranchOrganization> emitter) {
		service.listOrganization((org, obj) -> emitRootOrganization(emitter,org,obj), (code, msg) -> emitRootError(emitter,code,msg));
	}

	/**
	 * The error code is not used; only the message goes into the Throwable.
	 */
	private static void emitRootError(Observer<? super BranchOrganization> emitter, int code, String msg) {
		emitter.onError(new Throwable("[rxListOrganization] onError , msg:" + msg));
	}

	/**
	 * Emits the organization and completes at once; the JSON argument is not used.
	 */
	private static void emitRootOrganization(Observer<? super BranchOrganization> emitter, BranchOrganization org, JSONObject obj) {
		emitter.onNext(org);emitter.onComplete();
	}

	private Observable<List<BranchUser>> createAllBranchObservable(){
		EnterpriseContactService service = EnterpriseContactService.getInstance();return Observable.unsafeCreate(emitter -> listAllBranches(service, emitter));
	}
	private static void listAllBranches(EnterpriseContactService service, Observer<? super List<BranchUser>> emitter) {
		// Same bridging as listRootOrganization, for the flat list of all branch users.
		service.listAllBranch((all)-> emitBranches(emitter,all), (code, msg) -> emitBranchesError(emitter,code,msg));
	}
	private static void emitBranchesError(Observer<? super List<BranchUser>> emitter, int code, String msg) {
		emitter.onError(new Throwable("[rxlistAllBranch] onError, msg:" + msg));
	}

	private static void emitBranches(Observer<? super List<BranchUser>> emitter, List<BranchUser> all) {
		emitter.onNext(all);emitter.onComplete();
	}

	@Override
	public void onBackPressed() {
		// Inside a department, back moves to the parent and reshows the tree; at the top it calls
		// onBeforeFinish and then lets the system close the activity.
		if(selectedOrganization != null && selectedOrganization.getParent() != null){
			selectedOrganization = selectedOrganization.getParent();
			fragmentManager.beginTransaction().replace(R.id.li_fragment, new CommonOriginDepartFragment(),DEPART_FRAGMENT_TAG).commit();
		}else{
			onBeforeFinish();
			super.onBackPressed();
		}
	}

	/**
	 * Subclass hook, empty here; runs only when back leaves the activity.
	 */
	protected void onBeforeFinish() {
		
	}

	/**
	 * filterList is the "filterList" extra plus the current blacklist names, created when the
	 * extra is absent but blacklist names exist. selectedList may stay null; selectedIms defaults
	 * to an empty list; enterpriseMode picks the first view.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		filterList = intent.getStringArrayListExtra("filterList");
		UserBlackListBean userBlackListBeanTask = UserBlackListService.getInstance().getUserBlackList();
		if (userBlackListBeanTask != null && userBlackListBeanTask.getImUserNames() != null && userBlackListBeanTask.getImUserNames().size() > 0){
			if (filterList == null)
				filterList = new ArrayList<>();
			filterList.addAll(userBlackListBeanTask.getImUserNames());
		}
		selectedList = intent.getStringArrayListExtra("selectedList");
		selectedIms = intent.getStringArrayListExtra("mutableSelectedList");
		if(selectedIms == null) selectedIms = new ArrayList<>();
		enterpriseMode = intent.getBooleanExtra("isEnterpriseMode",false);
	}

	private void initViews() {
		// The static FragmentManager is set here and must be set before any fragment transaction
		// in this class.
		fragmentManager = getSupportFragmentManager();
		tvSelected.setText(getString(R.string.comselectmember_selected,checkedCount));
		rlSelectChatGroup.setVisibility(View.GONE);
		tvFinish.setVisibility(View.VISIBLE);
		tvFinish.setText(Cxt.getStr(R.string.finish));
	}

	/**
	 * Search text changes, the keyboard search action and the clear button share one rule: blank
	 * text shows the full view for the current mode, anything else starts a debounced search.
	 */
	private void bindListeners() {
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// setText("") from the clear button also lands here, so a blank field shows the
				// full view from this callback as well as from that listener.
				String keywords = s.toString();
				if (StringUtils.isBlank(keywords)) {
						ivClear.setVisibility(View.GONE);
						if (allContactMode) {
							showAllContacts();
						} else {
							showDepartmentRoot();
						}
				} else {
					ivClear.setVisibility(View.VISIBLE);
					scheduleSearch(keywords);
				}
			}
		});
		etSearch.setOnEditorActionListener((v, actionId, event) -> {
			// Hardware Enter is accepted as well as the search action.
			if(actionId ==EditorInfo.IME_ACTION_SEARCH || (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
				String keywords = etSearch.getText().toString();
				if(StringUtils.isBlank(keywords)){
					ivClear.setVisibility(View.GONE);
					if (allContactMode) {
						showAllContacts();
					} else {
						showDepartmentRoot();
					}
				}else{
					ivClear.setVisibility(View.VISIBLE);
					scheduleSearch(keywords);
				}
				// Returning true consumes the action so the keyboard's default handling does not
				// run.
				return true;
			}
			return false;
		});
		ivClear.setOnClickListener(v -> {
			etSearch.setText("");
			ivClear.setVisibility(View.GONE);
			if (allContactMode) {
				showAllContacts();
			} else {
				showDepartmentRoot();
			}
		});
	}

	/**
	 * Sets the root and the current node before anything else reads them. loadCheckStates runs its
	 * pass on an io thread while initCheck marks the tree synchronously here, so initCheck can
	 * finish first.
	 */
	private void setRootOrganization(BranchOrganization rootOrg) {
		rootOrganization = rootOrg;
		selectedOrganization = rootOrganization;
		allBranchUsers = EnterpriseContactService.getInstance().getAllBranchUser(rootOrganization);
		loadCheckStates();
		initCheck(rootOrganization);
	}

	private void loadCheckStates() {
		// No error consumer is passed; prepareCheckStates always emits true and completes.
		Disposable disposable = Observable.<Boolean>unsafeCreate(CommonSelectContactPeopleActivity.this::prepareCheckStates)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onCheckStatesReady);
		compositeDisposable.add(disposable);
	}

	/**
	 * Runs on an io thread and changes check flags on displayedUsers and on their ancestors.
	 */
	private void prepareCheckStates(Observer<? super Boolean> emitter) {
		if (filterList != null && filterList.size() > 0) {
			int filterSize = filterList.size(); applyFilterList();
		}
		if (selectedList != null && selectedList.size() > 0) applySelectedList();
		emitter.onNext(true); emitter.onComplete();
	}

	private void onCheckStatesReady(Boolean input) throws Exception {
		// The count shown is the size of selectedList, not checkedCount. With enterpriseMode false
		// the flat list is shown; commitAllowingStateLoss keeps the commit from throwing if the
		// state has already been saved when this arrives.
		tvSelected.setText(getString(R.string.comselectmember_selected,selectedList==null?0:selectedList.size()));
		allContactMode = !enterpriseMode;
		ivSwitchContact.setImageResource(enterpriseMode?R.drawable.icon_search_contact:R.drawable.icon_search_organization);
		Fragment fragment = enterpriseMode?new CommonOriginDepartFragment(): CommonOriginAllContactFragment.newInstance().setUnCheckableUserList(selectedList).setDefaultCheckUserList(selectedIms);
		String fragmentTag = enterpriseMode? DEPART_FRAGMENT_TAG:ALL_CONTACT_FRAGMENT_TAG;
		fragmentManager.beginTransaction().replace(R.id.li_fragment, fragment, fragmentTag).commitAllowingStateLoss();
	}

	public void initCheck(BranchOrganization parent) {
		if(parent == null)return;
		//遍历人员
		List<BranchUser> userList = parent.getChildUser();
		if(!CommonUtils.isListEmpty(userList)){
			for(BranchUser user : userList){
				if(!CommonUtils.isListEmpty(selectedList)){
					for(String userName : selectedList){
							if (user.getImUserName().equals(userName)||((user.getImUserName()+"@chat.example").equals(userName))){
								user.setNotAbleCheck(true);
								user.setChecked(true);
								break;
							}
					}
				}
				if(!CommonUtils.isListEmpty(selectedIms)){
					for(String userName : selectedIms){
						if(((user.getImUserName()+"@chat.example").equals(userName))||(user.getImUserName().equals(userName))){
							user.setChecked(true);
							break;
						}
					}
				}
				if(!CommonUtils.isListEmpty(filterList)){
					for (String userName : filterList){
						if(((user.getImUserName()+"@chat.example").equals(userName))||(user.getImUserName().equals(userName))){
							user.setNotAbleCheck(true);user.setChecked(false);
							break;
						}
					}
				}
			}

		}
		//遍历分支
		List<BranchOrganization> children = parent.getChildren();
		if(!CommonUtils.isListEmpty(children)){
			for(BranchOrganization branchOrganization : children){
				initCheck(branchOrganization);
			}
		}
	}

	/**
	 * 统计所有选中
	 */
	private void countCheckedFromDepart(List<BranchUser> closeSearchUsers) {
		// The argument only gates the count; counting runs over allBranchUsers and adds to
		// checkedCount without resetting it.
		if (closeSearchUsers == null||closeSearchUsers.size()<=0)
			return;
		for(BranchUser user:allBranchUsers){
			if (user.isChecked()){
				checkedCount++;
			}
		}
	}

	/**
	 * Copies the checked and not-checkable flags from the given list onto matching allUsers
	 * entries, then counts every checked entry of allUsers, adding to checkedCount. Example:
	 * allUsers has 5 users with 2 checked and the list marks a third one checked, so 3 is added.
	 */
	private void countCheckedFromList(List<BranchUser> closeSearchUsers) {
		if(closeSearchUsers != null && closeSearchUsers.size()>0){
			for (BranchUser user:allUsers){
				String allImUserName = user.getImUserName();
				for(BranchUser closeSearchUser:closeSearchUsers){
					String imUserName = closeSearchUser.getImUserName();
					if (imUserName!=null&&allImUserName!=null&&allImUserName.equals(imUserName)){
						user.setChecked(closeSearchUser.isChecked());
						user.setNotAbleCheck(closeSearchUser.isNotAbleCheck());
					}
				}
			}
		}
		for(BranchUser user:allUsers){
			if (user.isChecked()){
				checkedCount++;
			}
		}
	}

	@SuppressLint("CheckResult")
	private void scheduleSearch(String keyword) {
		if(StringUtils.isBlank(keyword)){
			displayToast(R.string.search_contact_keyword_notnull);
		}else{
			if (searchHandler == null) {
				searchHandler = new Handler();
			}
			searchHandler.removeCallbacks(searchRunnable);
			searchRunnable = () -> doSearch(keyword);
			searchHandler.postDelayed(searchRunnable, 300);
		}
	}

	private void doSearch(String keyword) {
		// Lowercased so that both branches match without regard to case.
		keyword = keyword.toLowerCase();
		if(!allContactMode){
		//搜索部门人员
			BranchOrganization result = new BranchOrganization();
			Disposable disposable = searchOrganizations(rootOrganization.getChildren(), keyword).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(branchOrganizations -> {
						result.setChildren(branchOrganizations);
						result.setNum(sumNum(branchOrganizations));
						selectedOrganization = result;
						fragmentManager.beginTransaction().replace(R.id.li_fragment, new CommonOriginDepartFragment(), DEPART_FRAGMENT_TAG).commit();
						dismissLoadingDialog();
					});
			compositeDisposable.add(disposable);
		}else{
			//搜索全部联系人
			List<BranchUser> matchedUsers = new ArrayList<>();
			// Flat mode runs on the main thread as a substring match on each user's lowercased
			// name, which must be non-null.
			for(BranchUser user : allUsers){
				if(user.getName().toLowerCase().contains(keyword))matchedUsers.add(user);
			}
			displayedUsers = matchedUsers;
			dismissLoadingDialog();
			fragmentManager.beginTransaction()
					.replace(R.id.li_fragment, CommonOriginAllContactFragment.newInstance().setUnCheckableUserList(selectedList).setDefaultCheckUserList(selectedIms), ALL_CONTACT_FRAGMENT_TAG)
					.commit();
		}
	}

	/**
	 * Sum of getNum over the list; 0 for a null or empty list.
	 */
	private int sumNum(List<BranchOrganization> organizations){
		if(organizations == null || organizations.size() ==0) return 0;
		int sum = 0;
		for(BranchOrganization organization : organizations){
			sum = sum + organization.getNum();
		}
		return sum;
	}

	private Observable<List<BranchOrganization>> searchOrganizations(List<BranchOrganization> children, String keyword) {
		// The search runs in map, so it happens on the scheduler given by subscribeOn at the call
		// site.
		return Observable.just(keyword).map(s -> searchBranches(children,s));
	}

	/**
	 * Starts each search with a new empty result list.
	 */
	private List searchBranches(List children, String keyword) throws Exception {
		List<BranchOrganization> matchedBranches = new ArrayList<>();
		return collectMatches(matchedBranches,children,keyword);
	}

	/**
	 * Depth-first pre-order walk: a node whose lowercased name contains the keyword is added, and
	 * branch children are searched whether or not the branch matched, so a matching department and
	 * matching people under it both appear.
	 */
	private List<BranchOrganization> collectMatches(List<BranchOrganization> hits,List<BranchOrganization> subs,String keyword) {
		if(subs != null && subs.size() >0){
			for(BranchOrganization org : subs){
				if(org.getName().toLowerCase().contains(keyword)){
					hits.add(org);
				}
				if(org.isBranch() && org.getChildren() != null){
					collectMatches(hits, org.getChildren(), keyword);
				}
			}
		}
		return hits;
	}

	/**
	 * Reused between calls and cleared at the start of collectSelectedIms; buildConversations
	 * reads resultUsers, so it depends on that call coming first.
	 */
	private List<String> resultIms = new ArrayList<>();
	private List<BranchUser> resultUsers = new ArrayList<>();
	/**
	 * 选中ims
	 */
	private List<String> collectSelectedIms() {
		// Flat mode takes the checked users of allUsers in list order; tree mode walks the tree
		// from the root. The returned names are bare, without a domain suffix.
		resultIms.clear();
		resultUsers.clear();
		if(allContactMode){
			for(int i=0; i< allUsers.size(); i++){
				BranchUser mBranchUser = allUsers.get(i);
				if(mBranchUser.isChecked()){
					String ims = mBranchUser.getImUserName();
					resultIms.add(ims);
					resultUsers.add(mBranchUser);
				}
			}
		}else{
			collectCheckedUsers(rootOrganization, resultUsers);
			for(int i = 0; i< resultUsers.size(); i++){
				String ims = resultUsers.get(i).getImUserName();
				resultIms.add(ims);
			}
		}
		return resultIms;
	}

	/**
	 * Only BranchUser nodes are collected; branch nodes are always descended into, whatever their
	 * own checked flag.
	 */
	private void collectCheckedUsers(BranchOrganization organization, List<BranchUser> checkedUsers) {
		List<BranchOrganization> children = organization.getChildren();
		if(children != null && children.size() >0){
			for(BranchOrganization branchOrganization : children){
				if(branchOrganization instanceof BranchUser){
					if(branchOrganization.isChecked()){
						checkedUsers.add((BranchUser)branchOrganization);
					}
				}else{
					collectCheckedUsers(branchOrganization,checkedUsers);
				}
			}
		}
	}

	/**
	 * The current user is skipped. A contact with no record, a room id that is null or not above
	 * 0, or an empty room name becomes a one-to-one conversation, so a room id of 0 gives a
	 * CoupleConversation. Otherwise a group conversation is built from the chat room entity, and
	 * the person is left out when that entity is not found.
	 */
	private List<Conversation>buildConversations(){
		List<Conversation> conversations = new ArrayList<>();
		if(resultUsers==null)return conversations;
		String currentUser = UserService.getInstance().getCurrentUser().getImUser();
		for (BranchUser user: resultUsers) {
			String resultIm = user.getImUserName();
			if (resultIm.equals(currentUser)) continue;
			IMContact contact = IMChatDataDao.getInstance().getContact(UserService.getInstance().getCurrentUser().getUserAtDomain(),  joinAtDomain(resultIm,"chat.example"));
			if(contact==null || contact.getImRoomId()==null || contact.getImRoomId() <= 0 || TextUtils.isEmpty(contact.getImRoomName())) {
				CoupleConversation c = new CoupleConversation();
				c.setChatType(ChatType.user);
				c.setTargetAtDomain(joinAtDomain(resultIm,"chat.example"));
				c.setTargetNickName(user.getName());
				c.setMobile(user.getMobilephone());
				c.setIconUrl(user.getAvatarUrl());
				conversations.add(c);
			} else {
				//选择非人员
				ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(UserService.getInstance().getCurrentUser().getUserAtDomain(), joinAtDomain(contact.getImRoomName(),"conference.chat.example"));
				if(chatRoomEntity!=null) {
					GroupConversation c = new GroupConversation();
					c.setChatType(ChatType.group);
					c.setSubjectId(chatRoomEntity.getSubjectId());
					c.setRefImUserName(chatRoomEntity.getRefImUserName());
					c.setTargetAtDomain(joinAtDomain(contact.getImRoomName(),"conference.chat.example"));
					c.setIconUrl(user.getAvatarUrl());
					c.setImRoomId((int) chatRoomEntity.getImRoomId());
					c.setTitle(contact.getNickName());
					conversations.add(c);
				}
			}
		}
		return conversations;
	}

	/**
	 * 提交结果，通知结束
	 */
	private void submitResult() {
		setResultAndFinish();
	}

	protected void setResultAndFinish() {
		Intent intent = getIntent();
		ArrayList<CommonUser> selectUserList = new ArrayList<>();
		long currentServerId = ChatServerService.getInstance().getCurrentChatServerId();
		for (Conversation conversation:conversations) {
			String imUserName = conversation.getTargetAtDomain();
			String imUserNameWithoutServer = imUserName.substring(0,imUserName.indexOf("chat.example"));
			CommonUser commonUser = new CommonUser(conversation.getTargetNickName(),imUserNameWithoutServer + currentServerId);
			selectUserList.add(commonUser);
		}
		intent.putExtra("KEY_SELECT_USER_LIST",selectUserList);
		setResult(RESULT_OK,intent);
		finish();
	}
	/**
	 * Read from the "isEnterpriseMode" extra; true starts in the department tree.
	 */
	private boolean enterpriseMode = false;
	@Override
	protected void onDestroy() {
		// Clears the static displayedUsers and any pending search; the other static fields keep
		// their values.
		super.onDestroy();
		displayedUsers = null;
		if (searchHandler != null) {
			searchHandler.removeCallbacks(searchRunnable);
		}
	}

	@Override
	public void onCalculateChange(boolean isFromSearch,int addCount) {
		checkedCount = 0;
		if(isFromSearch){
			countCheckedFromList(allBranchUsers);
		}else{
			countCheckedFromList(displayedUsers);
		}
		tvSelected.setText(getString(R.string.comselectmember_selected,checkedCount));
	}

	/**
	 * Adds one to the checked count of every ancestor. Example: a user in a department under the
	 * root adds one to the department and one to the root.
	 */
	private void increaseCheckedNum(BranchOrganization parent){
		if(parent.getParent() != null){
			int num = parent.getParent().getCheckedNum() + 1;
			parent.getParent().setCheckedNum(num);
			increaseCheckedNum(parent.getParent());
		}
	}

	/**
	 * Same parent walk as increaseCheckedNum, for the not-checkable count.
	 */
	private void increaseNotAbleCheckNum(BranchOrganization parent) {
		if (parent.getParent() != null){
			int num = parent.getParent().getNotAbleCheckNum()+1;
			parent.getParent().setNotAbleCheckNum(num);
			increaseNotAbleCheckNum(parent.getParent());
		}
	}
}
