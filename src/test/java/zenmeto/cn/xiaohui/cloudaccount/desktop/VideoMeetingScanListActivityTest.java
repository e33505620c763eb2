/*
 * Runs the meeting material list end to end against a StandInProcess server started once for the
 * class. The test logs in and adds a desktop over HTTP. It creates a meeting through
 * VideoMeetingService, then opens VideoMeetingScanListActivity with the extras a scanned meeting
 * code carries. Views come from row, which forces a layout, and list entries come from item, which
 * reads the adapter. Each tap on the share switch is followed by polling the adapter and then
 * reopening the screen, so every state is checked again from a fresh load.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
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

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.Meeting1025Adapter;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The meeting's QR code, scanned (share my material into the meeting): the scanned code's
 * meeting, member and chat server open the material list, which lists my desktop from the meeting
 * API; its switch shares it into the meeting (share4qr) and, pressed again, takes it out (close4qr),
 * as the list read again from the server shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class VideoMeetingScanListActivityTest {

    /**
     * Shared by every test in the class: startServer creates it once and stopServer stops it after
     * the last test.
     */
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server with one enterprise and one user; the test later logs in with that
        // user's number through SignedIn.logIn.
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Measures and lays out the list at an exact 1000 by 4000 px so the RecyclerView creates child
     * views without a real window. It returns the first child whose tv_title equals title, or
     * null. Only rows that fit in 4000 px exist as children, so a row further down is not found.
     */
    private static View row(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(com.yunbiaoju.online.R.id.tv_title);
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Searches the adapter's backing list rather than the views, skipping entries whose meeting is
     * null, so a changed share flag is seen before any relayout; it returns null when no name
     * matches.
     */
    private static Meeting1025Adapter.MeetingInfo item(Meeting1025Adapter adapter, String name) {
        for (Meeting1025Adapter.MeetingInfo info : adapter.getList()) {
            if (info.meeting != null && name.equals(info.meeting.getName())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Builds the activity through setup, then waits up to 20 s for the "Office PC" entry because
     * the list loads asynchronously. It can only succeed after that desktop exists on the server.
     */
    private static RecyclerView open(Intent intent) throws Exception {
        VideoMeetingScanListActivity activity = Robolectric.buildActivity(VideoMeetingScanListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        SignedIn.until(() -> item((Meeting1025Adapter) list.getAdapter(), "Office PC") != null, 20000);
        return list;
    }

    @Test
    public void scannedMeetingSharesAndClosesMyDesktop() throws Exception {
        // Must come first: the user, token and chat server API read next all come from this login.
        SignedIn.logIn(server.base, "13800000000");
        User ann = UserService.getInstance().getCurrentUser();
        String token = UserService.getInstance().getCurrentUserToken();
        String api = ChatServerService.getInstance().getCurrentChatServer().getChatServerApi();
        // Adds the desktop straight through the chat server API with the session token; the name's
        // space is sent encoded as %20.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(api + "/business/user/desktop/add?token=" + token + "&name=Office%20PC").build()).execute()) {
            assertEquals(200, r.code());
        }
        AtomicReference<String> meetingId = new AtomicReference<>();
        // The meeting runs from now to one hour later (3_600_000 ms). Both callbacks set
        // meetingId, so the wait ends on failure too; a "failed …" value then makes Long.parseLong
        // below throw.
        VideoMeetingService.getInstance().addVideoMeeting("Weekly", -1, "", "", 0, System.currentTimeMillis(),
                System.currentTimeMillis() + 3_600_000, "", (uuid, id) -> meetingId.set(id), (code, msg) -> meetingId.set("failed " + msg));
        SignedIn.until(() -> meetingId.get() != null, 20000);

        // the code T=34 carries k (meeting), u (member) and c (chat server), handed on as AbstractScanResultHandler does
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoMeetingScanListActivity.class)
                .putExtra("subject_id", Long.parseLong(meetingId.get())).putExtra("username", ann.getImUser())
                .putExtra("id", ann.getChatServerId());
        RecyclerView list = open(intent);
        Meeting1025Adapter adapter = (Meeting1025Adapter) list.getAdapter();
        // A freshly added desktop starts unshared in the meeting.
        assertFalse(item(adapter, "Office PC").meeting.isShare());

        View desktop = row(list, "Office PC");
        assertNotNull(desktop);
        // The click goes to the fl_check container, not the box itself; the test then waits until
        // the adapter entry's share flag turns true.
        desktop.findViewById(R.id.fl_check).performClick();
        SignedIn.until(() -> item(adapter, "Office PC").meeting.isShare(), 20000);
        // scanned again: the server has it shared
        RecyclerView again = open(intent);
        // This is a new activity whose list came from the server, so a checked box shows the share
        // was stored there.
        assertTrue(((CheckBox) row(again, "Office PC").findViewById(R.id.cb_check)).isChecked());

        // A second click on the reopened screen's row takes the desktop out of the meeting again.
        row(again, "Office PC").findViewById(R.id.fl_check).performClick();
        Meeting1025Adapter againAdapter = (Meeting1025Adapter) again.getAdapter();
        SignedIn.until(() -> !item(againAdapter, "Office PC").meeting.isShare(), 20000);
        // A third fresh load confirms the server now reports the desktop as unshared.
        assertFalse(item((Meeting1025Adapter) open(intent).getAdapter(), "Office PC").meeting.isShare());
    }
}
