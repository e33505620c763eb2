/*
 * Full-screen incoming-call prompt that rings, shows the caller's name, avatar and optional domain
 * label and logo, and reports the user's choice through listeners held in static fields. Callers
 * set those listeners with the static setters, then launch the screen with startActivity, which
 * packs the call details into intent extras that onCreate reads back. Reject and back report
 * through the reject listener, choosing the cross-domain call when the call is flagged
 * across-domain and has a real sender server id. Accept reports only after the permission request
 * for the call type hands control to its callback. Closing the screen clears the shared calling
 * flags, and destroying it clears the listeners unless newer ones were set meanwhile.
 */
package zenmeto.org.jitsi.meet.mysdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.BaseActivity;

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;

import org.jitsi.meet.mysdk.R;

public class CallRequestActivity extends BaseActivity {
    /**
     * Only "0" means audio. startActivity writes "1" for any other call, and onAcceptClicked and
     * the reject paths treat every value other than "0" as video.
     */
    public final static String CALL_TYPE_AUDIO = "0";
    public final static String EXTRA_TARGET_USER_NAME="targetUserName";
    public final static String EXTRA_IS_ACROSS_DOMAIN_CALL="isAcrossDomainCall";
    public final static String EXTRA_SENDER_TRUE_NAME="senderTrueName";
    public static final String ACTION_CANCEL_CALLING="zenmeto.cn.xiaohui.CallRequestActivity.cancel_calling";
    public static final String ACTION_RECEIVE_CALL_REQUEST="zenmeto.cn.xiaohui.CallRequestActivity.receive_call_request";
    /**
     * The listener fields are static, so every instance sees whatever the setters last stored,
     * including listeners set for a later call.
     */
    private static AcceptListener acceptListener;
    boolean initialized;
    private static RejectListener rejectListener;
    /**
     * Counts setter calls. It is never reset, so it only grows while the process lives.
     */
    private static int listenerGeneration;
    /**
     * Snapshot of listenerGeneration taken in onCreate. onDestroy compares it to tell whether the
     * static listeners still belong to this screen.
     */
    private int ownListenerGeneration;
    /**
     * Set by the reject button so onBackPressed does not report the same rejection a second time.
     */
    private boolean rejected = false;
    private MediaPlayerRepository mediaPlayerRepository;
    String targetUserName="";
    String senderName="";
    String senderAvatar="";
    String roomId ="";
    String callType="";
    private boolean acrossDomainCall;
    private long senderChatServerId;
    private String currentImUserName;
    private String domainName;
    private String domainLogo;

    /**
     * Local-call shortcut. A sender server id of -1 and across-domain false make reject and back
     * use the plain callback(null) path.
     */
    public static void startActivity(Context context, String targetUserName, String senderName, String avatarUrl, String roomId, boolean audioCall) {
        startActivity(context,  -1,"",targetUserName, senderName, avatarUrl, roomId, audioCall,"","",false);
    }

    public static void startActivity(Context context, String targetUserName, String senderName, String avatarUrl, String roomId, boolean audioCall,String domainName,String domainLogo) {
        startActivity(context,  -1,"",targetUserName, senderName, avatarUrl, roomId, audioCall,domainName,domainLogo,false);
    }

    /**
     * The extra keys written here must match the keys onCreate reads. callType becomes "0" for
     * audio and "1" for video.
     */
    public static void startActivity(Context context, long senderChatServerId, String currentImUserName, String targetUserName, String senderName, String avatarUrl, String roomId, boolean audioCall, String domainName, String domainLogo, boolean accrossDomainCall) {
        Intent intent = new Intent(context, CallRequestActivity.class);
        intent.putExtra("senderChatServerId",senderChatServerId);
        intent.putExtra("roomId", roomId);
        intent.putExtra("currentImUserName", currentImUserName);
        intent.putExtra(EXTRA_TARGET_USER_NAME, targetUserName);
        intent.putExtra("senderName", senderName);
        intent.putExtra("senderAvatar", avatarUrl);
        intent.putExtra("domainName", domainName);
        intent.putExtra("domainLogo", domainLogo);
        intent.putExtra("callType", audioCall?CALL_TYPE_AUDIO:"1");
        intent.putExtra(EXTRA_IS_ACROSS_DOMAIN_CALL,accrossDomainCall);

        // NEW_TASK lets a non-activity context, such as a service or the application, start this
        // screen. It also gives the screen its own task, which finish then removes.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are added before super.onCreate and setContentView, so the prompt can
        // show over the lock screen, wake the display and keep it on while ringing.
        setupWindowFlags();
        super.onCreate(savedInstanceState);

        // Read call details from intent
        Intent intent = getIntent();
        targetUserName = intent.getStringExtra(EXTRA_TARGET_USER_NAME);
        senderName = intent.getStringExtra("senderName");
        senderAvatar = intent.getStringExtra("senderAvatar");
        roomId = intent.getStringExtra("roomId");
        callType = intent.getStringExtra("callType");
        currentImUserName = intent.getStringExtra("currentImUserName");
        domainLogo = intent.getStringExtra("domainLogo");
        domainName = intent.getStringExtra("domainName");
        acrossDomainCall = intent.getBooleanExtra(EXTRA_IS_ACROSS_DOMAIN_CALL,false);
        // The default of -1 is the same sentinel that the reject and back paths check before
        // choosing the cross-domain call.
        senderChatServerId = intent.getLongExtra("senderChatServerId",-1);

        setContentView(R.layout.activity_call_request);
        // populate caller info
        bindCallerInfo();
        // bind accept/reject actions
        bindClickListeners();
        mediaPlayerRepository = MediaPlayerRepository.getInstance();
        // The ring started here is stopped in onDestroy, so it stops on every exit path, including
        // accept.
        mediaPlayerRepository.startPlay(this, false);
        // Taken after any setters that ran before launch. For example, if both setters ran and the
        // counter reached 2, this screen owns generation 2.
        ownListenerGeneration = listenerGeneration;
        initialized = true;
        ImmersionBar
                .with(this)
                .init();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, content height, centred like a
        // dialog.
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(Gravity.CENTER);

    }

    private void bindCallerInfo() {
        TextView tvAudioName = findViewById(R.id.tvAudioName);
        TextView tvAudiocallToastBottom = findViewById(R.id.tvAudiocallToastBottom);
        ImageView ivAudiocallPhoto = findViewById(R.id.ivAudiocallPhoto);
        ImageView ivDomainLogo = findViewById(R.id.ivDomainLogo);

        // The avatar is cropped to a circle, and the default rounded avatar shows while it loads
        // and if loading fails.
        Glide.with(this)
                .asBitmap()
                .load(senderAvatar)
                .apply(new RequestOptions()
                        .circleCrop()
                        .error(R.drawable.default_rounded_avator)
                        .placeholder(R.drawable.default_rounded_avator))
                .into(new CircleBitmapTarget(ivAudiocallPhoto));

        // With an empty or null domain name, the label keeps the text from the layout.
        if (!TextUtils.isEmpty(domainName)) {
            tvAudiocallToastBottom.setText(domainName);
        }

        // The logo view is shown only when a logo URL is present and is removed from layout
        // otherwise.
        if (!TextUtils.isEmpty(domainLogo)) {
            ivDomainLogo.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .asBitmap()
                    .load(domainLogo)
                    .apply(new RequestOptions()
                            .circleCrop())
                    .into(ivDomainLogo);
        } else {
            ivDomainLogo.setVisibility(View.GONE);
        }

        tvAudioName.setText(senderName);
    }

    private void bindClickListeners() {
        ImageButton rejectButton = findViewById(R.id.btnAudioReject);
        ImageButton acceptButton = findViewById(R.id.btnAudiocallAccept);

        rejectButton.setOnClickListener(this::onRejectClicked);
        acceptButton.setOnClickListener(this::onAcceptClicked);

        // Both touch handlers only dim the button while it is pressed. Returning false keeps the
        // click listeners working.
        rejectButton.setOnTouchListener((v, event) -> applyPressAlpha(rejectButton, v, event));
        acceptButton.setOnTouchListener((v, event) -> applyPressAlphaCopy(acceptButton, v, event));
    }

    /**
     * rejected is set first so that the back handler, which can run later, will not report again.
     * With no reject listener the screen still closes.
     */
    private void onRejectClicked(View v) {
        rejected = true;
        if (acrossDomainCall && senderChatServerId != -1) {
            if(rejectListener != null) {
                // The audio flag passed on is derived from callType, so "0" is sent as true.
                rejectListener.rejectAcrossDomainCall(senderChatServerId, "0".equals(callType), roomId, currentImUserName, targetUserName);
            }
        } else if (rejectListener != null) {
            rejectListener.callback(null);
        }
        finish();
    }

    /**
     * Acceptance is not reported here. It is reported only from the callback handed to the
     * permission request, so a refused permission leaves the prompt ringing.
     */
    private void onAcceptClicked(View v) {
        if ("0".equals(callType)) { // audio -> need mic
            requestMicrophonePermission(this::onMicrophoneGranted);
        } else { // video -> media
            requestMediaPermission(this::onMediaGranted);
        }
    }

    private void onMicrophoneGranted() {
        notifyAccepted();
    }

    private void onMediaGranted() {
        notifyAccepted();
    }

    private static boolean applyPressAlpha(ImageButton button, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                button.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
                button.setAlpha(1f);
                break;
        }
        return false;
    }

    private static boolean applyPressAlphaCopy(ImageButton button, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                button.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
                button.setAlpha(1f);
                break;
        }
        return false;
    }

    /**
     * The accept listener is called, if one is set, before finish clears the calling flags.
     */
    private void notifyAccepted() {
        if (acrossDomainCall && senderChatServerId != -1) {
        }
        if(acceptListener != null) {
            acceptListener.callback();
        }
        finish();
    }

    private void setupWindowFlags() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }


    /**
     * On API 21 and later the whole task started with NEW_TASK is removed as well. Either way both
     * calling flags are cleared, so the app no longer counts a call as in progress.
     */
    @Override
    public void finish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.finishAndRemoveTask();
        } else {
            super.finish();
        }
        AudioVideoCallContext.Companion.setCallingNow(false);
        CallingRequest.isCallingActive =false;
    }

    /**
     * Listeners are cleared only if no setter ran after onCreate. Example: this screen took
     * generation 2, then a new call set both listeners and the counter reached 4. Since 2 is not
     * 4, the new call's listeners survive this destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayerRepository.stopPlay();
        if (ownListenerGeneration == listenerGeneration) {
            acceptListener = null;
            rejectListener = null;
        }
        CallingRequest.isCallingActive = false;
        AudioVideoCallContext.Companion.setCallingNow(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already called finish. The rejection is still reported
        // afterwards unless the reject button already reported it.
        if(!rejected && rejectListener != null){
            if(acrossDomainCall && senderChatServerId != -1 ){
            rejectListener.rejectAcrossDomainCall(senderChatServerId, "0".equals(callType), roomId, currentImUserName, targetUserName);
            }else {
            rejectListener.callback(null);
            }
        }
    }

    /**
     * Each setter bumps the generation, so setting both listeners for one call advances it by 2.
     */
    public static void setAcceptListener(AcceptListener callback) {
        acceptListener=callback;
        listenerGeneration++;
    }

    public static void setRejectListener(RejectListener callback) {
        rejectListener=callback;
        listenerGeneration++;
    }
}
