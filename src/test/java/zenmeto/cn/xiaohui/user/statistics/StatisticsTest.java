package zenmeto.cn.xiaohui.user.statistics;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.statistics.markerview.MarkerViewMessageReal;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The usage statistics count today's chat messages: a message a colleague sent shows in
 * today's running total, which another tab's pane replaces.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class StatisticsTest {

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
    public void todaysMessagesAreCounted() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        XMPPTCPConnection peer = ImSession.peer(bob);
        List<String> received = ImSession.received(peer);
        ImSession.peerSays(peer, bob, "m1", "hello");
        ImSession.peerSays(peer, bob, "m2", "lunch?");
        // the stand-in counts a message as it relays it, and then sends its sender a receipt
        ImSession.await("both messages counted", () -> received.stream().filter(m -> m.contains("server_receipt")).count() == 2);

        StatisticsActivity screen = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        TextView today = screen.findViewById(R.id.message_real_total_account_row).findViewWithTag("message_real_count");
        ImSession.await("today's total", () -> "2".equals(today.getText().toString()));
        // the period's arrows each show their word beside them
        assertTrue(ChatServerCalls.texts((View) screen.findViewById(R.id.message_total_previous).getParent()).contains("上一期"));
        assertTrue(ChatServerCalls.texts((View) screen.findViewById(R.id.message_total_next).getParent()).contains("下一期"));
        // a tap on today's line shows that hour's count in the chart's marker, also when the server
        // sent no list for yesterday (the screen then hands the marker an empty one)
        LineChart chart = screen.findViewById(R.id.message_chart_line);
        MarkerViewMessageReal marker = new MarkerViewMessageReal(screen, R.layout.marker_view_message_real);
        marker.setListToday(chart.getData().getDataSets().get(0).getEntries());
        marker.setListYesterday(Collections.emptyList());
        chart.setMarker(marker);
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, chart.getWidth() - 1, 0, 0));
        chart.draw(canvas);
        String shown = ((TextView) marker.findViewById(R.id.text)).getText().toString();
        assertTrue(shown, shown.contains("今日：2"));
        // the task tab's pane takes the message pane's place
        screen.findViewById(R.id.tab_task).performClick();
        org.junit.Assert.assertEquals(false, today.isShown());
        peer.instantShutdown();
    }
}
