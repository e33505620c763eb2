/*
 * Checks, under Robolectric with the app's own application class, that tapping the to-do kit in a
 * one-to-one chat starts the to-do creation screen. A server process is started once for the class
 * and stopped after it. The test registers two accounts on that server, signs in as the first and
 * opens a chat with the second. It then taps the kit by its label and builds the started screen to
 * read its title.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.upcoming.AddUpcomingTaskActivity;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * From a chat: the to-do kit of the "+" panel opens the screen that creates a to-do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class TodoKitTest {

    /**
     * Shared by every test in the class: it is set before any test runs and stopped once all have
     * run.
     */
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
    public void theTodoKitOpensTodoCreation() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class);
        intent.putExtra("username", bob.getString("jg_im_uname") + "@" + ImSession.DOMAIN);
        intent.putExtra("conTitle", "Bob");
        CoupleChatActivity chat = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();

        // The kit is found by its displayed string resource rather than by a fixed text, so the
        // lookup follows the resource's wording.
        ImSession.tapKit(chat, chat.getString(R.string.chat_uncoming2));
        // getNextStartedActivity gives null when the tap started nothing, which the assertion
        // below reports with its message.
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertNotNull("the kit opened nothing", started);
        assertEquals(AddUpcomingTaskActivity.class.getName(), started.getComponent().getClassName());
        // Building from the captured intent runs the creation screen with the extras the chat put
        // in it, and its conTitle view must then read the add_new_task string.
        AddUpcomingTaskActivity creation = Robolectric.buildActivity(AddUpcomingTaskActivity.class, started).setup().get();
        assertEquals(creation.getString(R.string.add_new_task), ((android.widget.TextView) creation.findViewById(R.id.conTitle)).getText().toString());
    }
}
