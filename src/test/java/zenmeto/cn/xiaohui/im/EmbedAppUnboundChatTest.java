/*
 * Sets up the embedded app as unbound with flag 1, checks the input's hint against the string
 * resource and that the input is disabled, then taps the "+" button. After the main looper is
 * drained, it expects no "Unlock" label anywhere in the panel.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The rule for an embedded app whose account is not bound yet (flag 1): its chat says so in
 * the input, takes no typing, and keeps the menus ("+" panel) closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class EmbedAppUnboundChatTest {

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
    public void anUnboundAppKeepsItsChatClosed() throws Exception {
        EmbedAppChatActivity chat = ImSession.doorLockChat(server, "flag", "1");
        EditText input = chat.findViewById(R.id.msg_input);
        assertEquals(chat.getString(R.string.embedapp_no_bind_warn), input.getHint().toString());
        assertFalse(input.isEnabled());
        chat.findViewById(R.id.show_custom_msg_view).performClick();
        // idleMainLooper first runs every task already queued on the main thread, so a menu that
        // loads asynchronously has had its chance to appear and the null check cannot pass only
        // because nothing ran yet.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(null, ImSession.shown(chat.findViewById(R.id.vp_customview), "Unlock"));
    }
}
