package zenmeto.cn.xiaohui.upcoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.upcoming.widget.TimeChooseView;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The user writes a task, picks its assignee in the contact picker and its deadline in the
 * date picker, and sends it; the screen closes with RESULT_OK and the task is on the user's task
 * list with its assignee's name and its deadline. Sent before anyone is assigned (the assignee field
 * starts empty), it is refused. In the reminder wheel, the last reminder's row left a little short
 * of the middle snaps into the middle once the wheel settles, and is the reminder taken.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class AddUpcomingTaskTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aTaskWithAnAssigneeIsSent() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        AddUpcomingTaskActivity add = Robolectric.buildActivity(AddUpcomingTaskActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_task_content)).setText("Book the room");
        assertEquals("", ((TextView) add.findViewById(R.id.tv_allocate)).getText().toString());
        add.findViewById(R.id.tvRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("sent with nobody assigned", add.isFinishing());

        add.findViewById(R.id.tv_allocate).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        Conversation bob = new Conversation();
        bob.setTargetAtDomain("bob@im.example");
        bob.setTargetNickName("Bob");
        ArrayList<Conversation> picked = new ArrayList<>();
        picked.add(bob);
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("list", picked));
        assertEquals("Bob", ((TextView) add.findViewById(R.id.tv_allocate)).getText().toString());

        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        add.findViewById(R.id.tv_stoptime).performClick();
        Dialog deadlinePicker = ShadowDialog.getLatestDialog();
        deadlinePicker.findViewById(R.id.tv_tomorrow_afternoon).performClick();
        Calendar deadline = Calendar.getInstance();
        deadline.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(String.format("%d-%02d-%02d 18:00", deadline.get(Calendar.YEAR), deadline.get(Calendar.MONTH) + 1, deadline.get(Calendar.DAY_OF_MONTH)),
                ((TextView) add.findViewById(R.id.tv_stoptime)).getText().toString());

        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.tvRight).performClick();
        SignedIn.until(add::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        List<UpcomingTaskBean>[] open = new List[1];
        UpcomingTaskService.getInstance().getTaskList(1, 20, "", 0, (unfinished, finished, hasNext) -> open[0] = unfinished, (code, msg) -> { });
        SignedIn.until(() -> open[0], 10000);
        assertEquals(1, open[0].size());
        assertEquals("Book the room", open[0].get(0).getTaskContent());
        Calendar kept = Calendar.getInstance();
        kept.setTimeInMillis(open[0].get(0).getStopTime());
        assertEquals(deadline.get(Calendar.DAY_OF_YEAR), kept.get(Calendar.DAY_OF_YEAR));
        assertEquals(18, kept.get(Calendar.HOUR_OF_DAY));

        // the reminder wheel, left with the last reminder's row a little short of its middle, snaps that row into its middle
        AddUpcomingTaskActivity again = Robolectric.buildActivity(AddUpcomingTaskActivity.class).setup().get();
        again.findViewById(R.id.tv_stoptime).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tomorrow_afternoon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        again.findViewById(R.id.tv_notifytime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog reminders = ShadowDialog.getLatestDialog();
        TimeChooseView wheel = reminders.findViewById(R.id.wheelview);
        ViewGroup wheelRows = (ViewGroup) wheel.getChildAt(0);
        TextView lastReminder = (TextView) wheelRows.getChildAt(wheelRows.getChildCount() - 3); // two blank rows below it
        assertEquals("提前一天", lastReminder.getText().toString());
        wheel.scrollTo(0, lastReminder.getTop() + lastReminder.getHeight() / 2 - wheel.getHeight() / 2 - 10); // a little short
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        wheel.computeScroll(); // the frame that ends the wheel's snap
        assertEquals(wheel.getScrollY() + wheel.getHeight() / 2, lastReminder.getTop() + lastReminder.getHeight() / 2);
        reminders.findViewById(R.id.tv_confirm).performClick();
        assertEquals("提前一天", ((TextView) again.findViewById(R.id.tv_notifytime)).getText().toString());
    }
}
