package zenmeto.cn.xiaohui.upcoming;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 107: a task assigned to the user opens on its detail screen as the task list opens it; the
 * user marks their part done there, and the row shows it finished as the server now has it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class UpcomingTaskDetailTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.start("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
        System.setProperty(ServerAddress.PROPERTY, server.base);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerAddress.PROPERTY);
        server.process.destroy();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theAssigneeMarksTheirPartDone() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        String me = UserService.getInstance().getCurrentUser().getImUser();
        boolean[] added = {false};
        UpcomingTaskService.getInstance().addAssignment("Send the minutes", 0, 0, me, "", "", () -> added[0] = true, (code, msg) -> { });
        SignedIn.until(() -> added[0], 10000);
        List<UpcomingTaskBean>[] open = new List[1];
        UpcomingTaskService.getInstance().getTaskList(1, 20, "", 0, (unfinished, finished, hasNext) -> open[0] = unfinished, (code, msg) -> { });
        SignedIn.until(() -> open[0], 10000);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpcomingTaskDetailActivity.class)
                .putExtra("upcomingTaskBean", open[0].get(0));
        UpcomingTaskDetailActivity detail = Robolectric.buildActivity(UpcomingTaskDetailActivity.class, intent).setup().get();
        assertEquals("Send the minutes", ((TextView) detail.findViewById(com.yunbiaoju.online.R.id.tv_content)).getText().toString());
        RecyclerView people = detail.findViewById(R.id.lrv_allocate_people);
        people.measure(0, 0);
        people.layout(0, 0, 1000, 2000);
        TextView status = people.getChildAt(0).findViewById(R.id.tv_status);
        assertEquals(detail.getString(R.string.task_state_unfinish), status.getText().toString());

        people.getChildAt(0).findViewById(R.id.tv_set_finish).performClick();
        String finished = detail.getString(R.string.task_state_finish);
        SignedIn.until(() -> {
            people.measure(0, 0);
            people.layout(0, 0, 1000, 2000);
            return finished.equals(((TextView) people.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        }, 10000);
    }
}
