/*
 * Signs in, creates a second account with its own XMPP connection that records what it receives,
 * and opens a 1:1 chat with it as a profile would. It then taps the video-call button and builds
 * the call screen from the intent that click started. The test reads the call's state from
 * AudioVideoCallContext.Companion, which the screen fills in: the room key, the user name and the
 * accept flag. The peer then answers on the calling server with that key, and the test checks the
 * controls of a running call and the tap that hides and restores them. The order matters: the
 * peer's message recording starts before the invitation is sent, and the context is read only
 * after the screen is set up.
 */
package zenmeto.cn.xiaohui.audiovideocall;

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

import java.util.List;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import okhttp3.WebSocket;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.audiovideocall.model.CallExtra;
import zenmeto.cn.xiaohui.calling.activity.VideoCallActivity;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Starting a 1:1 video call: in a chat with a colleague, opened as the colleague's profile opens it, the
 * video-call button opens the video call screen as the call's host; the invitation reaches the callee's app, the
 * callee answers with its camera on, and my screen shows the call: the controls of a call in progress and its
 * running time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class VideoCallStartTest {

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
    public void videoCallFromAChatIsAnswered() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        XMPPTCPConnection bobsApp = ImSession.peer(bob);
        List<String> toBob = ImSession.received(bobsApp);
        ImSession.loginXmpp();
        // Both microphone and camera are granted up front, so the call screen can start without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The chat is addressed by the peer's full IM address: its jg_im_uname followed by
        // @chat.example.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class)
                .putExtra("username", bob.getString("jg_im_uname") + "@chat.example")
                .putExtra("conTitle", "Bob").putExtra("conIcon", bob.optString("avatar_url"));
        CoupleChatActivity chat = Robolectric.buildActivity(CoupleChatActivity.class, open).setup().get();
        // Clears the record of started activities, so nextStarted only finds what the call button
        // opens.
        ChatServerCalls.forgetStarted();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        chat.findViewById(R.id.im_video_call).performClick();

        // The call screen starts asynchronously after the click, so its intent is polled for.
        Intent started = SignedIn.until(() -> SignedIn.nextStarted(VideoCallActivity.class), 20000);
        VideoCallActivity caller = Robolectric.buildActivity(VideoCallActivity.class, started).setup().get();
        // The call's details come from the shared context the screen filled in, not from the
        // intent, so they are read only after setup.
        CallExtra extra = AudioVideoCallContext.Companion.getCallExtra();
        assertTrue(extra.isHost());
        // The user name is set only after the screen registers with the calling server; until then
        // the room key may not yet be in use.
        SignedIn.until(() -> extra.getXhAVuserName() != null, 20000);
        // Matching both video_call and this call's room key makes sure the message is this
        // invitation, not some other traffic to the peer.
        ImSession.await("the invitation", () -> toBob.stream().anyMatch(m -> m.contains("video_call") && m.contains(extra.getKey())));

        // The peer joins the room under the same key; 1 is the variant the class comment describes
        // as answering with the camera on.
        WebSocket bobsCall = ImSession.peerAnswersCall(bob, extra.getKey(), 1);
        ImSession.await("the answer", () -> AudioVideoCallContext.Companion.getHasAccept());
        // With the camera on, the context must not record the answer as audio-only.
        assertFalse(AudioVideoCallContext.Companion.isAudioAccept());
        TextView time = caller.findViewById(R.id.txt_time_mid_top);
        // The pattern 00:0\d matches only the first ten seconds of the call, for example 00:03, so
        // the timer must have just started.
        ImSession.await("the call's time", () -> time.getText().toString().matches("00:0\\d"));
        // isShown alone does not prove the view has a size; height > 0 shows it was actually laid
        // out.
        assertTrue("the call's time is on the screen", time.isShown() && time.getHeight() > 0);
        assertEquals(View.VISIBLE, caller.findViewById(R.id.llVideocallAfterAccept).getVisibility());
        assertTrue(caller.findViewById(R.id.btn_cancel).isShown());
        // the call's picture buttons say what they do
        assertTrue(ChatServerCalls.texts((View) caller.findViewById(R.id.ibtnAudioPip).getParent()).contains("小窗"));
        assertTrue(ChatServerCalls.texts((View) caller.findViewById(R.id.btnAudiocallMic).getParent()).contains("麦克风"));
        assertTrue(ChatServerCalls.texts((View) caller.findViewById(R.id.btn_camera).getParent()).contains("摄像头"));
        assertTrue(ChatServerCalls.texts((View) caller.findViewById(R.id.btnAudiocallSpeaker).getParent()).contains("扬声器"));
        assertTrue(caller.findViewById(R.id.btnCameraExchange).isShown());
        assertTrue(ChatServerCalls.texts((View) caller.findViewById(R.id.btnCameraExchange).getParent()).contains("切换摄像头"));
        // a tap on the video hides the controls, the small window and its word together; a second tap brings them back
        View pip = (View) caller.findViewById(R.id.ibtnAudioPip).getParent();
        caller.findViewById(R.id.before_connected_layout).performClick();
        assertFalse(caller.findViewById(R.id.llVideocallAfterAccept).isShown());
        assertFalse("小窗 stays without its button", ChatServerCalls.texts(pip).contains("小窗"));
        // Waits out the listener's minimum click gap, so the second tap is not dropped as a double
        // click.
        Thread.sleep(NoDoubleClickListener.MIN_CLICK_DELAY_TIME);
        caller.findViewById(R.id.before_connected_layout).performClick();
        assertTrue(ChatServerCalls.texts(pip).contains("小窗"));
        // Closes the peer's call socket and XMPP connection, so neither outlives the test.
        bobsCall.cancel();
        bobsApp.instantShutdown();
    }
}
