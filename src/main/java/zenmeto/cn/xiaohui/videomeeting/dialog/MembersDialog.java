/*
 * A participants dialog for a video meeting: it lists members from the presenter, lets the user
 * search them by nickname or pinyin spelling, switches between a two-column grid and a
 * single-column list, and, through the presenter, mutes or reopens every member's microphone and
 * camera. `presenter.loadMembers` is the one refresh path. `initData`, the toggle success
 * callbacks, member-dialog callbacks and many EventBus events call it. The presenter answers
 * through `showMembers`, which replaces `members`, finds the local user and pushes either the full
 * list or the current search result into the adapter. The layout mode is stored in
 * `MeetingContext` as `userListType` (0 is grid, anything else is list), and changing it rebuilds
 * the adapter. EventBus delivery runs from `onViewCreated` until `onDestroyView`.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.SoftInputUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.Pinyin4jUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.adapter.members.MembersAdapter;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator;
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo;
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo;
import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneSpeakingData;
import zenmeto.cn.xiaohui.videomeeting.bean.event.AllMutedEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.AudioVideoStatusControlEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionCameraEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionStatusHelper;
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberAudioVideoChangedEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberCountChanged;
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneDropEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneHandupEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneJoinEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneKickedEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneLeaveEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneSpeakEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.SubjectChangedEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.SwitchHostEvent;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;
import zenmeto.cn.xiaohui.videomeeting.presenter.members.MembersPresenter;
import zenmeto.cn.xiaohui.videomeeting.presenter.members.MembersProtocol;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements the presenter's View callbacks. Every list update runs through the current
 * `MembersAdapter`, which `switchListType` replaces whenever the layout mode changes.
 */
public class MembersDialog extends BaseMeetingDialog<MembersPresenter> implements MembersProtocol.View {
    private static final String LOG_TAG = "xhmeeting";
    private final static String SUBJECT_INFO_KEY = "subjectInfo";
    private LinearLayout contentLayout, emptyLayout, barLayout;
    /**
     * The entry in the last loaded list whose `getMyself()` is true, or null before the first
     * load. It decides whether the host-only microphone bar is shown and which member dialog
     * variant opens.
     */
    private LiveSwitcherInfo mySelf = null;
    private TextView micMuteButton, cameraMuteButton, memberCountText;
    private RecyclerView memberList;

    /**
     * Last confirmed all-members states. A click requests the opposite value, and only `initData`
     * and the success callbacks change these fields.
     */
    private boolean micMuted = false;
    private boolean cameraMuted = false;
    /**
     * When true, `showMembers` and the text watcher filter the list by the search text instead of
     * showing everyone.
     */
    private boolean inSearchMode = false;
    /**
     * Mirrors `userListType == 0` and picks which icon `setupLayoutToggle` shows.
     */
    private boolean gridMode = true;
    private LinearLayout microPhoneBar;
    private EditText searchEdit;
    private ImageView clearButton;
    private SearchTextWatcher searchWatcher;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout searchLayout;
    private MeetingInfo meetingInfo;
    private MembersAdapter adapter;
    private MemberDialog memberDialog;
    /**
     * Most recent camera render event. It is kept even while no member dialog is open, so
     * `showMemberDialog` can replay it for the same user.
     */
    private MeetingConnectionCameraEvent lastCameraEvent;
    /**
     * Full list from the last `showMembers` call. It is replaced wholesale, never merged, and
     * search results are built from it without changing it.
     */
    private List<LiveSwitcherInfo> members = new ArrayList<>();
    private String selectedUserName = "";

    /**
     * Stores the meeting info as a Serializable argument under `SUBJECT_INFO_KEY` and makes the
     * dialog cancelable.
     */
    public static MembersDialog newInstance(@Nullable MeetingInfo meetingInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(SUBJECT_INFO_KEY, meetingInfo);
        MembersDialog membersDialog = new MembersDialog();
        membersDialog.setCancelable(true);
        membersDialog.setArguments(bundle);
        return membersDialog;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_popupwindow_participants_view;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pairs with the unregister in `onDestroyView`. From here on, subscriber methods can fire,
        // some of them on background threads.
        EventBus.getDefault().register(this);
    }


    private void bindViews(View rootView) {
        micMuteButton = rootView.findViewById(R.id.tvDisableMicroPhone);
        cameraMuteButton = rootView.findViewById(R.id.tvDisableCamera);
        memberList = rootView.findViewById(R.id.rvLiveList);
        microPhoneBar = rootView.findViewById(R.id.liMicroPhoneBar);
        memberCountText = rootView.findViewById(R.id.tv_member);
        // The count shows "0" until the first `showMembers` fills in the real size.
        memberCountText.setText(String.format(getResources().getString(R.string.meeting_participants), "0"));
        barLayout = rootView.findViewById(R.id.ll_bar);
        searchLayout = rootView.findViewById(R.id.rl_search);
        searchEdit = rootView.findViewById(R.id.et_search);
        contentLayout = rootView.findViewById(R.id.ll_content);
        emptyLayout = rootView.findViewById(R.id.ll_empty);
        // Resets search state on every bind. On the first call the adapter is still null, so
        // `updateListVisibility` only fixes panel visibility and pushes no data.
        inSearchMode = false;
        searchEdit.setText("");
        updateListVisibility();
    }

    /**
     * Zeroes every item animation and turns off change animations, so the frequent full refreshes
     * and single-item updates redraw rows immediately. The cast assumes the list's animator is a
     * `SimpleItemAnimator`, which the default `RecyclerView` animator is.
     */
    private void configureItemAnimator() {
        RecyclerView.ItemAnimator animator = memberList.getItemAnimator();
        if (animator != null) {
            animator.setAddDuration(0);
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
            animator.setRemoveDuration(0);
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Runs after `bindViews`: `setupSearchInput` needs `searchEdit` already bound.
     * `setupClearButton` assigns `clearButton`, which the text watcher shows and hides.
     */
    private void setupViews(View rootView) {
        setupRefreshLayout(rootView);
        setupCloseButton(rootView);
        setupToggleButtons(rootView);
        setupLayoutToggle(rootView);
        setupSearchButton(rootView);
        setupSearchInput();
        setupCancelButton(rootView);
        setupClearButton(rootView);
    }

    private void setupRefreshLayout(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Only pull-to-refresh is used; `showMembers` and `showMembersFail` call `finishRefresh`
        // to end the spinner.
        refreshLayout.setEnableLoadMore(false);
    }


    private void setupClearButton(View rootView) {
        clearButton = rootView.findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this::onClearClick);
    }

    /**
     * Sets `inSearchMode` before clearing the text, because `setText` fires `afterTextChanged` at
     * once. With blank text the watcher shows the full list and keeps the search panel open.
     */
    private void onClearClick(View v) {
        inSearchMode = true;
        searchEdit.setText("");
    }

    private void setupCancelButton(View rootView) {
        ((TextView) rootView.findViewById(R.id.tvCancel)).setOnClickListener(this::onCancelClick);
    }

    /**
     * Clearing the text makes the watcher show the search panel. `updateListVisibility` must
     * therefore come after `setText` so that the bar wins and the search panel is hidden.
     */
    private void onCancelClick(View v) {
        inSearchMode = false;
        searchEdit.setText("");
        updateListVisibility();
    }


    /**
     * Returns early when no context is available. Otherwise it restores the normal, non-search
     * layout and refills the adapter with the full list and `mySelf`.
     */
    private void updateListVisibility() {
        if (getContextOrNull() == null) {
            return;
        }
        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        barLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        if (members != null && adapter != null) {
            adapter.setList(members, mySelf);
            adapter.notifyDataSetChanged();
        }
    }

    private void setupCloseButton(View rootView) {
        rootView.findViewById(R.id.ivClose).setOnClickListener(this::onCloseClick);
    }

    /**
     * Asks the meeting operator to unbind every member video stream before closing. When the
     * presenter has no operator, it only dismisses.
     */
    private void onCloseClick(View v) {
        IMeetingOperator meetingOperationService = presenter.getMeetingOperationService();
        if (meetingOperationService != null) {
            meetingOperationService.unbindAllMemberVideoStream();
        }
        dismiss();
    }

    /**
     * Binds the microphone button again by the same id that `bindViews` used, then attaches both
     * all-members toggles.
     */
    private void setupToggleButtons(View rootView) {
        micMuteButton = rootView.findViewById(R.id.tvDisableMicroPhone);
        micMuteButton.setOnClickListener(this::onMicMuteClick);
        rootView.findViewById(R.id.tvDisableCamera).setOnClickListener(this::onCameraMuteClick);
    }

    /**
     * Requests the opposite of the last confirmed state. `micMuted` changes only when
     * `toggleAllMembersMicroPhoneSucc` reports back, so repeated taps before then all send the
     * same request.
     */
    private void onMicMuteClick(View v) {
        presenter.toggleAllMembersMicroPhone(!micMuted);
    }

    private void onCameraMuteClick(View v) {
        presenter.toggleAllMembersCamera(!cameraMuted);
    }

    private void setupSearchButton(View rootView) {
        ((ImageView) rootView.findViewById(R.id.iv_search)).setOnClickListener(this::onSearchClick);
    }

    /**
     * Uses the bar's visibility as the mode flag. Visible means entering search: hide the bar,
     * show the search field and focus it. Otherwise it restores the bar and hides both the search
     * field and the content layout.
     */
    private void onSearchClick(View v) {
        if (barLayout.getVisibility() == View.VISIBLE) {
            inSearchMode = true;
            barLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
        } else {
            inSearchMode = false;
            barLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            searchEdit.clearFocus();
        }
    }

    private void setupSearchInput() {
        searchWatcher = new SearchTextWatcher();
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnEditorActionListener(this::onSearchEditorAction);
    }

    /**
     * The empty-text check runs before the action check, so any editor action on an empty field
     * refocuses it, shows a toast and returns false. Only `IME_ACTION_SEARCH` with text runs the
     * search and consumes the action.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (searchEdit.getText().toString().isEmpty()) {
            searchEdit.requestFocus();
            ToastUtil.getInstance().showToast("请输入搜索内容");
            return false;
        }

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchMembers(searchEdit.getText().toString());
            return true;
        }

        return false;
    }


    /**
     * Keeps members whose non-blank nickname contains the keyword, either directly or in the
     * spelling from `Pinyin4jUtil.getSpellPinYin`. The test is plain, case-sensitive
     * `String.contains`; for example, "nn" matches "Anna". No match shows the empty layout and
     * leaves the adapter's previous rows in place.
     */
    private void searchMembers(String keyword) {
        List<LiveSwitcherInfo> searchResult = new ArrayList<>();
        for (LiveSwitcherInfo member : members) {
            String nickName = member.getNickName();
            String pinyin = Pinyin4jUtil.getSpellPinYin(nickName, true);
            if (StringUtils.isNotBlank(nickName) && (nickName.contains(keyword) || pinyin.contains(keyword))) {
                searchResult.add(member);
            }
        }
        if (searchResult.size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            adapter.setList(searchResult, mySelf);
            adapter.notifyDataSetChanged();
        } else {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupLayoutToggle(View rootView) {
        ImageView statusImage = rootView.findViewById(R.id.iv_status);
        // The icon matches `gridMode`, which `initData` sets before calling `setupViews`.
        if (gridMode) {
            statusImage.setImageResource(R.drawable.app_icon_array_p);
        } else {
            statusImage.setImageResource(R.drawable.app_icon_list_p);
        }
        statusImage.setOnClickListener(v -> onLayoutToggleClick(statusImage, v));
    }

    /**
     * Flips the mode, then passes 0 for grid or 1 for list to `switchListType`, which stores it
     * and rebuilds the adapter.
     */
    private void onLayoutToggleClick(ImageView statusImage, View v) {
        gridMode = !gridMode;
        if (gridMode) {
            statusImage.setImageResource(R.drawable.app_icon_array_p);
            switchListType(0);
        } else {
            statusImage.setImageResource(R.drawable.app_icon_list_p);
            switchListType(1);
        }
    }

    @NotNull
    @Override
    public MembersPresenter initPresenter() {
        return new MembersPresenter(this);
    }


    /**
     * Order matters. Views are bound before the button states are drawn. `gridMode` is set before
     * `setupViews` so the toggle icon is right, and `switchListType` creates the first adapter
     * before the initial load, which `showMembers` needs for its lock.
     */
    @Override
    public void initData(@NotNull View rootView) {
        bindViews(rootView);
        Boolean mkfMutedButtonStatus = presenter.getMkfMutedButtonStatus();
        // A null status from the presenter counts as not muted.
        micMuted = mkfMutedButtonStatus != null && mkfMutedButtonStatus;
        setMkfMutedButtonStatus(micMuted);
        MeetingContext meetingContext = MeetingContext.getInstanceOrNull();
        // Without a `MeetingContext`, the dialog starts in grid mode (0).
        int userListType = 0;
        if (meetingContext != null) {
            userListType = meetingContext.getUserListType();
        }
        gridMode = userListType == 0;
        Boolean cameraMutedButtonStatus = presenter.getCameraMutedButtonStatus();
        cameraMuted = cameraMutedButtonStatus != null && cameraMutedButtonStatus;
        setCameraMutedButtonStatus(cameraMuted);
        configureItemAnimator();
        setupViews(rootView);
        switchListType(userListType);
        LogUtils.d(LOG_TAG, "MembersDialog initData loadMembers");
        presenter.loadMembers(true, null);
    }

    @Override
    public void setCameraMutedButtonStatus(boolean cameraClosed) {
        if (cameraClosed) {
            updateMuteButton(cameraMuteButton, R.drawable.corners_radius_ee4320_4dp, R.string.meeting_open_camera);
        } else {
            updateMuteButton(cameraMuteButton, R.drawable.corners_radius_4178ff_4dp, R.string.meeting_disable_camera);
        }
    }

    @Override
    public void setMkfMutedButtonStatus(boolean muted) {
        if (muted) {
            updateMuteButton(micMuteButton, R.drawable.corners_radius_ee4320_4dp, R.string.meeting_open_speak);
        } else {
            updateMuteButton(micMuteButton, R.drawable.corners_radius_4178ff_4dp, R.string.meeting_do_muted);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchEdit != null) {
            searchEdit.setText("");
            updateListVisibility();
            SoftInputUtils.closeSoftInput(getContext(), searchEdit);
        }
    }

    /**
     * Swaps text and background together so the button always reflects one state.
     */
    private void updateMuteButton(TextView button, int drawableResId, int textResId) {
        Drawable background = getResources().getDrawable(drawableResId);
        button.setText(textResId);
        button.setBackground(background);
    }

    /**
     * The adapter is built for a fixed list type, so every switch creates a new one. `mySelf` is
     * taken from the old adapter, and the list is refilled only if that adapter had one. On the
     * very first call the adapter is null, so rows wait for `showMembers`.
     */
    private void switchListType(int userListType) {
        MeetingContext meetingContext = MeetingContext.getInstanceOrNull();
        if (meetingContext != null) {
            meetingContext.setUserListType(userListType);
        }
        LiveSwitcherInfo mySelf = null;
        if (adapter != null) {
            mySelf = adapter.getMySelf();
        }
        adapter = new MembersAdapter(userListType, presenter, this);
        applyLayoutManager(userListType);
        memberList.setAdapter(adapter);
        if (members != null && mySelf != null) {
            adapter.setList(members, mySelf);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses fresh layout params on each call, so the 8dp margins of grid mode (type 0, two columns)
     * do not linger in list mode, which has no margins.
     */
    private void applyLayoutManager(int userListType) {
        FrameLayout.LayoutParams listLayoutParams
                = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        if (userListType == 0) {
            memberList.setLayoutManager(new GridLayoutManager(getContext(), 2));
            listLayoutParams.setMargins(DensityUtils.dp2px(8.0F),
                    DensityUtils.dp2px(8.0F), DensityUtils.dp2px(8.0F), DensityUtils.dp2px(8.0F));
        } else {
            memberList.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        memberList.setLayoutParams(listLayoutParams);
    }


    /**
     * Linear search by user name that skips null entries. It returns -1 for a null name or when no
     * entry matches.
     */
    private int indexOfUser(@NotNull List<LiveSwitcherInfo> memberList, String userName) {
        if (userName == null) {
            return -1;
        }
        int index, count;
        for (index = 0, count = memberList.size(); index < count; index++) {
            LiveSwitcherInfo hcmember = memberList.get(index);
            if (hcmember != null) {
                if (userName.equals(hcmember.getUserName())) {
                    return index;
                }
            }
        }
        return -1;
    }


    /**
     * Records the new state, reloads the members and posts `SubjectChangedEvent` for other
     * subscribers.
     */
    @Override
    public void toggleAllMembersMicroPhoneSucc(boolean isMicRoPhoneClosed) {
        micMuted = isMicRoPhoneClosed;
        LogUtils.d(LOG_TAG, "MembersDialog toggleAllMembersMicroPhoneSucc loadMembers");
        presenter.loadMembers(false,null);
        EventBus.getDefault().post(new SubjectChangedEvent());
    }

    /**
     * `MAIN_ORDERED` handlers run on the main thread in posting order. A host switch closes any
     * open member dialog before reloading, passing the event's `getFrom()` value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onSwitchHost(SwitchHostEvent event) {
        if (memberDialog != null) {
            memberDialog.dismiss();
        }
        LogUtils.d(LOG_TAG, "MembersDialog onSwitchHost loadMembers");
        presenter.loadMembers(true, event.getFrom());
    }

    /**
     * Same flow as the microphone success callback, but for the camera state.
     */
    @Override
    public void toggleAllMembersCameraSucc(boolean cameraMuted) {
        this.cameraMuted = cameraMuted;
        presenter.loadMembers(false,null);
        LogUtils.d(LOG_TAG, "MembersDialog toggleAllMembersCameraSucc loadMembers");

        EventBus.getDefault().post(new SubjectChangedEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onSomeoneHandup(SomeoneHandupEvent event) {
        LogUtils.d(LOG_TAG, "MembersDialog onSomeoneDrop loadMembers");
        presenter.loadMembers(true, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onSomeoneSpeak(SomeoneSpeakEvent event) {
        synchronized (adapter) {
            SomeoneSpeakingData someoneSpeakingData = event.getSomeoneSpeakingData();
            adapter.notifyItemChanged(someoneSpeakingData);
        }
    }

    /**
     * `BACKGROUND` handlers run off the main thread. Each only asks the presenter to reload,
     * passing the affected user name where the event carries one.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    public void onSomeoneKicked(SomeoneKickedEvent someoneKickedEvent) {
        LogUtils.d(LOG_TAG, "MembersDialog onSomeoneKicked loadMembers");
        presenter.loadMembers(false, someoneKickedEvent.getUserName());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    public void onSomeoneDrop(SomeoneDropEvent event) {
        LogUtils.d(LOG_TAG, "MembersDialog onSomeoneDrop loadMembers");
        presenter.loadMembers(false, event.getUserName());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    public void onSomeoneLeave(SomeoneLeaveEvent event) {
        LogUtils.d(LOG_TAG, "MembersDialog onSomeoneLeave loadMembers");
        presenter.loadMembers(false, event.getUserName());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    public void onSomeoneJoined(SomeoneJoinEvent someoneJoinEvent) {
        LogUtils.d(LOG_TAG, "MembersDialog onSomeoneJoined loadMembers");
        presenter.loadMembers(false, someoneJoinEvent.getUserName());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    public void onMemberCountChanged(MemberCountChanged memberCountChanged) {
        LogUtils.d(LOG_TAG, "MembersDialog onMemberCountChanged loadMembers");
        presenter.loadMembers(false, null);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    public void onMemberAudioVideoChanged(MemberAudioVideoChangedEvent memberAudioVideoChangedEvent) {
        LogUtils.d(LOG_TAG, "MembersDialog onMemberAudioVideoChanged loadMembers");
        presenter.loadMembers(false, null);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    public void onAudioVideoStatusChanged(AudioVideoStatusControlEvent audioVideoStatusControlEvent) {
        LogUtils.d(LOG_TAG, "MembersDialog onAudioVideoStatusChanged loadMembers");
        presenter.loadMembers(false, null);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    public void onAllMuted(@NotNull AllMutedEvent allMutedEvent) {
        LogUtils.d(LOG_TAG, "MembersDialog onAllMuted loadMembers");
        presenter.loadMembers(true, null);
    }


    /**
     * Checks the adapter for null before locking on it. The adapter gets every status change, and
     * the member dialog gets it only while showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onNetStatusChange(MeetingConnectionEvent meetingConnectionEvent) {
        if (adapter != null) {
            synchronized (adapter) {
                adapter.notifyNetWorkStatusChanged(meetingConnectionEvent);
                if (memberDialog != null && memberDialog.isShowing()) {
                    memberDialog.updateNetStatus(meetingConnectionEvent);
                }
            }
        }
    }


    /**
     * Stores the event first, so a member dialog opened later can start from the latest render
     * info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onFrameRender(MeetingConnectionCameraEvent meetingConnectionEvent) {
        lastCameraEvent = meetingConnectionEvent;
        if (memberDialog != null && memberDialog.isShowing()) {
            memberDialog.updateRenderInfo(meetingConnectionEvent);
        }
    }


    /**
     * Stops EventBus delivery, so no handler touches views after they are destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    /**
     * The argument is the requested state, so inverting it gives the state to restore. For
     * example, a failed mute request (true) yields false, and the button goes back to the mute
     * label.
     */
    @Override
    public void toggleAllMembersMicroPhoneFail(boolean isMicRoPhoneMuted) {
        boolean currentStatus = !isMicRoPhoneMuted;
        showToastMsg((currentStatus ? "禁言" : "开放发言") + "失败");
        setMkfMutedButtonStatus(currentStatus);
    }

    /**
     * Same restoration as the microphone failure, applied to the camera button.
     */
    @Override
    public void toggleAllMembersCameraFail(boolean isCameraStopped) {
        boolean currentStatus = !isCameraStopped;
        showToastMsg( (currentStatus ? "禁用摄像头" : "开放摄像头") + "失败");
        setCameraMutedButtonStatus(currentStatus);
    }

    /**
     * Ends the refresh, lets the helper compare and update network status for the new data, and
     * finds the local user. The list is then swapped under the adapter lock, or filtered when
     * search mode is on. The count always uses the full list: with 5 members and a search matching
     * 2, it still shows 5.
     */
    @Override
    public void showMembers(@NotNull List<LiveSwitcherInfo> data, boolean isHostChanged, String myselfUserName) {
        refreshLayout.finishRefresh();
        MeetingConnectionStatusHelper.INSTANCE.compareAndUpdateNetStatus(data);
        mySelf = findMySelf(data);
        synchronized (adapter) {
            LogUtils.d(LOG_TAG, "MembersDialog before isInSearchMode setList");
            members = data;
            if (inSearchMode) {
                LogUtils.d(LOG_TAG, "MembersDialog searchMembers");
                searchMembers(searchEdit.getText().toString());
            } else {
                LogUtils.d(LOG_TAG, "MembersDialog  !isInSearchMode setList");
                adapter.setList(members, mySelf);
                adapter.notifyDataSetChanged();
            }
        }

        updateHostControls();
        int userCount = members.size();
        memberCountText.setText(String.format(getResources().getString(R.string.meeting_participants), userCount + ""));
    }

    /**
     * Ends the refresh spinner on failure too, then shows the presenter's message.
     */
    @Override
    public void showMembersFail(@NotNull String message) {
        refreshLayout.finishRefresh();
        showToastMsg(message);
    }

    /**
     * Hosts see the all-members microphone bar and non-hosts do not. When the local user is not in
     * the list, the bar stays visible.
     */
    private void updateHostControls() {
        if (mySelf != null) {
            if (mySelf.getHost()) {
                microPhoneBar.setVisibility(View.VISIBLE);
            } else {
                microPhoneBar.setVisibility(View.GONE);
            }
        } else {
            microPhoneBar.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    private LiveSwitcherInfo findMySelf(@NotNull List<LiveSwitcherInfo> hcmembers) {
        LiveSwitcherInfo me = null;
        for (LiveSwitcherInfo memberInfo : hcmembers) {
            if (memberInfo.getMyself()) {
                me = memberInfo;
            }
        }
        return me;
    }


    /**
     * `isMySelfHost` holds `hcmember.getMyself()`, that is, whether the tapped member is the local
     * user. A host viewer tapping an audience member gets an `AudienceDialog`. A host viewer's
     * `MemberDialog` gets dismiss and reload callbacks. The `MemberDialog` is built in every case
     * but shown only for non-audience members.
     */
    @Override
    public void showMemberDialog(@NotNull LiveSwitcherInfo hcmember) {
        selectedUserName = hcmember.getUserName();
        boolean isMySelfHost = hcmember.getMyself();
        if (mySelf != null && mySelf.getHost()) {
            if (hcmember.getAudience()) {
                AudienceDialog dialog = AudienceDialog.newInstance(hcmember, () -> {
                    reloadAudienceMember(hcmember);
                });
                dialog.show(getChildFragmentManager(), "");
            }
            memberDialog = MemberDialog.newInstance(hcmember, isMySelfHost, this::dismiss, () -> {
                reloadDialogMember(hcmember);
            });
        } else {
            memberDialog = MemberDialog.newInstance(hcmember, isMySelfHost);
        }

        // Replays the stored render event only when it belongs to the tapped user.
        if (lastCameraEvent != null && lastCameraEvent.getUserName().equals(selectedUserName)) {
            memberDialog.updateRenderInfo(lastCameraEvent);
        }

        if (!hcmember.getAudience()) {
            memberDialog.show(getChildFragmentManager(), "");
        }
    }

    /**
     * Both reload callbacks refresh the list, passing the tapped member's user name.
     */
    private void reloadAudienceMember(LiveSwitcherInfo hcmember) {
        LogUtils.d(LOG_TAG, "MembersDialog showMemberDialog loadMembers");
        presenter.loadMembers(false,hcmember.getUserName());
    }

    private void reloadDialogMember(LiveSwitcherInfo hcmember) {
        LogUtils.d(LOG_TAG, "MembersDialog showMemberDialog loadMembers");
        presenter.loadMembers(false, hcmember.getUserName());
    }

    @Override
    public boolean isActivityAttachDialog() {
        return getActivity() != null && !getActivity().isFinishing();
    }


    /**
     * Only `afterTextChanged` acts; the other two callbacks are empty.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) {
                return;
            }
            if (adapter == null) {
                return;
            }
            String trim = searchEdit.getText().toString();
            // Filters only while the text is non-blank and search mode is on. In every other case
            // it shows the full list and keeps the search panel open with the clear button hidden.
            if (!StringUtils.isBlank(trim) && inSearchMode) {
                inSearchMode = true;
                clearButton.setVisibility(View.VISIBLE);
                searchMembers(trim);
            } else {
                clearButton.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                barLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                if (members != null && adapter != null) {
                    adapter.setList(members, mySelf);
                    adapter.notifyDataSetChanged();
                }
            }
        }


    }
}
