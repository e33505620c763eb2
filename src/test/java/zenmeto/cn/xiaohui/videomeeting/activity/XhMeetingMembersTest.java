package zenmeto.cn.xiaohui.videomeeting.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.stream.IntStream;

import okhttp3.WebSocket;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest;
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Meeting members: in Bob's meeting the members button counts who is in; I tap it and the members
 * screen opens and lays out its list and its count, my tile with my microphone's state, and Bob's with his
 * when he comes in. Leaving, I am asked first, until I tick not to be asked again: the meeting keeps that,
 * and next time I leave at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class, shadows = MeetingJoin.ShadowGeolocationPermissions.class)
public class XhMeetingMembersTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann",
                "--user", "13900000000:secret:Bob");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theMembersScreenListsWhoIsInAndLeavingAsksUntilIAskNotTo() throws Exception {
        MeetingJoin.Invitation invitation = MeetingJoin.bobInvitesAnn(server.base);
        XhMeetingActivity meeting = MeetingJoin.joinAndWait(server.base, invitation);
        // the button counts the members the meeting's init brings: I am the only one in
        TextView count = meeting.findViewById(R.id.tvMembers);
        SignedIn.until(() -> meeting.getString(R.string.meeting_participants_count, 1).contentEquals(count.getText()), 20000);
        meeting.findViewById(R.id.tvMembers).performClick();
        DialogFragment members = SignedIn.until(() ->
                (DialogFragment) meeting.getSupportFragmentManager().findFragmentByTag("members"), 10000);
        View root = SignedIn.until(() -> members.getDialog() == null ? null : members.getDialog().getWindow().getDecorView(), 10000);
        RecyclerView list = root.findViewById(R.id.rvLiveList);
        assertNotNull(list);
        SignedIn.until(() -> ChatServerCalls.laidOut(root) != null && list.getHeight() > 0, 20000);
        assertTrue(((TextView) root.findViewById(R.id.tv_member)).getText().length() > 0);
        // my tile binds: it shows my microphone's state (the screen loads its members half a second after it opens)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        SignedIn.until(() -> ChatServerCalls.laidOut(root) != null && list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.ivSpeakingTag).getBackground() != null, 10000);
        // Bob comes in (the screen loads its members half a second after the news): his tile, too, shows his
        // microphone's state, with room for it under his video; he leaves again
        String key = ((LoginRequest) meeting.getIntent().getSerializableExtra("login_request")).getKey();
        WebSocket bob = MeetingJoin.bobComesIn(server.base, invitation, key);
        SignedIn.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ChatServerCalls.laidOut(root) != null && list.getChildCount() == 2 && IntStream.range(0, 2)
                    .<View>mapToObj(i -> list.getChildAt(i).findViewById(R.id.ivSpeakingTag))
                    .allMatch(mic -> mic.getBackground() != null && mic.getHeight() > 0);
        }, 20000);
        bob.cancel();
        SignedIn.until(() -> meeting.getString(R.string.meeting_participants_count, 1).contentEquals(count.getText()), 20000);
        members.dismiss();

        // leaving, I am asked first (the meeting's title shows its subject has come); I tick not to be asked again
        SignedIn.until(() -> "Weekly".equals(((TextView) meeting.findViewById(R.id.tvMeetingTitle)).getText().toString()), 20000);
        meeting.findViewById(R.id.tvLeaveMeeting).performClick();
        Dialog ask = SignedIn.until(() -> ShadowDialog.getLatestDialog() instanceof AlertsDialog ? ShadowDialog.getLatestDialog() : null, 10000);
        ((CheckBox) ask.findViewById(R.id.cbSelect)).setChecked(true);
        ask.findViewById(R.id.btn_ok).performClick();
        SignedIn.until(meeting::isFinishing, 20000);
        SignedIn.until(() -> !ChatServerCalls.post(server.base, "/meeting/subject/get", "key", key, "userName", invitation.ann)
                .getJSONObject("setting").getBoolean("disableQuitAlert"), 20000);

        // back in the meeting, I leave at once
        XhMeetingActivity again = MeetingJoin.join(invitation.meetingId);
        SignedIn.until(() -> "Weekly".equals(((TextView) again.findViewById(R.id.tvMeetingTitle)).getText().toString()), 20000);
        again.findViewById(R.id.tvLeaveMeeting).performClick();
        SignedIn.until(again::isFinishing, 20000);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertsDialog).count());
    }
}
