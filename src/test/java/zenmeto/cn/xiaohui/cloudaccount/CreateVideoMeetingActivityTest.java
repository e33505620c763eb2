package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.main.FormRows;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Scheduling a meeting, then listing it: the create screen, opened as the meeting tab's
 * add button opens it, names each field beside it, in the order a user fills them, under its bar, and sends its topic and times on "finish"; the meeting list read from the
 * chat server then holds the meeting, not started, with them, its host not in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class CreateVideoMeetingActivityTest {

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
    public void scheduledMeetingIsListed() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        CreateVideoMeetingActivity create = Robolectric.buildActivity(CreateVideoMeetingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateVideoMeetingActivity.class)).setup().get();
        FormRows.assertFilledInOrder("CreateVideoMeetingActivity", create.findViewById(com.lc.library.R.id.llBack),
                create.findViewById(R.id.et_createTopic), create.findViewById(R.id.tv_mettingNum), create.findViewById(R.id.tv_meeting_open),
                create.findViewById(R.id.tv_startTime), create.findViewById(R.id.tv_endTime), create.findViewById(R.id.tv_take_in),
                create.findViewById(R.id.tv_remark));
        ((EditText) create.findViewById(R.id.et_createTopic)).setText("Weekly");
        create.findViewById(com.yunbiaoju.online.R.id.tv_finish).performClick();
        SignedIn.until(create::isFinishing, 20000);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        AtomicReference<List<VideoMeetingBean>> listed = new AtomicReference<>();
        VideoMeetingService.getInstance().videoMeetingList(listed::set, (code, msg) -> { }, "1,2,5");
        SignedIn.until(() -> listed.get() != null, 20000);
        assertEquals(1, listed.get().size());
        VideoMeetingBean meeting = listed.get().get(0);
        assertEquals("Weekly", meeting.getSubject());
        assertEquals(1, meeting.getStatus());
        assertEquals(0, meeting.getHostStatus());
        assertTrue(meeting.getPreEndAt() > meeting.getPreStartAt());
    }
}
