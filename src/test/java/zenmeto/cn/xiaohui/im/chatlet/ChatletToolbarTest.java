/*
 * Checks that a chatlet registered on the server before sign-in shows by name in the chat's
 * function panel. The test creates the chatlet through the server's /standin/chatlet endpoint and
 * keeps its id. It registers two accounts, signs in, and waits until ChatletService holds the
 * chatlet by that id. It then opens the one-to-one chat, shows the panel, jumps to the panel's
 * last page and waits for a view that shows the chatlet's name.
 */
package zenmeto.cn.xiaohui.im.chatlet;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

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
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * From the chat toolbar: the user's chatlets, loaded from the chat server at sign-in, are among
 * the kits of the chat's function ("+") panel, by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ChatletToolbarTest {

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
    public void theUsersChatletsAreInTheFunctionPanel() throws Exception {
        // The id is read from the answer's data object; the wait after sign-in looks the chatlet
        // up by it.
        String chatletId = ChatServerCalls.post(server.base + "/standin/chatlet", "", "name", "Leave",
                "url", server.base + "/h5/leave", "icon", "/leave.png", "chatScope", "0")
                .getJSONObject("data").getString("id");
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        // The chat is opened only after this wait, so the panel is built once the app holds the
        // chatlet.
        ImSession.await("the chatlet list", () -> ChatletService.getInstance().getSimpleChatletBeanById(chatletId) != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class);
        intent.putExtra("username", bob.getString("jg_im_uname") + "@" + ImSession.DOMAIN);
        intent.putExtra("conTitle", "Bob");
        CoupleChatActivity chat = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();

        chat.findViewById(R.id.show_custom_msg_view).performClick();
        ViewPager pages = chat.findViewById(R.id.vp_customview);
        // The count must be above zero, so the last index computed below is at least 0 and never
        // -1.
        ImSession.await("the panel's last page", () -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
        // Moves straight to the last page without smooth scrolling, and the test looks for the
        // chatlet's kit there.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        // The kit is matched by the name given when the chatlet was created.
        ImSession.await("the chatlet in the panel", () -> ImSession.shown(pages, "Leave") != null);
    }
}
