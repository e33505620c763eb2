package zenmeto.cn.xiaohui.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;
import zenmeto.cn.xiaohui.xiaomipush.XiaoMiPushTranslateActivity;

/**
 * Tapping the notification of a chat message (type 10: to me, from Bob) opens the chat
 * with Bob, titled with the name his profile gives; a push from Carol tapped within the second
 * after opens Carol's chat (the two profile lookups differ only in their query). On a Xiaomi phone
 * the push channel's token is the one stored for Xiaomi push.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class PushOpensChatTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aChatPushOpensTheChat() throws Exception {
        // The first account is the one signed in below. The other two are senders; their JSON
        // carries the jg_im_uname that goes into the push URI and into the expected chat username.
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        JSONObject carol = ImSession.account(server, "13800000002", "Carol");
        ImSession.signIn(server, "13800000000");
        ChatServerCalls.forgetStarted();

        XiaoMiPushTranslateActivity tap = tapPushFrom(bob);
        Intent chat = nextChat();
        assertEquals(bob.getString("jg_im_uname") + "@chat.example", chat.getStringExtra("username"));
        assertEquals("Bob", chat.getStringExtra("conTitle"));
        // The translate screen finishes itself once it has handed the push on.
        assertEquals(true, tap.isFinishing());

        // The second tap follows the first at once. It checks that the second sender's chat opens
        // with that sender's own name, not with the first lookup's answer.
        tapPushFrom(carol);
        chat = nextChat();
        assertEquals(carol.getString("jg_im_uname") + "@chat.example", chat.getStringExtra("username"));
        assertEquals("Carol", chat.getStringExtra("conTitle"));

        String manufacturer = Build.MANUFACTURER;
        // MANUFACTURER is a static final field, so it is set by reflection. The push type is
        // cached in cachedPushType, and resetting it to -1 makes the next getPushType read the new
        // manufacturer.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        ReflectionHelpers.setStaticField(PushManager.class, "cachedPushType", -1);
        try {
            // The token is saved before the manager is asked, under the key that getPushToken
            // reads for the XIAOMI type.
            XiaohuiApp.getApp().getPushTokenDao().save("xiaomipushtoken", "mi-token-1");
            assertEquals(PushType.XIAOMI, PushManager.getPushType());
            assertEquals("mi-token-1", new PushManager().getPushToken());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
            ReflectionHelpers.setStaticField(PushManager.class, "cachedPushType", -1);
        }
    }

    private static XiaoMiPushTranslateActivity tapPushFrom(JSONObject sender) throws Exception {
        long csId = UserService.getInstance().getCurrentUser().getChatServerId();
        // T=10 selects the chat-message push. c is the current user's chat server id, rd is the
        // signed-in IM user who receives the message, and t is the sender's IM name.
        Uri push = Uri.parse("xiaohui://push?T=10&c=" + csId + "&rd=" + ImSession.imUser() + "&t=" + sender.getString("jg_im_uname"));
        return Robolectric.buildActivity(XiaoMiPushTranslateActivity.class, new Intent().setData(push)).setup().get();
    }

    private static Intent nextChat() throws Exception {
        return SignedIn.until(() -> {
            // The translate screen starts the chat through the application, so the application's
            // shadow is polled. Any intent that is not for CoupleChatActivity is dropped, and null
            // keeps the wait going for up to 10000 ms.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(CoupleChatActivity.class.getName()) ? next : null;
        }, 10000);
    }
}
