/*
 * Base activity for video meeting screens: it reads the meeting id and master flag from the
 * launching Intent and keeps the latest VideoMeetingBean fetched from VideoMeetingService. A fetch
 * is started by each poll tick once startPolling runs, by update and manual-close events, and by
 * the meeting-close event, which also shows a loading dialog. A delete event finishes the screen.
 * A successful fetch replaces the bean, and a failed one reports the error and finishes the
 * activity.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.UpdateVideoMeetingDetailEvent;
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor.ManualCloseMeetingEvent;
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor.ManualDeleteMeetingEvent;
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor.MeetingCloseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoMeetBaseActivity extends BaseNeedLoginBizActivity {
    VideoMeetingBean videoMeetingBean;
    /**
     * Set only by events: 4 or 3 from a close event, or the value a manual-close event carries.
     */
    int meetingStatus;

    String meetingId;
    boolean isMaster;

    public VideoMeetingBean getVideoMeetingBean() {
        return videoMeetingBean;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setVideoMeetingBean(VideoMeetingBean videoMeetingBean) {
        this.videoMeetingBean = videoMeetingBean;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an Intent the method returns before registering with EventBus, so no Subscribe
        // handler runs and meetingId stays null.
        if(intent == null){
            return;
        }
        EventBus.getDefault().register(this);
        meetingId = intent.getStringExtra("meetingId");
        isMaster = intent.getBooleanExtra("isMaster",false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    void startPolling(){
        // Ticks at once and then every 20 seconds on the main thread. The subscription is added to
        // compositeDisposable so it can be disposed with it.
        compositeDisposable.add(Observable.interval(0, 20, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onPollTick));
    }

    /**
     * Skips ticks that arrive while the activity is finishing, so no new fetch starts.
     */
    private void onPollTick(Long aLong) throws Exception {
        if(isFinishing()){
            return;
        }
        loadMeeting(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateVideoMeeting(UpdateVideoMeetingDetailEvent event) {
        loadMeeting(null);
    }

    //收到手动关闭视频会议事件
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void registerManualCloseMeetingEvent(ManualCloseMeetingEvent event) {
        meetingStatus = event.getCurrentStatus();
        //刷新视频会议Bean
        loadMeeting(null);
    }

    //收到结束会议MSG
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void endMeetingMSG(MeetingCloseEvent meetingCloseEvent) {
        // 4 when the event reports a cancel, otherwise 3. The dialog is passed into loadMeeting so
        // whichever callback runs can dismiss it.
        meetingStatus = meetingCloseEvent.getCancel() ? 4 : 3;
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        loadMeeting(dialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void deleteMeetingEvent(ManualDeleteMeetingEvent deleteMeetingEvent) {
        finish();
    }

    /**
     * The dialog is null for polling and for the other events; both callbacks pass it to
     * CommonUtils.dimissDialog.
     */
    protected void loadMeeting(LoadingDialog dialog) {
        VideoMeetingService.getInstance().getVideoMeeting(getMeetingId(), result -> onMeetingLoaded(dialog, result), (errorCode, errorMessage) -> onMeetingLoadFailed(dialog, errorCode, errorMessage));
    }

    private void onMeetingLoaded(LoadingDialog dialog, VideoMeetingBean videoMeetingBean) {
        CommonUtils.dimissDialog(dialog);
        setVideoMeetingBean(videoMeetingBean);
    }

    private void onMeetingLoadFailed(LoadingDialog dialog, int errorCode, String errorMessage) {
        CommonUtils.dimissDialog(dialog);
        handleBizError(errorCode, errorMessage);
    }
    @Override
    public void handleBizError(int code, String msg) {
        // The screen closes after the base handling, so any failed meeting fetch ends this
        // activity.
        super.handleBizError(code, msg);
        finish();
    }

    protected void updateInteractable(View view){
        if(view!=null){
            // Expects videoMeetingBean to be loaded; the view is clickable and focusable only when
            // the bean allows updates.
            view.setClickable(videoMeetingBean.isCanUpdaOpen());
            view.setFocusable(videoMeetingBean.isCanUpdaOpen());
        }
    }

    protected void showInviteCount(TextView inviteCountView, int invitedCount) {
        // For 3 accepted invitations the text reads 3人已接收邀请.
        inviteCountView.setText(String.format("%s人已接收邀请", invitedCount));
    }

    protected void bindText(TextView textView, String text) {
        textView.setText(text);
    }

    protected void openMemberList(){
        // Until the first fetch succeeds the member list does not open, and a toast asks the user
        // to try again later.
        if(videoMeetingBean ==null){
            showToast("还未初始化，请稍后再试！");
            return;
        }
        Intent intent = new Intent(this, SeeVideoMeetingMemberActivity.class);
        intent.putExtra("id",meetingId);
        intent.putExtra("info",videoMeetingBean);
        startActivity(intent);
    }

}
