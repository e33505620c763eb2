package zenmeto.cn.xiaohui.calling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.WebSocket;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.audiovideocall.model.CallExtra;
import zenmeto.cn.xiaohui.calling.activity.AudioCallActivity;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Receiving a call, answered: the caller opens the call's room on the calling server and invites me to
 * a voice call over XMPP; the audio call screen opens as the callee with its answer controls, I tap accept, the
 * caller gets my play signal (a voice answer) in the room, and my screen shows the call's running time and
 * its hang-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class IncomingCallAnswerTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void voiceCallInvitationIsAnswered() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        XMPPTCPConnection bobsApp = ImSession.peer(bob);
        ImSession.loginXmpp();
        // Overlay drawing and the microphone are granted before the invitation is sent, so both
        // are in place when the incoming call is handled.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // Frames arrive on the WebSocket's thread while the test thread streams over them, hence a
        // copy-on-write list.
        List<String> toBobsCall = new CopyOnWriteArrayList<>();
        WebSocket bobsCall = ImSession.peerOpensCall(bob, "room-77", toBobsCall);
        // The invitation names room-77, the room the caller's socket just opened, which the call
        // extra's key is later checked against.
        ImSession.peerCallSignal(bobsApp, bob, "invite-1", new JSONObject().put("type", "audio_call").put("room_id", "room-77"));

        // The invite reaches the app over XMPP on another thread, so the started screen is polled
        // for up to 20 seconds.
        Intent started = SignedIn.until(() -> SignedIn.nextStarted(AudioCallActivity.class), 20000);
        AudioCallActivity callee = Robolectric.buildActivity(AudioCallActivity.class, started).setup().get();
        // Read from the shared call context after setup, not from the intent.
        CallExtra extra = AudioVideoCallContext.Companion.getCallExtra();
        assertFalse(extra.isHost());
        assertEquals("room-77", extra.getKey());
        String me = ImSession.imUser();
        // A join frame only counts if it carries my IM user name.
        ImSession.await("me in the caller's room", () -> toBobsCall.stream().anyMatch(m -> m.contains("\"join\"") && m.contains(me)));
        View accept = callee.findViewById(R.id.btnAudiocallAccept);
        // Idling the main looper runs pending layout, so the button has a measured height for the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the answer button shows", accept.isShown() && accept.getHeight() > 0);
        // reject and accept say what they do, and the link beside them offers a reply with the reject
        assertTrue(ChatServerCalls.texts(callee.findViewById(R.id.llAudiocallBeforeAccept)).containsAll(List.of("拒绝", "接听")));
        assertTrue(ChatServerCalls.texts(callee.getWindow().getDecorView()).contains("挂断并消息回复"));

        accept.performClick();
        // The play frame must carry my name and answerType 0, the value this test expects for a
        // voice answer.
        ImSession.await("my voice answer at the caller", () -> toBobsCall.stream().anyMatch(m -> m.contains("\"play\"")
                && m.contains(me) && m.contains("\"answerType\":0")));
        TextView timer = callee.findViewById(R.id.tvAudiocallToastBottom);
        // The pattern allows 00:00 to 00:09 only, so the timer must show within the first ten
        // seconds of the call, e.g. 00:03.
        ImSession.await("the call's timer", () -> timer.getText().toString().matches("00:0\\d"));
        assertTrue("the call's time is on the screen", timer.isShown() && timer.getHeight() > 0);
        assertTrue(callee.findViewById(R.id.btnAudioHungup).isShown());
        // After answering, the accept button is hidden while the hang-up shows.
        assertFalse(accept.isShown());
        // cancel drops the caller's socket at once and instantShutdown closes its XMPP connection
        // without a graceful logout.
        bobsCall.cancel();
        bobsApp.instantShutdown();
    }
}
