package zenmeto.cn.xiaohui.audiovideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.List;

import okhttp3.WebSocket;
import zenmeto.cn.xiaohui.audiovideocall.model.CallExtra;
import zenmeto.cn.xiaohui.calling.activity.AudioCallActivity;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Starting a 1:1 audio call: in a chat with a colleague, opened as the colleague's profile
 * opens it, the audio-call button opens the audio call screen for the callee, as its host, with a
 * new room key; the screen registers me with the calling server under that key and gets my name in
 * the call. The invitation reaches the callee's app at its address on the chat server, and the
 * callee's reject reaches the caller's call screen. A second call the callee answers: my screen
 * shows the call's running time and its hang-up, and its microphone's button looks otherwise once
 * muted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = XiaohuiApp.class)
public class AudioCallStartTest {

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
    public void audioCallOpensTheCallScreenAndJoinsTheCall() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        User ann = UserService.getInstance().getCurrentUser();
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        XMPPTCPConnection bobsApp = ImSession.peer(bob);
        List<String> toBob = ImSession.received(bobsApp);
        ImSession.loginXmpp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class)
                .putExtra("username", bob.getString("jg_im_uname") + "@chat.example")
                .putExtra("conTitle", "Bob").putExtra("conIcon", bob.optString("avatar_url"));
        CoupleChatActivity chat = Robolectric.buildActivity(CoupleChatActivity.class, open).setup().get();
        ChatServerCalls.forgetStarted();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        chat.findViewById(R.id.im_audio_call).performClick();

        Intent started = SignedIn.nextStarted(AudioCallActivity.class);
        assertEquals(AudioCallActivity.class.getName(), started.getComponent().getClassName());
        CallExtra extra = (CallExtra) started.getSerializableExtra("call_extra");
        assertEquals(bob.getString("jg_im_uname"), extra.getTargetUserName());
        assertTrue(extra.isHost());
        assertEquals(40, extra.getKey().length());

        Robolectric.buildActivity(AudioCallActivity.class, started).setup();
        CallExtra current = AudioVideoCallContext.Companion.getCallExtra();
        SignedIn.until(() -> current.getXhAVuserName() != null, 20000);
        assertEquals(ann.getImUser(), current.getXhAVuserName());

        // the invitation reaches Bob's app, and Bob rejects
        ImSession.await("the invitation", () -> toBob.stream().anyMatch(m -> m.contains("audio_call") && m.contains(extra.getKey())));
        ImSession.peerCallSignal(bobsApp, bob, "reject-1", new JSONObject().put("type", "reject_call")
                .put("room_id", extra.getKey()).put("call_type", "audio_call"));
        // the call handler tells the caller's screen that Bob rejected (one task at a time: the screen's
        // status views, which its receiver then updates, are not laid out yet)
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 20000;
        Intent told;
        while ((told = rejectTold(app)) == null) {
            assertTrue("no reject reached the call screen", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(10);
        }
        assertEquals(bob.getString("jg_im_uname"), told.getStringExtra("strFriendUserID"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the rejected screen closes

        // a second call, which Bob answers as the app's callee does: it joins the call's room on the calling
        // server under the room key and sends its play signal there; my screen goes to the call
        chat.findViewById(R.id.im_audio_call).performClick();
        Intent again = SignedIn.until(() -> SignedIn.nextStarted(AudioCallActivity.class), 20000);
        AudioCallActivity caller = Robolectric.buildActivity(AudioCallActivity.class, again).setup().get();
        CallExtra second = AudioVideoCallContext.Companion.getCallExtra();
        SignedIn.until(() -> second.getXhAVuserName() != null, 20000);
        WebSocket bobsCall = ImSession.peerAnswersCall(bob, second.getKey(), 0);
        ImSession.await("the answer", () -> AudioVideoCallContext.Companion.getHasAccept());
        TextView timer = caller.findViewById(R.id.tvAudiocallToastBottom);
        ImSession.await("the call's timer", () -> timer.getText().toString().matches("00:0\\d"));
        assertTrue("the call's time is on the screen", timer.isShown() && timer.getHeight() > 0);
        assertTrue(caller.findViewById(R.id.btnAudioHungup).isShown());
        // the call's picture buttons say what they do
        assertTrue(ChatServerCalls.texts((View) caller.findViewById(R.id.ibtnAudioPip).getParent()).contains("小窗"));
        assertTrue(ChatServerCalls.texts(caller.findViewById(R.id.llAudiocallAfterAccept)).containsAll(List.of("麦克风", "扬声器", "挂断")));
        // muting the microphone changes its button's picture
        View mic = caller.findViewById(R.id.btnAudiocallMic);
        int unmuted = drawnColour(mic);
        mic.performClick();
        assertTrue(AudioVideoCallContext.Companion.getHasClosedMic());
        assertNotEquals("a muted microphone looks as an open one", unmuted, drawnColour(mic));
        bobsCall.cancel();
        bobsApp.instantShutdown();
    }

    /** The colour the button draws at its top left corner, where its picture shows around its icon. */
    private static int drawnColour(View button) {
        return SignedIn.drawn(button).getPixel(1, 1);
    }

    private static Intent rejectTold(ShadowApplication app) {
        for (Intent i : app.getBroadcastIntents()) {
            if ("zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling".equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }
}
