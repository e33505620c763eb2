package zenmeto.cn.xiaohui.calling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;
import zenmeto.org.jitsi.meet.mysdk.CallRequestActivity;

/**
 * Receiving a call: a video call invitation from the caller's app over XMPP opens the call
 * screen as the callee (not host) for the caller's room, which joins that room on the calling server
 * under my name; rejecting it sends the reject to the caller's app. The call request screen names its
 * reject and accept buttons, and a later invitation on that screen is still rejected to the caller once the
 * earlier screen, closing meanwhile, is gone.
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

        // the call request screen: each round button shows its word under it
        CallRequestActivity.startActivity(RuntimeEnvironment.getApplication(), "ann", "Bob", "", "room-7", true);
        ActivityController<CallRequestActivity> first = Robolectric.buildActivity(CallRequestActivity.class, SignedIn.nextStarted(CallRequestActivity.class)).setup();
        CallRequestActivity request = first.get();
        assertTrue(ChatServerCalls.texts((View) request.findViewById(R.id.btnAudioReject).getParent()).contains("拒绝"));
        assertTrue(ChatServerCalls.texts((View) request.findViewById(R.id.btnAudiocallAccept).getParent()).contains("接听"));

        // I reject on that screen, and before it is gone the caller's app invites me again on the call request
        // screen (a "calling" headline); the first screen then goes away, and a reject on the new screen still
        // reaches the caller for the new room
        request.findViewById(R.id.btnAudioReject).performClick();
        Message invite = new Message(JidCreate.entityBareFrom(ImSession.imUser() + "@" + ImSession.DOMAIN), Message.Type.chat);
        invite.setBody("audio_call");
        invite.addExtension(new DataExtension(new JSONObject().put("create_time", SystemTimeService.getInstance().getAppccSystemTime())
                .put("type", "calling").put("data-type", "calling").put("is_headline", 1).put("data", new JSONObject().put("type", "audio_call")
                        .put("room_id", "room-8").put("chat_id", bob.getString("jg_im_uname")).put("true_name", "Bob").put("avatar_url", "")).toString(),
                ImSession.DOMAIN, bob.getString("jg_im_uname"), "", bob.getString("name"), null, bob.getString("nick_name"), null, false));
        bobsApp.sendStanza(invite);
        Intent second = SignedIn.until(() -> SignedIn.nextStarted(CallRequestActivity.class), 20000);
        CallRequestActivity next = Robolectric.buildActivity(CallRequestActivity.class, second).setup().get();
        first.destroy();
        next.findViewById(R.id.btnAudioReject).performClick();
        ImSession.await("the reject of the second invitation at the caller", () -> toBob.stream().anyMatch(m -> m.contains("reject_call") && m.contains("room-8")));
        bobsApp.instantShutdown();
    }
}
