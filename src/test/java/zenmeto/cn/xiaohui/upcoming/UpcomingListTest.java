package zenmeto.cn.xiaohui.upcoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.time.Duration;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * A signed-in user's open to-do, stored on the chat server, shows on the to-do screen
 * (/im/upcoming) and counts on its tab, its done section's toggle saying closed or open; one added
 * since shows when the user pulls the list to refresh it; a task given to two shows how many of
 * them are done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class UpcomingListTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anOpenToDoShowsOnTheList() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        String[] added = {null};
        UpcomingService.getInstance().addUpcoming("Call the bank", "", 0, null, null, 1, id -> added[0] = id, (code, msg) -> added[0] = "fail " + msg);
        assertEquals(false, SignedIn.until(() -> added[0], 10000).startsWith("fail"));

        UpcomingActivity screen = Robolectric.buildActivity(UpcomingActivity.class).setup().get();
        View list = screen.findViewById(R.id.rv_upcoming);
        SignedIn.until(() -> shows(list, "Call the bank"), 10000);
        assertEquals(screen.getString(R.string.upcoming_tab_list_count, 1),
                ((TextView) screen.findViewById(R.id.tv_tab_upcoming)).getText().toString());
        // the done section's toggle says whether the section is closed or open
        SignedIn.until(() -> shows(list, screen.getString(R.string.upcoming_section_closed)), 10000);
        ((View) list.findViewById(R.id.toggle_button_section).getParent()).performClick();
        SignedIn.until(() -> shows(list, screen.getString(R.string.upcoming_section_opened)), 10000);

        // a to-do added since shows once the user pulls the list down
        added[0] = null;
        UpcomingService.getInstance().addUpcoming("Pay the rent", "", 0, null, null, 1, id -> added[0] = id, (code, msg) -> added[0] = "fail " + msg);
        assertEquals(false, SignedIn.until(() -> added[0], 10000).startsWith("fail"));
        assertFalse(shows(list, "Pay the rent"));
        Thread.sleep(1100); // the app answers a repeated request within a second from its last answer
        pullDown(screen, list);
        SignedIn.until(() -> shows(list, "Pay the rent"), 10000);

        // a task given to two colleagues shows "0/2" done on the task tab, then "1/2" once Bob is done
        String bob = ChatServerCalls.post(server.base, "/standin/user", "mobile", "13900000001", "nick_name", "Bob",
                "password", "secret").getString("jg_im_uname");
        String cid = ChatServerCalls.post(server.base, "/standin/user", "mobile", "13900000002", "nick_name", "Cid",
                "password", "secret").getString("jg_im_uname");
        boolean[] assigned = {false};
        UpcomingTaskService.getInstance().addAssignment("Plan the offsite", 0, 0, bob + "," + cid, "", "", () -> assigned[0] = true, (code, msg) -> { });
        SignedIn.until(() -> assigned[0], 10000);
        Thread.sleep(1100); // the task list the first screen asked for ages past the request layer's one-second reuse
        UpcomingActivity tasks = Robolectric.buildActivity(UpcomingActivity.class).setup().get();
        tasks.findViewById(R.id.tv_tab_task).performClick();
        SignedIn.until(() -> shows(tasks.getWindow().getDecorView(), "0/2 已完成"), 10000);

        List<UpcomingTaskBean>[] open = new List[1];
        UpcomingTaskService.getInstance().getTaskList(1, 20, "", 0, (unfinished, finished, hasNext) -> open[0] = unfinished, (code, msg) -> { });
        String bobToken = ChatServerCalls.login(server.base, "13900000001", "secret").getString("token");
        ChatServerCalls.post(server.base, "/business/user/assignment/setstatus", "token", bobToken,
                "assignment_id", SignedIn.until(() -> open[0], 10000).get(0).getAssignmentId(), "status", "2");
        Thread.sleep(1100); // the first list answer ages past the request layer's one-second reuse
        UpcomingActivity again = Robolectric.buildActivity(UpcomingActivity.class).setup().get();
        again.findViewById(R.id.tv_tab_task).performClick();
        SignedIn.until(() -> shows(again.getWindow().getDecorView(), "1/2 已完成"), 10000);
    }

    /** The user's finger drags the list down from its top and lets go. */
    private static void pullDown(Activity screen, View list) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        View window = screen.getWindow().getDecorView();
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + 10;
        long start = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 16, MotionEvent.ACTION_MOVE, x, y + step * 20, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(start, start + 400, MotionEvent.ACTION_UP, x, y + 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
