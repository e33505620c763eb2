/*
 * Shows one video meeting's details and lets the user join it or, as host, change its time, remark
 * and open type. A meeting bean held by the base class drives the screen: each time
 * setVideoMeetingBean assigns one, initData redraws every field, restores the camera and
 * microphone choices from preferences and starts a one-second timer picked by meeting status.
 * Clicks go through onClicks, which first reloads the meeting when no bean is present; permission
 * requests call back into the toggle and join methods. Time and remark edits come back through
 * onActivityResult and update the bean and views locally, while open type changes go to
 * VideoMeetingService.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ImageTextToast;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.BottomItemSelectDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xhpermission.PermissionRequest;
import zenmeto.cn.xhpermission.config.PermissionType;
import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.dialog.ScanFailDialog;
import zenmeto.cn.xiaohui.guide.GuideUtils;
import zenmeto.cn.xiaohui.main.widget.VideoMeetingDetailEditExtraPopupWindow;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.ActionJumpUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.TimeUtil;
import zenmeto.cn.xiaohui.utils.XiaohuiViewUtils;
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;
import zenmeto.com.xhbizlib.utils.SPUtils;
import zenmeto.org.jitsi.meet.mysdk.CallingRequest;

/**
 * Detail screen reached by router path; the toolbar, back and more buttons come from shared
 * library layouts, which is why some view ids use other R classes.
 */
@Route(path = "/meeting/VideoMeetingStarterDetailActivtiy")
@SuppressLint("NonConstantResourceId")
public class VideoMeetingDetailActivity extends VideoMeetBaseActivity {

    @BindView(com.lc.library.R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvMeetingStatus)
    TextView tvMeetingStatus;

    @BindView(R.id.gpJoinMeetingInfo)
    Group gpJoinMeetingInfo;

    @BindView(R.id.tv_meeting_group)
    TextView tvMeetingGroup;
    @BindView(R.id.tv_mettingNum)
    TextView tvMeetingNum;
    @BindView(R.id.tv_remark)
    TextView tvRemark;

    @BindView(R.id.tvJoinMeetingStatus)
    TextView tvJoinMeetingStatus;
    @BindView(R.id.tvJoinMeetingVideoStatus)
    TextView tvJoinMeetingVideoStatus;
    @BindView(R.id.tvJoinMeetingMicStatus)
    TextView tvJoinMeetingMicStatus;

    @BindView(R.id.ivJoinMeetingStatus)
    ImageView ivJoinMeetingStatus;
    @BindView(R.id.ivJoinMeetingVideoStatus)
    ImageView ivJoinMeetingVideoStatus;
    @BindView(R.id.ivJoinMeetingMicStatus)
    ImageView ivJoinMeetingMicStatus;

    @BindView(R.id.tvStartDate)
    TextView tvStartDate;
    @BindView(R.id.tvStartTime)
    TextView tvStartTime;
    @BindView(R.id.tvEndDate)
    TextView tvEndDate;
    @BindView(R.id.tvEndTime)
    TextView tvEndTime;

    @BindView(R.id.tv_meetingStarterName)
    TextView tvMeetingStarterName;
    @BindView(R.id.tvTimeDuration)
    TextView tvTimeDuration;
    @BindView(R.id.tv_meeting_open)
    TextView tvMeetingOpen;
    @BindView(R.id.ivMeetingDetailBackground)
    ImageView ivMeetingDetailBackground;
    @BindView(R.id.ivMark)
    ImageView ivMark;
    @BindView(R.id.tv_remark_title)
    TextView tvRemarkTitle;
    /**
     * Request code reserved for the extra-options screen; the results handled below only use the
     * time and remark codes.
     */
    private final int requestCodeExtra = 259;
    /**
     * Request code for ComEditTimeActivity; its result carries startTime and endTime in
     * milliseconds.
     */
    private final int requestCodeEditTime = 260;
    /**
     * Request code for ComEditRemarkActivity; its result carries the new remark text.
     */
    private final int requestCodeEditRemark = 4177;

    /**
     * Remark shown on screen, kept apart from the bean so an edited remark can be passed to the
     * meeting app when joining.
     */
    String remark;

    /**
     * Current one-second ticker from initData; kept so a reload can stop the old ticker before
     * starting a new one.
     */
    Disposable timerDisposable;
    /**
     * Index into openTypeItems, not the server value; default 2 maps to server value 0 through
     * toServerOpenType.
     */
    int openType = 2;
    /**
     * Choices for the open type dialog, ordered so list index i matches the server value produced
     * by toServerOpenType(i).
     */
    ArrayList<String> openTypeItems = new ArrayList();
    /**
     * When true the user joins for audit, and the camera and microphone controls are disabled;
     * only a non-host can flip it.
     */
    private boolean needAudit;
    /**
     * Created on first use and reused for every later scan failure.
     */
    private ScanFailDialog scanFailDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_videomeeting_detail);
        ImmersionBar.with(this)
                .navigationBarColor(SkinService.getSkinEntity().getBgColor(), 0.5f)
                .init();

        // The immersion bar lets content draw under the status bar, so the toolbar is pushed down
        // by the status bar height to stay visible.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) findViewById(com.lc.library.R.id.toolbarContainer).getLayoutParams();
        layoutParams.topMargin = ImmersionBar.getStatusBarHeight(this);
        // Order is OPEN_TYPE[1], [2], [0]: index 0 goes to server 1, index 1 to server 2, index 2
        // to server 0, the same pairing used by toServerOpenType and toOpenTypeIndex.
        openTypeItems.add(VideoMeetingBean.OPEN_TYPE[1]);
        openTypeItems.add(VideoMeetingBean.OPEN_TYPE[ 2]);
        openTypeItems.add(VideoMeetingBean.OPEN_TYPE[0]);

        expandStatusTouchArea();
        GuideUtils.INSTANCE.checkNeedShowGuide(6);

        // The dialog is handed to loadMeeting rather than dismissed here, so it stays up while the
        // meeting is fetched.
        LoadingDialog dialog=new LoadingDialog(this);
        dialog.show();
        loadMeeting(dialog);
    }

    // 放大视频、麦克和参会方式的触摸区域
    private void expandStatusTouchArea() {
        // Each label gets an extra 30 dp of touch area, making the small status text easier to
        // tap.
        XiaohuiViewUtils.expandViewTouchDelegate(tvJoinMeetingVideoStatus, XiaohuiApp.getApp().dp2pixel(30));
        XiaohuiViewUtils.expandViewTouchDelegate(tvJoinMeetingMicStatus, XiaohuiApp.getApp().dp2pixel(30));
        XiaohuiViewUtils.expandViewTouchDelegate(tvJoinMeetingStatus, XiaohuiApp.getApp().dp2pixel(30));
    }

    /**
     * One handler for every tappable view on the screen; back is the only action allowed before a
     * meeting bean exists.
     */
    @OnClick({R.id.ivJoinMeeting, R.id.tv_meeting_open, R.id.tvJoinMeetingStatus, R.id.ivJoinMeetingStatus, R.id.tvJoinMeetingVideoStatus, R.id.ivJoinMeetingVideoStatus, R.id.tvJoinMeetingMicStatus, R.id.ivJoinMeetingMicStatus, com.yunbiaoju.online.R.id.llMore, com.lc.library.R.id.llBack, R.id.tvStartDate, R.id.tvStartTime, R.id.tvEndDate, R.id.tvEndTime, R.id.tv_remark, R.id.tv_remark_title, R.id.tv_mettingNum, R.id.iv_openmeetinghint, R.id.ivScanMeeting})
    @SuppressLint("NonConstantResourceId")
    public void onClicks(View v) {
        if(v.getId() != com.lc.library.R.id.llBack && getVideoMeetingBean() == null){//有时候返回是null
            // Instead of acting on the tap, the meeting is fetched again; the user has to tap once
            // more after it loads.
            LoadingDialog dialog= new LoadingDialog(this);
            dialog.show();
            loadMeeting(dialog);
            return;
        }
        switch (v.getId()) {
            case R.id.ivJoinMeeting: {
                // 已有音视频权限，或不开麦克风和摄像头时，直接入会
                if (PermissionRequest.checkPermissionStatus(this, PermissionType.MEDIA) == 103) {
                    joinMeeting();
                    break;
                }
                if (!getVideoMeetingBean().microphone && !getVideoMeetingBean().camera) {
                    joinMeeting();
                    break;
                }
                // Otherwise the permission is requested first and joinMeeting runs from the grant
                // callback.
                requestMediaPermission(this::onMediaPermissionGranted);
                break;
            }
            case R.id.tvJoinMeetingMicStatus:
            case R.id.ivJoinMeetingMicStatus:
                // Turning the microphone on needs permission first; turning it off toggles at
                // once.
                if (!getVideoMeetingBean().microphone) {
                    requestMicrophonePermission(this::onMicrophonePermissionGranted);
                } else {
                    toggleMicrophone();
                }
                break;
            case com.lc.library.R.id.llBack:
                finish();
                break;
            case com.yunbiaoju.online.R.id.llMore:
                showExtraPopup(v);
                break;
            case R.id.tv_remark:
                editRemark();
                break;
            case R.id.tv_meeting_open:
                // Only the host can change who may join; for others the tap does nothing.
                if (getVideoMeetingBean().isHost()) {
                    // The current list index openType is passed in, and the chosen item comes back
                    // through setOpenType.
                    BottomItemSelectDialog dialog = BottomItemSelectDialog.Companion.newInstance("开放会议", openTypeItems, openType);
                    dialog.setOnItemClickCommonListener(this::setOpenType);
                    dialog.show(getSupportFragmentManager(),"");
                }
                break;
            case R.id.ivJoinMeetingVideoStatus:
            case R.id.tvJoinMeetingVideoStatus: {
                // Same pattern as the microphone: enabling the camera goes through the camera
                // check, disabling does not.
                if (!getVideoMeetingBean().camera) {
                    checkMeetingAndVideoCallCameraStatusBridge(this::onCameraPermissionGranted);
                } else {
                    toggleCamera();
                }
                break;
            }
            case R.id.ivScanMeeting:
                // Scanning uses the camera, so the same camera check runs before the scan screen
                // opens.
                checkMeetingAndVideoCallCameraStatusBridge(this::openMeetingScan);
                break;
            case R.id.iv_openmeetinghint:
                DialogAlertUtil.alert(this, R.string.hint_title, R.string.openmeeting_hint, (di, i) -> dismissDialog(di, i));
                break;
            case R.id.tvJoinMeetingStatus:
            case R.id.ivJoinMeetingStatus:
                // A host's join mode is fixed; initData also disables the host's join status icon.
                if (!getVideoMeetingBean().isHost()) {
                    needAudit = !needAudit;
                    ivJoinMeetingStatus.setSelected(needAudit);
                    tvJoinMeetingStatus.setText(needAudit ? R.string.string_meeting_join_audit : R.string.string_meeting_join_direct);
                    // While auditing, camera and microphone choices are locked, so their views are
                    // disabled rather than hidden.
                    ivJoinMeetingVideoStatus.setEnabled(!needAudit);
                    tvJoinMeetingVideoStatus.setEnabled(!needAudit);
                    ivJoinMeetingMicStatus.setEnabled(!needAudit);
                    tvJoinMeetingMicStatus.setEnabled(!needAudit);
                }
                break;
            case R.id.tvStartDate:
            case R.id.tvStartTime:
            case R.id.tvEndDate:
            case R.id.tvEndTime:
                // Time edits are limited to the host here; initData also makes the time views
                // unclickable unless the bean allows updates.
                if (getVideoMeetingBean().isHost()) {
                    editTime();
                }
                break;
            case R.id.tv_mettingNum:
                openMemberList();
                break;
        }
    }

    /**
     * Runs after camera permission is granted, turning the camera choice on.
     */
    private void onCameraPermissionGranted() {
        toggleCamera();
    }

    private void onMicrophonePermissionGranted() {
        toggleMicrophone();
    }

    private void onMediaPermissionGranted() {
        joinMeeting();
    }

    private void openMeetingScan() {
        if (needAudit && getVideoMeetingBean().isHost()) {// 主持人，如果需要审核，则不允许直接打开扫码面板
            showToast("主持人不能以旁听人身份参会");
        }else {
            // Passes the current microphone, camera and audit choices so the scanned join uses the
            // same settings as a direct join.
            ActionJumpUtils.openMeetingScanActivity(getMeetingId(), this, getVideoMeetingBean().microphone, getVideoMeetingBean().camera, needAudit);
        }
    }
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Stores the chosen index first, then sends it to the server; the label only changes on
     * success.
     */
    private void setOpenType(String data, int pos) {
        openType=pos;
        updateOpenStatus(pos, data);
    }

    /**
     * Three outcomes: blocked during an active call, launching the meeting app when no meeting is
     * running, or reopening the running meeting if it is this one.
     */
    private void joinMeeting() {
        if (CallingRequest.isCallingNow()) {
            ImageTextToast.showRoundToast(this, Cxt.getStr(R.string.setting_login_out_with_calling));
        } else {
            if (!MeetingContext.isInit()) {

                if (needAudit && getVideoMeetingBean().isHost()) {
                    showToast("主持人不能以旁听人身份参会");
                    return;
                }

                // Without microphone permission both media flags are forced off, so the meeting
                // app never starts with the camera on and the microphone off by default.
                if (PermissionRequest.checkPermissionStatus(this, PermissionType.MICROPHONE) != 103) {
                    // 没有麦克风权限，不允许开启
                    getVideoMeetingBean().microphone = false;
                    getVideoMeetingBean().camera = false;
                }
                ActionJumpUtils.toMeetingApp(getMeetingId(), mContext, getVideoMeetingBean().getCreateNickName(), remark,
                        getVideoMeetingBean().microphone, getVideoMeetingBean().camera, needAudit, getVideoMeetingBean().isHost(),
                        getVideoMeetingBean().im_room_id);
            } else {
                // A running meeting is reopened only when its id equals this bean's id; any other
                // id means a second meeting, which is refused.
                MeetingContext meetingContext = MeetingContext.getInstanceOrNull();
                if (meetingContext != null && Objects.equals(meetingContext.getMeetingKey().getMeetingId(), videoMeetingBean.getId())) {
                    XhMeetingActivity.goActivity(this, meetingContext.getMeetingKey());
                } else {
                    ToastUtils.showShort("在APP上最多进入一个会议！");
                }
            }
        }
    }

    /**
     * Flips the choice, saves it as the user's default and mirrors it on both the icon and the
     * label through the selected state.
     */
    private void toggleMicrophone() {
        getVideoMeetingBean().microphone = !getVideoMeetingBean().microphone;
        // 用户在发起会议 界面 设置过后，使用设之
        SPUtils.put(this, "key_user_default_mic_enable", getVideoMeetingBean().microphone);
        ivJoinMeetingMicStatus.setSelected(getVideoMeetingBean().microphone);
        tvJoinMeetingMicStatus.setSelected(getVideoMeetingBean().microphone);
    }

    private void toggleCamera() {
        getVideoMeetingBean().camera = !getVideoMeetingBean().camera;
        // 用户在发起会议 界面 设置过装，使用设之
        SPUtils.put(this, "key_user_default_video_enable", getVideoMeetingBean().camera);
        ivJoinMeetingVideoStatus.setSelected(getVideoMeetingBean().camera);
        tvJoinMeetingVideoStatus.setSelected(getVideoMeetingBean().camera);
    }

    /**
     * The popup reads its options from the current bean; with no bean nothing is shown.
     */
    private void showExtraPopup(View v) {
        if (getVideoMeetingBean() != null) {
            VideoMeetingDetailEditExtraPopupWindow popup = new VideoMeetingDetailEditExtraPopupWindow(this);
            popup.setData(getVideoMeetingBean());
            popup.showAsDropDown(v);
        }
    }

    /**
     * Remarks can be edited only before the meeting starts and only by the host; in every other
     * case the tap is ignored.
     */
    private void editRemark() {
        if (getVideoMeetingBean().isMeetingNotStart()) {
            if (!getVideoMeetingBean().isHost()) {
                return;
            }

            Intent intent = new Intent(this, ComEditRemarkActivity.class);
            intent.putExtra("meetingId", getMeetingId());
            // The shown text is passed rather than the bean's remark, so an earlier edit from this
            // screen is what the editor starts with.
            intent.putExtra("remark", tvRemark.getText().toString());
            startActivityForResult(intent, requestCodeEditRemark);
        }
    }

    private void editTime() {
        Intent intent = new Intent(this, ComEditTimeActivity.class);
        intent.putExtra("meetingId", getMeetingId());
        // The planned start and end, in milliseconds, are passed so the editor opens on the
        // current times.
        intent.putExtra("startTimeStr", getVideoMeetingBean().getPreStartAt());
        intent.putExtra("endTimeStr", getVideoMeetingBean().getPreEndAt());
        startActivityForResult(intent, requestCodeEditTime);
    }

    @Override
    public void setVideoMeetingBean(VideoMeetingBean videoMeetingBean) {
        super.setVideoMeetingBean(videoMeetingBean);
        initData();
    }

    /**
     * Shows a loading dialog that either callback dismisses; desc is the chosen item text shown on
     * success.
     */
    private void updateOpenStatus(int openType,String desc) {
        showLoadingDialog();
        VideoMeetingService.getInstance().updateMeetingOpenStatus(getMeetingId(),
                toServerOpenType(openType),
                () -> onUpdateOpenStatusSuccess(desc),(code,msg)->onUpdateOpenStatusFailed(code,msg));
    }

    private void onUpdateOpenStatusSuccess(String desc) {
        dismissLoadingDialog();
        displayToast(R.string.update_videomeeting_suc);
        tvMeetingOpen.setText(desc);
    }

    private void onUpdateOpenStatusFailed(int errno, String msg) {
        dismissLoadingDialog();
        handleBizError(errno, msg);
    }

    /**
     * Maps a list index to the server value: 0 to 1, 1 to 2, anything else to 0; it also stores
     * the index in openType.
     */
    private int toServerOpenType(int openType) {
        this.openType=openType;
        switch (this.openType) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Safe to call repeatedly: it clears any previous ticker and sets every view from the bean,
     * returning early when there is no bean.
     */
    public void initData() {
        if(getVideoMeetingBean() == null) {
            return;
        }

        // A status of 3 or 4 held by the base class overrides the bean's own status before
        // anything is drawn.
        if (meetingStatus == 3 || meetingStatus == 4) {
            getVideoMeetingBean().setStatus(meetingStatus);
        }

        boolean bEnd = getVideoMeetingBean().isMeetingEnd();
        this.gpJoinMeetingInfo.setVisibility(bEnd ? View.GONE : View.VISIBLE);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivMeetingDetailBackground.getLayoutParams();
        // With the join controls gone for an ended meeting, a shorter background (375:206 instead
        // of 375:325) and a different image are used; requestLayout applies the new ratio.
        layoutParams.dimensionRatio = bEnd ? "375:206" : "375:325";
        ivMeetingDetailBackground.setImageResource(bEnd ? R.drawable.icon_meeting_detail_background_end : R.drawable.icon_meeting_detail_background);
        ivMeetingDetailBackground.requestLayout();

        updateInteractable(tvMeetingOpen);

        boolean bEnabled = getVideoMeetingBean().isCanUpdate();
        tvStartTime.setClickable(bEnabled);
        tvStartDate.setClickable(bEnabled);
        tvEndTime.setClickable(bEnabled);
        tvEndDate.setClickable(bEnabled);

        tvTitle.setText(getVideoMeetingBean().getSubject());

        tvMeetingStatus.setText(getVideoMeetingBean().getStateStringRes());
        tvMeetingStatus.setTextColor(getVideoMeetingBean().getStateColor());

        tvMeetingStarterName.setText(String.format("%s创建", getVideoMeetingBean().getCreateNickName()));

        tvStartTime.setText(StringUtils.longToDateStr(getVideoMeetingBean().getPreStartAt(), "HH:mm"));
        tvStartDate.setText(StringUtils.longToDateStr(getVideoMeetingBean().getPreStartAt(), "yyyy-MM-dd"));
        tvEndTime.setText(StringUtils.longToDateStr(getVideoMeetingBean().getPreEndAt(), "HH:mm"));
        tvEndDate.setText(StringUtils.longToDateStr(getVideoMeetingBean().getPreEndAt(), "yyyy-MM-dd"));

        // Without this, each reload would add another ticker updating the same duration text.
        if(timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }

        // Statuses 1 and 5 count down to the planned start, 2 counts up from it, 3 shows the
        // planned length and 4 shows a placeholder; other statuses leave the duration text
        // unchanged.
        switch (getVideoMeetingBean().getStatus()) {
            case 1:
            case 5: {
                // interval emits its first tick after one second; ticks are moved to the main
                // thread because they update views, and the disposable also goes into
                // compositeDisposable.
                timerDisposable =Observable.interval(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::refreshCountdown);
                compositeDisposable.add(timerDisposable);
                break;
            }
            case 2: {
                timerDisposable = Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onPollTick);
                compositeDisposable.add(timerDisposable);
                break;
            }
            case 3: {
                // For status 3 the shown length is planned end minus planned start, not the time
                // actually spent.
                String time = TimeUtil.getMeetingTimeDuration(getVideoMeetingBean().getPreEndAt() - getVideoMeetingBean().getPreStartAt(),
                        getVideoMeetingBean().getStatus());
                tvTimeDuration.setText(time);
                break;
            }
            case 4: {
                tvTimeDuration.setText("- -");
                break;
            }
        }

        // Only invitees who accepted are counted; a null or empty list gives 0 and the label shows
        // the plain text instead of a count.
        int acceptedCount = 0;
        List<VideoMeetingBean.InvitedUserBean> invitedUserBeans = getVideoMeetingBean().getInvitedUserBeans();
        if (invitedUserBeans != null && invitedUserBeans.size() > 0) {
            for (VideoMeetingBean.InvitedUserBean userBean : invitedUserBeans) {
                if (userBean.isAccepted()) {
                    acceptedCount++;
                }
            }
        }

        if (acceptedCount > 0) {
            showInviteCount(tvMeetingNum, acceptedCount);
        } else {
            tvMeetingNum.setText("已选");
        }

        bindText(tvMeetingGroup, getVideoMeetingBean().room_natural_name);

        remark = getVideoMeetingBean().getRemark();
        this.tvRemark.setText(remark);
        this.ivMark.setVisibility(getVideoMeetingBean().isMeetingNotStart() ? View.VISIBLE : View.GONE);

        // Converts the server value back to a list index, the inverse of toServerOpenType: server
        // 1 gives 0, 2 gives 1, any other value gives 2.
        openType = toOpenTypeIndex(getVideoMeetingBean().openType);
        tvMeetingOpen.setText(getVideoMeetingBean().getOpenTypeDes());

        // 初始参会方式 设置为用户在发起窗口 选项
        getVideoMeetingBean().camera = SPUtils.getBoolean(this, "key_user_default_video_enable", true);
        getVideoMeetingBean().microphone = SPUtils.getBoolean(this, "key_user_default_mic_enable", false);

        // 参会方式
        ivJoinMeetingVideoStatus.setSelected(getVideoMeetingBean().camera);
        tvJoinMeetingVideoStatus.setSelected(getVideoMeetingBean().camera);
        ivJoinMeetingMicStatus.setSelected(getVideoMeetingBean().microphone);
        tvJoinMeetingMicStatus.setSelected(getVideoMeetingBean().microphone);
        if (getVideoMeetingBean().isHost()){
            tvJoinMeetingStatus.setText(getString(R.string.meeting_host));
            ivJoinMeetingStatus.setEnabled(false);
        }

        // The bean's new-accepted flag is cleared once the detail has been shown.
        if (getVideoMeetingBean().isNewAccepted()) {
            getVideoMeetingBean().setNewAccepted(false);
        }
    }

    /**
     * Example: start 5 minutes ahead with status 1 gives 300000 ms, below 600000 ms, so the ticker
     * stops and the meeting reloads; status 5 keeps counting until the start passes.
     */
    private void refreshCountdown(Long aLong) throws Exception {
        long duration = getVideoMeetingBean().getPreStartAt() - System.currentTimeMillis();
        if (duration >= 0) {
            // The text is still updated on this tick even after the reload is started.
            if (duration < 600000L && getVideoMeetingBean().getStatus() == 1) {
                timerDisposable.dispose();
                loadMeeting(null);
            }

            String time = TimeUtil.getMeetingTimeDuration(duration, getVideoMeetingBean().getStatus());
            tvTimeDuration.setText(time);
        } else {
            // Once the planned start has passed, counting stops and the meeting is reloaded so the
            // new status picks the next display.
            timerDisposable.dispose();
            loadMeeting(null);
        }
    }

    /**
     * Shows time elapsed since the planned start, not since the meeting actually began.
     */
    private void onPollTick(Long aLong) throws Exception {
        String time = TimeUtil.getMeetingTimeDuration(System.currentTimeMillis() - getVideoMeetingBean().getPreStartAt(),
                getVideoMeetingBean().getStatus());
        tvTimeDuration.setText(time);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with result code 101 is handled before the RESULT_OK check, because
        // that pairing opens the scan failure dialog.
        if (requestCode == 100 && resultCode == 101) {
            //展示 扫描失败弹窗
            showScanFailDialog();
            return;
        }
        // Cancelled or failed edits leave the bean and views as they were.
        if(resultCode != RESULT_OK){
            return ;
        }
        switch (requestCode){
            case requestCodeEditTime:
                // A missing extra reads as 0, and 0 is treated as not returned, so each time is
                // updated only when present.
                long startTime = data.getLongExtra("startTime", 0L);
                long endTime = data.getLongExtra("endTime", 0L);
                if(startTime!=0) {
                    getVideoMeetingBean().setPreStartAt(startTime);
                    tvStartTime.setText(StringUtils.longToDateStr(startTime, "HH:mm"));
                    tvStartDate.setText(StringUtils.longToDateStr(startTime, "yyyy-MM-dd"));
                }
                if (endTime != 0) {
                    getVideoMeetingBean().setPreEndAt(endTime);
                    tvEndTime.setText(StringUtils.longToDateStr(endTime, "HH:mm"));
                    tvEndDate.setText(StringUtils.longToDateStr(endTime, "yyyy-MM-dd"));
                }
                break;
            case requestCodeEditRemark:
                // Only the shown remark changes here; the bean keeps its old remark until the next
                // initData overwrites this field.
                remark = data.getStringExtra("remark");
                tvRemark.setText(remark);
                break;
        }
    }

    private void showScanFailDialog() {
        if (scanFailDialog == null ){
            scanFailDialog=new ScanFailDialog();
        }
        // Shown under a fixed tag with the fragment manager.
        scanFailDialog.show(getSupportFragmentManager(),"scanFailDialog");
    }

    /**
     * Any server value other than 1 or 2, including 0, lands on index 2.
     */
    private int toOpenTypeIndex(int openType){
        switch (openType){
            case 1:
                return 0;
            case 2:
                return 1;
        }
        return 2;
    }

}
