package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.embed.EmbedAppService;
import zenmeto.cn.xiaohui.embed.EmbedmentWebActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 32: the chat of an embedded app the user is bound to (opened as its conversation opens it)
 * offers the app's menus in the "+" panel; a menu opens the app's page for this chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class EmbedAppChatTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.start("--enterprise", "Acme:acme");
        System.setProperty(ServerAddress.PROPERTY, server.base);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerAddress.PROPERTY);
        server.process.destroy();
    }

    @Test
    public void aMenuOfTheEmbeddedAppOpensItsPage() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        String lock = ImSession.account(server, "13800000009", "Door lock").getString("jg_im_uname");
        long app = ImSession.post(server.base + "/standin/embedment_app", "name", "Door lock", "type", "1")
                .getJSONObject("data").getLong("id");
        ImSession.post(server.base + "/standin/user_embedment", "mobile", "13800000000", "embedment_id", String.valueOf(app),
                "im_user_name", lock, "flag", "2", "login_name", "lock-7",
                "menus", "[{\"id\":1,\"name\":\"Unlock\",\"url\":\"https://lock.example/unlock\"}]");
        ImSession.signIn(server, "13800000000");
        boolean[] loaded = new boolean[1];
        EmbedAppService.getInstance().tryInitAllUserEmbedments(() -> loaded[0] = true);
        ImSession.await("the user's embedded apps", () -> loaded[0]);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmbedAppChatActivity.class);
        intent.putExtra("username", lock + "@" + ImSession.DOMAIN);
        intent.putExtra("conTitle", "Door lock");
        EmbedAppChatActivity chat = Robolectric.buildActivity(EmbedAppChatActivity.class, intent).setup().get();
        chat.findViewById(R.id.show_custom_msg_view).performClick();
        ImSession.await("the app's menu", () -> ImSession.shown(chat.findViewById(R.id.vp_customview), "Unlock") != null);
        ViewGroup item = (ViewGroup) ImSession.shown(chat.findViewById(R.id.vp_customview), "Unlock").getParent();
        for (int i = 0; i < item.getChildCount(); i++) {
            View child = item.getChildAt(i);
            if (child.hasOnClickListeners()) {
                child.performClick();
            }
        }

        Intent page = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(EmbedmentWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://lock.example/unlock", page.getStringExtra("toUrl"));
    }
}
