/*
 * Drives an outgoing or incoming audio or video call in one of two ways. startJitisCall launches a
 * Jitsi meeting with user info and picture-in-picture options, and handles its result, dismiss and
 * event callbacks. startJanusCall registers accept and cancel listeners on AbstractAVCallActivity
 * and hands a filled CallExtra to the caller. Both paths post a 30-second timeout broadcast that
 * the accept, cancel, result and dismiss handlers remove. The host side alone plays a ringtone. An
 * audio picture-in-picture float window, created lazily under one fixed tag, can bring the call
 * task back to front. Instances come from the builder, which also writes the static audioCall flag
 * shared by every instance.
 */
package zenmeto.org.jitsi.meet.mysdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.lzf.easyfloat.EasyFloat;
import zenmeto.cn.xiaohui.videomeeting.wdget.AppFloatAnimator;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.FloatCallbacks;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.Unit;

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.audiovideocall.activity.AbstractAVCallActivity;
import zenmeto.cn.xiaohui.audiovideocall.model.CallExtra;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.videomeeting.wdget.AppFloatAnimator;

import org.jitsi.meet.mysdk.R;
import org.jitsi.meet.sdk.JitsiMeet;
import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetToastOptions;
import org.jitsi.meet.sdk.JitsiMeetUserInfo;
import org.jitsi.meet.sdk.JitsiPipModeOptions;

/**
 * 视频/音频呼叫封装逻辑
 */
public class CallingRequest {
    private static final int RING_TIMEOUT_MS = 20000;
    /**
     * 30000 ms, or 30 seconds. timeoutRunnable runs after this delay unless a result, dismiss,
     * accept or cancel handler removes it first.
     */
    private static final int CALL_TIMEOUT_MS = 30000;
    public static final String EXTRA_IS_AUDIO = "is_audio";
    public static final String ACTION_CANCEL_CALLING = "zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling";
    public static final String ACTION_BUSY_CALLING = "zenmeto.cn.xiaohui.JitsiMeetActivity.busy_calling";
    public static final String ACTION_JITSI_MEET = "zenmeto.cn.xiaohui.JitsiMeetActivity.jitstMeetAction";
    /**
     * Action of the broadcast that sendTimeoutBroadcast sends when the call timeout fires.
     */
    public static final String CALLING_TIMEOUT_ACTION = "CALLING_TIME_OUT";
    private String friendTrueName;
    private String myTrueName;
    private String myPhotoUrl;

    private String friendPhotoUrl;
    // 邀请人准备
    private static boolean audioCall;
    private String roomId;
    /**
     * On the host side this request starts and stops the ringtone.
     */
    private boolean host;
    private String friendUserId;
    // 被邀请人准备
    private CommonListener commonListener;
    private CancelCallListener cancelListener;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread. Requests must
     * therefore be built on a thread that has one, such as the main thread, or construction
     * throws.
     */
    private Handler handler = new Handler();
    /**
     * Set by common callback type 1 or by the float view's callback. Checked when the
     * picture-in-picture mode starts or the call ends, to move the call task to front.
     */
    private boolean needsBringToFront = false;
    private AudioCallFloatViewInitListener floatViewListener;
    /**
     * Set by common callback type 5 and cleared by type 4. It is copied into the float view
     * listener each time the float is shown.
     */
    private boolean inCalling;
    private String acrossDomainUserName;
    private long senderChatServerIdForAcross;
    public static final String EXTRA_CALLING = "calling";
    /**
     * volatile makes a write from one thread visible to others. CallRequestActivity clears this
     * flag when it finishes or is destroyed.
     */
    public static volatile boolean isCallingActive = false;
    private EasyFloat.Builder floatBuilder;
    private Runnable notAvailableRunnable =()->{
        showPhoneNotAvailable();
    };

    private static void showPhoneNotAvailable() {
        ToastUtils.showLong(Cxt.getStr(R.string.phone_not_available));
    }

    private Runnable timeoutRunnable = ()->{
        sendTimeoutBroadcast();
    };

    /**
     * Sent through the application context, so the broadcast does not depend on the component that
     * started the call still being alive.
     */
    private static void sendTimeoutBroadcast() {
        Intent intent = new Intent(CALLING_TIMEOUT_ACTION);
        BaseApplication.getBaseApp().getApplicationContext()
                .sendBroadcast(intent);
    }

    /**
     * Wall-clock start time in milliseconds, set at the start of either call path. It stays 0
     * until the first call.
     */
    public static AtomicLong callStartTime = new AtomicLong(0l);

    /**
     * Order matters: the start time is recorded, the options are built, the host ringtone starts,
     * the options become the default, the timeout is posted, and only then is the meeting launched
     * with its callbacks.
     */
    public void startJitisCall(Context context) {
        callStartTime.set(System.currentTimeMillis());
        JitsiMeetUserInfo userInfo = new JitsiMeetUserInfo();
        userInfo.setDisplayName(myTrueName);
        userInfo.setAvatar(toUrl(myPhotoUrl));
        userInfo.setFriendAvatarURL(friendPhotoUrl);
        userInfo.setFriendName(friendTrueName);
        userInfo.setIsVoiceMode(audioCall);
        userInfo.setIsHost(host);
        // The end toast uses the voice wording when audioCall is true and the video wording
        // otherwise.
        String toastMsg = "对方已取消" + (audioCall?"语音":"视频") + "通话邀请";

        JitsiMeetToastOptions toastOptions = new JitsiMeetToastOptions();
        toastOptions.setEndToast(toastMsg);
        JitsiPipModeOptions jitsiPipModeOptions = new JitsiPipModeOptions();
        jitsiPipModeOptions.setAudioCall(audioCall);
        // Audio-only stays off even for voice calls. Voice mode is carried by the user info and
        // the picture-in-picture options instead. The room name is roomId appended to the server
        // base.
        JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions.Builder()
                .setWelcomePageEnabled(false)
                .setAudioOnly(false)
                .setRoom("https://meet.example/" + roomId)
                .setUserInfo(userInfo)
                .setPipModeOptions(jitsiPipModeOptions)
                .setToastOptions(toastOptions)
                .setFeatureFlag("pip.enabled", true)
                .setFeatureFlag("call-integration.enabled", false)
                .build();
        startRingtone(context, host);
        JitsiMeet.setDefaultConferenceOptions(options);
        handler.postDelayed(timeoutRunnable, CALL_TIMEOUT_MS);
        // Reset for each new call, so a flag left from an earlier call cannot move the task to
        // front.
        needsBringToFront = false;
        CallingRequest that = this;
        JitsiMeetActivity.launch(context, options, (callingValue, cancelUserChatServerID, accrossDoman) -> {
                    that.onJitsiCallResult(context, callingValue, cancelUserChatServerID, accrossDoman);
                },
                () -> {
                    that.onJitsiCallDismissed();
                },friendUserId, myTrueName,myPhotoUrl, !audioCall, host, new org.jitsi.meet.sdk.CommonListener() {
                    @Override
                    public void callback(int type) {
                        // The caller's listener sees every event type, including the ones that
                        // also trigger local handling below.
                        if (commonListener != null) {
                            commonListener.callback(type);
                        }
                        // Only types 1, 4, 5 and 7 get local handling. Type 5 also refreshes an
                        // already-visible float so it shows the in-call state.
                        switch (type) {
                            case 1:
                                needsBringToFront = true;
                                break;
                            case 7:
                                EasyFloat.dismissAppFloat("AUDIO_CALL_PIP_FLOAT_WINDOW");
                                break;
                            case 5:
                                inCalling=true;
                                refreshFloatView();
                                break;
                            case 4:
                                inCalling=false;
                                break;
                        }

                    }

                    @Override
                    public void onPipModeCallBack(JitsiMeetConferenceOptions options,boolean pipMode) {
                        // The float is shown only for an audio picture-in-picture mode. When the
                        // picture-in-picture mode is off, a not-supported toast is shown instead.
                        if (pipMode) {
                            if (options != null && options.isInAudioPipMode()) {
                                // The task is moved to front before the float is shown, so the
                                // float attaches over the restored call task.
                                if(needsBringToFront) {
                                    bringCallActivityToFront(context);
                                }
                                showFloatView(context,options);
                            }
                        } else {
                            ToastUtil.getInstance().showToast(Cxt.getStr(R.string.not_support_pip_mode));
                        }
                    }
                },(x)->{
                    return createFloatView(x);
                });
    }

    private static View createFloatView(boolean show) {
        return null;
    }

    /**
     * 离开会议室/对方取消等离开会议的时候的回调
     * @param cancelUserChatServerId  如果是跨域，取消方ID
     * @param callingValue 是否正在通话
     */
    private void onJitsiCallResult(Context context, boolean callingValue, Long cancelUserChatServerId, boolean accrossDoman) {
        handler.removeCallbacks(notAvailableRunnable);
        handler.removeCallbacks(timeoutRunnable);
        EasyFloat.dismissAppFloat("AUDIO_CALL_PIP_FLOAT_WINDOW");
        cancelListener.callback(callingValue, cancelUserChatServerId, accrossDoman);
        // This has an effect only for the host, the only side that started the ringtone.
        stopRingtone(host);
        if(needsBringToFront) {
            bringCallActivityToFront(context);
        }
    }

    /**
     * 对话框消失的时候
     */
    private void onJitsiCallDismissed() {
        handler.removeCallbacks(notAvailableRunnable);
        handler.removeCallbacks(timeoutRunnable);
        stopRingtone(host);
    }

    /**
     * 音频/视频通话
     */
    public void startJanusCall(Context context, String friendUserName, OnPersonAddListener onPersonAddListener) {
        // If a call is already in progress, nothing happens: no timeout is posted, no listeners
        // are registered and onPersonAdd is not called.
        if (isCallingNow()) return;
        callStartTime.set(System.currentTimeMillis());
        handler.postDelayed(timeoutRunnable, CALL_TIMEOUT_MS);
        needsBringToFront = false;
        // 注册被叫收到的监听器
        registerCancelListener(context);
        // Both listeners are registered before fillCallExtra runs, so they are in place by the
        // time the caller acts on the CallExtra.
        registerAcceptListener();
        fillCallExtra(friendUserName, onPersonAddListener);
    }

    /**
     * Chooses between across-domain and local details. Example: with a sender server id of 42, the
     * server id sent is 42 and the company name comes from server 42. With the builder default of
     * 0, the current user's server id and the current server's company name are used. The logo
     * always comes from the current server.
     */
    private void fillCallExtra(String friendUserName, OnPersonAddListener onPersonAddListener) {
        ChatServerInfo currentChatServer = ChatServerService.getInstance().getCurrentChatServer();
        ChatServerInfo senderChatServer = null;
        if (senderChatServerIdForAcross > 0 ) {
            senderChatServer =ChatServerService.getInstance().getChatServer(senderChatServerIdForAcross);
        }
        User currentUser = UserService.getInstance().getCurrentUser();
        long userChatServerId = currentUser.getChatServerId();
        Long chatServerId =senderChatServerIdForAcross  > 0 ? senderChatServerIdForAcross : userChatServerId ;
        // A builder-supplied IM user replaces the current user's own IM name, and its presence
        // also marks the call as across-domain.
        String imUser = acrossDomainUserName == null? currentUser.getImUser() : acrossDomainUserName;
        String companyName = senderChatServer!= null ? senderChatServer.getCompanyName() : currentChatServer.getCompanyName() ;
        CallExtra callExtra = new CallExtra();
        callExtra.setTargetAtDomain(friendUserName);
        callExtra.setSenderChatServerId(chatServerId);
        callExtra.setCurrentImUserName(imUser);
        callExtra.setCurrentUserAvatar(currentUser.getAvatarURL());
        // The sender name and avatar are filled from the friend's fields, and the local user's
        // avatar goes into the current-user field.
        callExtra.setSenderName(friendTrueName);
        callExtra.setTargetUserName(this.friendUserId);
        callExtra.setSenderAvatar(this.friendPhotoUrl);
        callExtra.setKey(roomId);
        callExtra.setDomainName(companyName);
        callExtra.setDomainLogo(currentChatServer.getCompanyLogoUrl());
        callExtra.setAcrossDomainCall(acrossDomainUserName != null);
        callExtra.setHost(this.host);
        // The listener is optional. Without one, the CallExtra is built and then dropped.
        if(onPersonAddListener != null) {
            onPersonAddListener.onPersonAdd(callExtra);
        }
    }

    private void registerAcceptListener() {
        CallingRequest that = this;
        AbstractAVCallActivity.setAbstractAcceptListener(()->{
            that.onAbstractAccepted();
        });
    }

    /**
     * On accept, the timers are cleared and the host ringtone is stopped. The float window and
     * needsBringToFront are left as they are.
     */
    private void onAbstractAccepted() {
        handler.removeCallbacks(notAvailableRunnable);
        handler.removeCallbacks(timeoutRunnable);
        stopRingtone(host);
    }

    /**
     * Both callback overloads run the same cleanup and then forward to the builder's cancel
     * listener. The four-argument form also passes on the user name it receives.
     */
    private void registerCancelListener(Context context) {
        AbstractAVCallActivity.setAbstractCancelListener(new CancelCallListener() {
            @Override
            public void callback(boolean isAcross, Long notCallingTypeOrCancelUserChatServerId, boolean isAccrossDoman) {

                CallingRequest.this.onAbstractCancel(context, isAcross, notCallingTypeOrCancelUserChatServerId, isAccrossDoman);
            }

            @Override
            public void callback(boolean isAcross, Long notCallingTypeOrCancelUserChatServerId, boolean isAccrossDoman, String inCallingUserName) {
                CallingRequest.this.onAbstractCancelWithUserName(context, isAcross, notCallingTypeOrCancelUserChatServerId, isAccrossDoman, inCallingUserName);
            }
        });
    }

    /**
     * 共同任务
     */
    private void dismissFloatAndRestore(Context context) {
        handler.removeCallbacks(notAvailableRunnable);
        handler.removeCallbacks(timeoutRunnable);
        EasyFloat.dismissAppFloat("AUDIO_CALL_PIP_FLOAT_WINDOW");
        if(needsBringToFront) {
            bringCallActivityToFront(context);
        }
    }

    private void onAbstractCancel(Context context, boolean isAcross, Long notCallingTypeOrCancelUserChatServerId, boolean isAccrossDoman) {
        dismissFloatAndRestore(context);
        cancelListener.callback(isAcross, notCallingTypeOrCancelUserChatServerId, isAccrossDoman);
    }

    private void onAbstractCancelWithUserName(Context context, boolean isAcross, Long notCallingTypeOrCancelUserChatServerId, boolean isAccrossDoman, String inCallingUserName) {
        dismissFloatAndRestore(context);
        cancelListener.callback(isAcross, notCallingTypeOrCancelUserChatServerId, isAccrossDoman, inCallingUserName);
    }

    /**
     * Only the host starts a ringtone, so on the non-host side this does nothing.
     */
    private void stopRingtone(boolean isHost) {
        if (isHost) {
            MediaPlayerRepository.getInstance().stopPlay();
        }
    }

    private void startRingtone(Context context,boolean isHost) {
        if (isHost) {
            MediaPlayerRepository.getInstance().startPlay(context, true);
        }

    }

    /**
     * Returns null for any string that cannot be parsed, such as a bare path with no scheme, so
     * the avatar stays unset instead of throwing.
     */
    private URL toUrl(String myPhotoUrl) {
        try {
            return new URL(myPhotoUrl);
        } catch (MalformedURLException e) {
        }
        return null;
    }

    /**
     * True if either the Jitsi activity or the shared audio/video call context reports a call.
     * startJanusCall uses this as its guard.
     */
    public static boolean isCallingNow() {
        return JitsiMeetActivity.getCallingStatus() || AudioVideoCallContext.Companion.isCallingNow()  ;
    }
    /**
     * Reflects the last built request, because audioCall is static. Before any build it returns
     * true, since audioCall starts false.
     */
    public static boolean isVideoCalling() {
        return !audioCall  ;
    }

    public interface OnPersonAddListener {
        void onPersonAdd(CallExtra callExtra);
    }

    public static CallingRequestBuilder builder(){
        return new CallingRequestBuilder();
    }


    /**
     * Holds values until build. strImUserMine becomes the across-domain user name, and
     * senderChatServerIdForAcross defaults to 0, which means a local call.
     */
    public static final class CallingRequestBuilder {
        private String friendTrueName;
        private String myTrueName;
        private String myPhotoUrl;
        private String friendPhotoUrl;
        private String friendUserId;
        private String roomId;
        private boolean audio;
        private boolean host;
        private CommonListener commonListener;
        private CancelCallListener cancelListener;
        private long senderChatServerIdForAcross;
        private String myImUser;

        private CallingRequestBuilder() {
        }

        public CallingRequestBuilder strTrueNameMine(String strTrueNameMine) {
            this.myTrueName = strTrueNameMine;
            return this;
        }

        public CallingRequestBuilder strImUserMine(String strImUserMine) {
            this.myImUser = strImUserMine;
            return this;
        }

        public CallingRequestBuilder strPhotoUrlMine(String strPhotoUrlMine) {
            this.myPhotoUrl = strPhotoUrlMine;
            return this;
        }

        public CallingRequestBuilder strPhotoUrlFriend(String strPhotoUrlFriend) {
            this.friendPhotoUrl = strPhotoUrlFriend;
            return this;
        }

        public CallingRequestBuilder strTrueNameFriend(String strTrueNameFriend) {
            this.friendTrueName = strTrueNameFriend;
            return this;
        }

        public CallingRequestBuilder isAudio(boolean isAudio) {
            this.audio = isAudio;
            return this;
        }
        public CallingRequestBuilder isHost(boolean isHost) {
            this.host = isHost;
            return this;
        }

        public CallingRequestBuilder strRoomId(String strRoomId) {
            this.roomId = strRoomId;
            return this;
        }

        public CallingRequestBuilder strFriendUserId(String strFriendUserId) {
            this.friendUserId = strFriendUserId;
            return this;
        }

        public CallingRequestBuilder cancelCallListener(CancelCallListener cancelCallListener) {
            this.cancelListener = cancelCallListener;
            return this;
        }

        public CallingRequestBuilder commonListener(CommonListener commonListener) {
            this.commonListener = commonListener;
            return this;
        }

        public CallingRequestBuilder setSenderChatServerIdForAcross(long senderChatServerIdForAcross) {
            this.senderChatServerIdForAcross = senderChatServerIdForAcross;
            return this;
        }

        /**
         * Each build writes the static audioCall, so building a second request also changes
         * isVideoCalling and the audio flag of any earlier request.
         */
        public CallingRequest build(){
            CallingRequest callingRequest = new CallingRequest();
            callingRequest.myPhotoUrl = this.myPhotoUrl;
            callingRequest.friendPhotoUrl = this.friendPhotoUrl;
            callingRequest.friendTrueName = this.friendTrueName;
            callingRequest.roomId = this.roomId;
            CallingRequest.audioCall = this.audio;
            callingRequest.friendUserId = this.friendUserId;
            callingRequest.host = this.host;
            callingRequest.myTrueName = this.myTrueName;
            callingRequest.cancelListener = this.cancelListener;
            callingRequest.commonListener = this.commonListener;
            callingRequest.senderChatServerIdForAcross = this.senderChatServerIdForAcross;
            callingRequest.acrossDomainUserName = this.myImUser;
            return callingRequest;
        }
    }



    /**
     * The float builder is created once per request, and only if a top activity exists. If none
     * exists at the first attempt, nothing is shown and the next call to this method tries again.
     * Later calls reuse the builder, only refresh the in-call state and show it again.
     */
    private void showFloatView(Context context,JitsiMeetConferenceOptions options) {
        if (floatBuilder == null && TopActivityUtils.getTopActivity() != null) {
            CallingRequest that = this;
            floatViewListener = new AudioCallFloatViewInitListener(TopActivityUtils.getTopActivity(), options,() -> {
                // Tapping through the float sets the flag that moves the call task to front when
                // the picture-in-picture mode or the call ends.
                that.setNeedsBringToFront();
                return null;
            });
            floatBuilder =  EasyFloat.with(TopActivityUtils.getTopActivity())
                            .setLayout(R.layout.layout_audio_pip,floatViewListener )
                            .setGravity(Gravity.END | Gravity.CENTER_VERTICAL)
                            .setAppFloatAnimator(new AppFloatAnimator())
                            .setShowPattern(ShowPattern.ALL_TIME)
                            .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                            .registerCallback( builder -> {
                                return configureFloatBuilder(builder);
                            }).setTag("AUDIO_CALL_PIP_FLOAT_WINDOW");

        }
        if (floatViewListener != null) {
            floatViewListener.setInCalling(inCalling);
        }
        if (floatBuilder != null) {
            floatBuilder.show();
        }
    }
    /**
     * On API 23 and later, scans the app's tasks and moves the first one whose base activity class
     * name contains "LoadingActivity" to front. Below API 23 the condition is never true, so no
     * task moves.
     */
    private void bringCallActivityToFront(Context context) {
        ActivityManager m = (ActivityManager)context.getSystemService(Context .ACTIVITY_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            for (ActivityManager.AppTask v : m.getAppTasks()){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M  && v.getTaskInfo().baseActivity != null &&  v.getTaskInfo().baseActivity.getClassName().contains("LoadingActivity")){
                    v.moveToFront();
                    break;
                }

            }

        }
    }

    /**
     * Registers handlers for the float's create, show, hide, touch and drag events. Each returns
     * null, which Kotlin function types returning Unit accept from Java.
     */
    private static Unit configureFloatBuilder(FloatCallbacks.Builder builder) {
        builder.createResult((Boolean isCreated, String msg, View view) -> {
            return onFloatResult(isCreated, msg, view);
        });
        builder.show( (View view) -> {
            return onFloatShow(view);
        });
        builder.hide((View view) -> {
            return onFloatHide(view);
        });
        builder.touchEvent((View view, MotionEvent event) -> {
            return onFloatTouch(view, event);
        });
        builder.drag((View view, MotionEvent event) -> {
            return onFloatDrag(view, event);
        });
        return null;
    }
    private static Unit onFloatDrag(View view, MotionEvent event) {
        return null;
    }


    private static Unit onFloatTouch(View view, MotionEvent event) {
        return null;
    }

    private static Unit onFloatHide(View it) {
        return null;
    }

    private static Unit onFloatShow(View it) {
        return null;
    }

    private static Unit onFloatResult(Boolean isCreated, String msg, View view) {
        return null;
    }

    /**
     * Acts only when the tagged float is showing and its view exists: it swaps the icon and label
     * to the in-call state. Exceptions, such as a missing child view, are printed, not thrown back
     * into the event callback.
     */
    private void refreshFloatView() {
        try {
            if (EasyFloat.appFloatIsShow("AUDIO_CALL_PIP_FLOAT_WINDOW") && EasyFloat.getAppFloatView("AUDIO_CALL_PIP_FLOAT_WINDOW") != null) {
                View view = EasyFloat.getAppFloatView("AUDIO_CALL_PIP_FLOAT_WINDOW");
                ImageView ivPip = view.findViewById(R.id.ivAudioPip);
                TextView tvPip = view.findViewById(R.id.tvAudioPip);
                ivPip.setImageResource(R.drawable.icon_pip_audio_call);
                tvPip.setText(Cxt.getStr(R.string.in_calling));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Returns null so it fits the Kotlin function type that returns Unit passed to the float view
     * listener.
     */
    private Unit setNeedsBringToFront() {
        needsBringToFront = true;
        return null;
    }
}
