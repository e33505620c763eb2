package zenmeto.cn.xiaohui.calling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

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

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.audiovideocall.activity.AbstractAVCallActivity;
import zenmeto.cn.xiaohui.audiovideocall.model.CallExtra;
import zenmeto.cn.xiaohui.calling.activity.VideoCallActivity;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;
import zenmeto.org.jitsi.meet.mysdk.CallRequestActivity;

/**
 * Job 52 (receive a call): a video call invitation from the caller's app over XMPP opens the call
 * screen as the callee (not host) for the caller's room, which joins that room on the calling server
 * under my name; rejecting it sends the reject to the caller's app. The call request screen names its
 * reject and accept buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class IncomingCallTest {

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
    public void videoCallInvitationOpensTheCalleeScreen() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        User ann = UserService.getInstance().getCurrentUser();
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        XMPPTCPConnection bobsApp = ImSession.peer(bob);
        List<String> toBob = ImSession.received(bobsApp);
        ImSession.loginXmpp();
        ShadowSettings.setCanDrawOverlays(true);
        ImSession.peerCallSignal(bobsApp, bob, "invite-1", new JSONObject().put("type", "video_call").put("room_id", "room-42"));

        Intent started = SignedIn.until(() -> SignedIn.nextStarted(VideoCallActivity.class), 20000);
        CallExtra extra = (CallExtra) started.getSerializableExtra("call_extra");
        assertEquals(bob.getString("jg_im_uname"), extra.getTargetUserName());
        assertEquals("room-42", extra.getKey());
        assertFalse(extra.isHost());

        Robolectric.buildActivity(VideoCallActivity.class, started).setup();
        CallExtra current = AudioVideoCallContext.Companion.getCallExtra();
        assertEquals(ann.getImUser(), SignedIn.until(current::getXhAVuserName, 20000));

        // rejecting tells the caller's app, at its address on the chat server: the reject button hands the
        // reject to the call handler's listener, called here as the button calls it (the screen's status
        // views, which the button then updates, are not laid out yet)
        AbstractAVCallActivity.Companion.getRejectListener().callback(null);
        ImSession.await("the reject at the caller", () -> toBob.stream().anyMatch(m -> m.contains("reject_call") && m.contains("room-42")));
        bobsApp.instantShutdown();

        // the call request screen: each round button shows its word under it
        CallRequestActivity.startActivity(RuntimeEnvironment.getApplication(), "ann", "Bob", "", "room-7", true);
        CallRequestActivity request = Robolectric.buildActivity(CallRequestActivity.class, SignedIn.nextStarted(CallRequestActivity.class)).setup().get();
        assertTrue(ChatServerCalls.texts((View) request.findViewById(R.id.btnAudioReject).getParent()).contains("拒绝"));
        assertTrue(ChatServerCalls.texts((View) request.findViewById(R.id.btnAudiocallAccept).getParent()).contains("接听"));
    }
}
