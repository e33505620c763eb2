package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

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
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 32's rule for an embedded app whose account is not bound yet (flag 1): its chat says so in
 * the input, takes no typing, and keeps the menus ("+" panel) closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class EmbedAppUnboundChatTest {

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
    public void anUnboundAppKeepsItsChatClosed() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        String lock = ImSession.account(server, "13800000009", "Door lock").getString("jg_im_uname");
        long app = ImSession.post(server.base + "/standin/embedment_app", "name", "Door lock", "type", "1")
                .getJSONObject("data").getLong("id");
        ImSession.post(server.base + "/standin/user_embedment", "mobile", "13800000000", "embedment_id", String.valueOf(app),
                "im_user_name", lock, "flag", "1", "menus", "[{\"id\":1,\"name\":\"Unlock\",\"url\":\"https://lock.example/unlock\"}]");
        ImSession.signIn(server, "13800000000");
        boolean[] loaded = new boolean[1];
        EmbedAppService.getInstance().tryInitAllUserEmbedments(() -> loaded[0] = true);
        ImSession.await("the user's embedded apps", () -> loaded[0]);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmbedAppChatActivity.class);
        intent.putExtra("username", lock + "@" + ImSession.DOMAIN);
        intent.putExtra("conTitle", "Door lock");
        EmbedAppChatActivity chat = Robolectric.buildActivity(EmbedAppChatActivity.class, intent).setup().get();
        EditText input = chat.findViewById(R.id.msg_input);
        assertEquals(chat.getString(R.string.embedapp_no_bind_warn), input.getHint().toString());
        assertFalse(input.isEnabled());
        chat.findViewById(R.id.show_custom_msg_view).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(null, ImSession.shown(chat.findViewById(R.id.vp_customview), "Unlock"));
    }
}
