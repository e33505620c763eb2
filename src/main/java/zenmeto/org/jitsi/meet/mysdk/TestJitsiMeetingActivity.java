/*
 * Builds the intent that opens a Jitsi conference screen, passing the conference options and
 * caller details as extras.
 */
package zenmeto.org.jitsi.meet.mysdk;

import android.content.Context;
import android.content.Intent;

import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.ParticipantJoinedListener;

public class TestJitsiMeetingActivity extends JitsiMeetActivity {
    public static void launch(Context context, JitsiMeetConferenceOptions options, org.jitsi.meet.sdk.CancelCallListener cancelCallListener, ParticipantJoinedListener participantJoinedListener, String friendUserID, String callerName,String callerAvatarURL, boolean hasVideo, boolean isHost, org.jitsi.meet.sdk.CommonListener commonListener) {
        // The intent targets JitsiMeetActivity with the conference action, so the receiving screen
        // must read each extra under the same string key used here.
        Intent intent = new Intent(context, JitsiMeetActivity.class);
        intent.setAction("org.jitsi.meet.CONFERENCE");
        intent.putExtra("JitsiMeetConferenceOptions",options);
        intent.putExtra("strFriendUserID",friendUserID);
        intent.putExtra("callerName",callerName);
        intent.putExtra("callerAvatarURL",callerAvatarURL);
        intent.putExtra("hasVideo",hasVideo);
        intent.putExtra("isHost",isHost);
        context.startActivity(intent);
    }
}
