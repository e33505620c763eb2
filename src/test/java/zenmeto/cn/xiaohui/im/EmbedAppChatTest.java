package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.embed.EmbedmentWebActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The chat of an embedded app the user is bound to (opened as its conversation opens it)
 * offers the app's menus in the "+" panel; a menu opens the app's page for this chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class EmbedAppChatTest {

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
    public void aMenuOfTheEmbeddedAppOpensItsPage() throws Exception {
        EmbedAppChatActivity chat = ImSession.doorLockChat(server, "flag", "2", "login_name", "lock-7");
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
