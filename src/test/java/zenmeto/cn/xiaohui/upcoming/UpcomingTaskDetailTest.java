/*
 * Sets up a task assigned by the signed-in user to a second user and checks how its detail screen
 * shows that task. The steps run in order: create Bob on the server, sign in, add the assignment,
 * then fetch the open task list. Each step is asynchronous, so SignedIn.until polls before the
 * next step starts, because the detail screen needs the bean from the list and the list needs the
 * assignment. The first open bean is passed as the "upcomingTaskBean" extra, and the test checks
 * the single assignee row, the single log entry, and that a reminder makes the log reach two.
 */
package zenmeto.cn.xiaohui.upcoming;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * A task the user gave Bob opens on its detail screen as the task list opens it: Bob's
 * row shows his part open, and the user's reminder to him goes to the server and into the log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class UpcomingTaskDetailTest {

    /**
     * Shared by every test in the class; started once before them and stopped once after them.
     */
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One enterprise and one user whose mobile, 13800000000, is the one the test signs in
        // with.
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theAssignerRemindsAnAssignee() throws Exception {
        String bob;
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.base
                + "/standin/user?mobile=13900000000&name=Bob&nick_name=Bob&password=secret").build()).execute()) {
            // A regex keeps only the jg_im_uname value of the serialized reply, and that value is
            // passed as the assignee to addAssignment; if the key is absent, replaceAll leaves the
            // whole JSON text unchanged.
            bob = new org.json.JSONObject(r.body().string()).toString().replaceAll(".*\"jg_im_uname\":\"([^\"]+)\".*", "$1");
        }
        SignedIn.logIn(server.base, "13800000000");
        // One-element array, so the callback lambda can set a value that until then polls.
        boolean[] added = {false};
        UpcomingTaskService.getInstance().addAssignment("Send the minutes", 0, 0, bob, "", "", () -> added[0] = true, (code, msg) -> { });
        SignedIn.until(() -> added[0], 10000);
        // Java cannot create a generic array, so a raw List[] is used, which needs the unchecked
        // suppression.
        List<UpcomingTaskBean>[] open = new List[1];
        UpcomingTaskService.getInstance().getTaskList(1, 20, "", 0, (unfinished, finished, hasNext) -> open[0] = unfinished, (code, msg) -> { });
        SignedIn.until(() -> open[0], 10000);
        // A server that sends the task without "carbons" and "watchers" leaves both lists null.
        open[0].get(0).setCabons(null);
        open[0].get(0).setWatchers(null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpcomingTaskDetailActivity.class)
                .putExtra("upcomingTaskBean", open[0].get(0));
        UpcomingTaskDetailActivity detail = Robolectric.buildActivity(UpcomingTaskDetailActivity.class, intent).setup().get();
        assertEquals("Send the minutes", ((TextView) detail.findViewById(com.yunbiaoju.online.R.id.tv_content)).getText().toString());
        RecyclerView people = detail.findViewById(R.id.lrv_allocate_people);
        RecyclerView log = detail.findViewById(R.id.rv_tasklog);
        // Before the reminder there is exactly one assignee row and one log entry.
        assertEquals(1, people.getAdapter().getItemCount());
        assertEquals(1, log.getAdapter().getItemCount());
        // RecyclerView creates its child views only during layout, so measuring it and laying it
        // out in a 1000×2000 box makes getChildAt(0) return Bob's row.
        people.measure(0, 0);
        people.layout(0, 0, 1000, 2000);
        View bobRow = people.getChildAt(0);
        assertEquals("Bob", ((TextView) bobRow.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(detail.getString(R.string.task_state_unfinish), ((TextView) bobRow.findViewById(R.id.tv_status)).getText().toString());

        bobRow.findViewById(R.id.tv_send_notify).performClick();
        // The reminder counts as done once the log adapter reaches two entries, waiting up to 10
        // seconds.
        SignedIn.until(() -> log.getAdapter().getItemCount() == 2, 10000);
    }
}
