/*
 * Creates a meeting that has not ended, then opens ShareInfo2VideoMeetingActivity for desktop
 * material "42". The screen lists the user's meetings. The test lays out the list, clicks the
 * single row and checks that the adapter's selection is the created meeting. Pressing finish
 * shares the material, and the test waits for the screen to close.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Sharing a desktop into a meeting: the desktop's "share to meeting" lists my meetings that
 * haven't ended; the one I tick gets the desktop as material, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ShareInfo2VideoMeetingActivityTest {

    /**
     * One server process is shared by the class's test.
     */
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
    public void tickedMeetingGetsTheDesktop() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        // Failure stores "failed " plus the message, so the wait ends and the id comparison below
        // fails with that text.
        AtomicReference<String> meetingId = new AtomicReference<>();
        // The meeting starts a minute ahead and ends an hour ahead, so it counts as not ended.
        VideoMeetingService.getInstance().addVideoMeeting("Weekly", -1, "", "", 0, System.currentTimeMillis() + 60_000,
                System.currentTimeMillis() + 3_600_000, "", (uuid, id) -> meetingId.set(id), (code, msg) -> meetingId.set("failed " + msg));
        SignedIn.until(() -> meetingId.get() != null, 20000);

        // The type extra is 1 with material id "42"; the screen shares this material into the
        // meeting picked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareInfo2VideoMeetingActivity.class)
                .putExtra("type", 1).putExtra("key_material_id", "42");
        ShareInfo2VideoMeetingActivity share = Robolectric.buildActivity(ShareInfo2VideoMeetingActivity.class, intent).setup().get();
        RecyclerView list = share.findViewById(R.id.recycler_view);
        // Meetings load asynchronously; the test waits for exactly one row.
        SignedIn.until(() -> list.getAdapter().getItemCount() == 1, 20000);
        // The list is measured and laid out at 1000 by 2000 so its first row is bound; without it
        // the view holder lookup would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tick is read back from the adapter's selection and compared with the id the create
        // call returned.
        assertEquals(meetingId.get(), String.valueOf(share.shareInfo2VMAdapter.getSelectInfo().getId()));

        share.findViewById(R.id.tv_finish).performClick();
        // Finish sends the share; the screen closing is the sign it completed.
        SignedIn.until(share::isFinishing, 20000);
    }
}
