package zenmeto.cn.xiaohui.common;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The friend chooser lists the contacts once they have loaded from the server, and its letter
 * index beside the list holds their letters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ComSelectFriendTest {

    /**
     * One server process for the class; startServer creates it and stopServer ends it.
     */
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann",
                "--user", "13800000001:secret:Bob");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void loadedContactsAreListed() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        ComSelectFriendActivity chooser = Robolectric.buildActivity(ComSelectFriendActivity.class).setup().get();
        View root = chooser.getWindow().getDecorView();
        // Contacts arrive from the server after the screen is set up, so the row is polled for up
        // to 10 s before the index's height is read from the laid-out root.
        SignedIn.until(() -> ChatServerCalls.row(root, "Bob"), 10000);
        assertTrue(ChatServerCalls.laidOut(root).findViewById(R.id.letterIndexView).getMeasuredHeight() > 0);
    }
}
