package org.jitsi.meet.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the customised Jitsi Meet SDK (org.jitsi.meet.sdk): the call screen. There is no conferencing
 * engine here, so it shows who is called in which room, and a hang-up button; leaving the screen ends the
 * call and tells the launcher's CancelCallListener.
 */
public class JitsiMeetActivity extends Activity {
    public static final String ACTION_CONFERENCE = "org.jitsi.meet.CONFERENCE";
    public static final String EXTRA_OPTIONS = "JitsiMeetConferenceOptions";

    private static boolean callingStatus;
    private static CancelCallListener cancelCallListener;
    private static ParticipantJoinedListener participantJoinedListener;
    private static CommonListener commonListener;
    private static Function1<Boolean, View> floatViewCreator;

    public static void launch(Context context, JitsiMeetConferenceOptions options, CancelCallListener cancelListener,
                              ParticipantJoinedListener joinedListener, String friendUserId, String callerName,
                              String callerAvatarURL, boolean hasVideo, boolean isHost, CommonListener listener,
                              Function1<Boolean, View> createFloatView) {
        cancelCallListener = cancelListener;
        // The stub stores these listeners and the float-view creator but never invokes them, so no
        // join, common or float-view event ever reaches the app.
        participantJoinedListener = joinedListener;
        commonListener = listener;
        floatViewCreator = createFloatView;
        Intent intent = new Intent(context, JitsiMeetActivity.class).setAction(ACTION_CONFERENCE)
                .putExtra(EXTRA_OPTIONS, options)
                .putExtra("strFriendUserID", friendUserId)
                .putExtra("callerName", callerName)
                .putExtra("callerAvatarURL", callerAvatarURL)
                .putExtra("hasVideo", hasVideo)
                .putExtra("isHost", isHost);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Whether a call screen is open. */
    public static boolean getCallingStatus() {
        return callingStatus;
    }

    /** Brings the open call screen back to the front. */
    public static void restoreMainActivity(Context context, JitsiMeetConferenceOptions options) {
        context.startActivity(new Intent(context, JitsiMeetActivity.class).setAction(ACTION_CONFERENCE)
                .putExtra(EXTRA_OPTIONS, options)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callingStatus = true;
        JitsiMeetConferenceOptions options = getIntent().getParcelableExtra(EXTRA_OPTIONS);
        JitsiMeetUserInfo user = options == null ? null : options.getUserInfo();

        TextView label = new TextView(this);
        label.setGravity(Gravity.CENTER);
        label.setText((user != null && user.getFriendName() != null ? user.getFriendName() + "\n" : "")
                + (options != null ? options.getRoom() : "") + "\n"
                + (getIntent().getBooleanExtra("hasVideo", user == null || !user.isVoiceMode()) ? "视频通话" : "语音通话"));
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(v -> finish());

        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setGravity(Gravity.CENTER);
        screen.addView(label);
        screen.addView(hangUp);
        setContentView(screen);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            callingStatus = false;
            CancelCallListener listener = cancelCallListener;
            cancelCallListener = null;
            participantJoinedListener = null;
            commonListener = null;
            floatViewCreator = null;
            if (listener != null) {
                // Fixed values in this stub: every finished screen is reported as callingValue
                // false with no canceller id and not across domains, whichever side ended the
                // call.
                listener.callback(false, null, false);
            }
        }
    }
}
