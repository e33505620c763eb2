/*
 * Checks that the custom-menu editor opened from a one-to-one chat lists as many kits as the chat
 * holds. After registering two accounts and signing in as the first, the test opens the chat and
 * idles the main looper, then records the size of the chat's kit list. It taps the editor button
 * and waits up to ten seconds for the editor to be started. It then builds and shows the editor
 * and compares the item count of its lower list with the recorded size.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.UserDefineMenuActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The chat's custom menu: from a 1:1 chat the user opens the kits' editor, which lists every kit the
 * chat hands it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class UserDefineMenuTest {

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
    public void theCustomMenuListsItsKits() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        CoupleChatActivity chat = ImSession.openChat(bob, "Bob");
        // Idling runs the main-thread tasks queued while the chat set up, so chatkitBeans is read
        // only after they have run.
        shadowOf(Looper.getMainLooper()).idle();
        int kits = chat.chatkitBeans.size();
        assertTrue("the chat has no kits", kits > 0);

        chat.findViewById(R.id.ivUserDefine).performClick();
        // Each try idles the looper first, because the editor may be started from a posted task;
        // the wait gives up after 10000 ms.
        Intent menu = SignedIn.until(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return SignedIn.nextStarted(UserDefineMenuActivity.class);
        }, 10000);
        // visible() attaches the window, so the RecyclerView lays out child views, which the final
        // assertion needs.
        UserDefineMenuActivity editor = Robolectric.buildActivity(UserDefineMenuActivity.class, menu).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView all = editor.findViewById(R.id.rvBottom);
        // The editor's lower list must hold exactly the kit count read from the chat before the
        // tap.
        assertEquals(kits, all.getAdapter().getItemCount());
        assertTrue("no kit laid out", all.getChildCount() > 0);
    }
}
