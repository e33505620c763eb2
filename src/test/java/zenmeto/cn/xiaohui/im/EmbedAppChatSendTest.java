/*
 * Starts a server process for the class and opens a bound embedded-app chat through ImSession,
 * then logs into XMPP. It types a text, taps send, and polls the chat store until one of this
 * chat's rows is marked send_success.
 */
package zenmeto.cn.xiaohui.im;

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
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

/**
 * In the chat of an embedded app the user is bound to, the typed text is sent to the app's
 * account (the server acknowledges it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class EmbedAppChatSendTest {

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
    public void typedTextIsSentToTheApp() throws Exception {
        EmbedAppChatActivity chat = ImSession.doorLockChat(server, "flag", "2", "login_name", "lock-7");
        // The XMPP login comes after the chat is built and before the tap on send.
        ImSession.loginXmpp();
        ((EditText) chat.findViewById(R.id.msg_input)).setText("open the door");
        chat.findViewById(R.id.send_btn).performClick();

        ImSession.await("the text sent", () -> {
            // Any send_success row among the first 20 for the signed-in IM user and the chat's
            // target passes the check, and rows in other states are ignored.
            for (ChatHistory h : IMChatDataDao.getInstance().getChatHistories(ImSession.imUser(), chat.getChattingTargetAtDomain(), 0, 20, null)) {
                if (h.getImMessageStatus() == IMMessageStatus.send_success) {
                    return true;
                }
            }
            return false;
        });
    }
}
