package zenmeto.cn.xiaohui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.fence.GeoFence;
import com.amap.api.location.AMapLocation;
import com.mikepenz.fastadapter.FastAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.adapter.ClockInHistoryViewModel;
import zenmeto.cn.xiaohui.adapter.ClockInStatus;
import zenmeto.cn.xiaohui.fragment.ClockInFragment;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Attendance: inside the enterprise's clock-in fence, a tap on the clock-in button posts the
 * location to the chat server, and today's list then shows the record the server kept, which the
 * running clock above it leaves alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class AttendanceClockInTest {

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
    public void clockInInsideTheFenceReachesTheServerAndIsListed() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        // the login screen opened the main screen: not the one this test follows
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        long enterprise = ChatServerService.getInstance().getCurrentChatServerId();
        new OkHttpClient().newCall(new Request.Builder().url(server.base + "/standin/attendance_place?chatserver_id=" + enterprise
                + "&radius=300&address=HQ&latitude=31.2304&longitude=121.4737")
                .post(RequestBody.create(null, new byte[0])).build()).execute().close();

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        ARouter.init(app);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/me/attendance").navigation(from);
        // the screen the route opens (other screens the signed-in app opens meanwhile are passed over)
        Intent intent = SignedIn.until(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            return next != null && AttendanceActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }, 10000);
        AttendanceActivity screen = Robolectric.buildActivity(AttendanceActivity.class, intent).setup().get();
        ClockInFragment clockIn = (ClockInFragment) screen.getSupportFragmentManager().findFragmentByTag(AttendanceActivity.CLOCK_IN_TAG);

        // the location SDK's fence tells the app the phone is inside
        app.sendBroadcast(new Intent("com.example.geofence.round").putExtra("event", GeoFence.STATUS_IN));
        ImageView button = clockIn.requireView().findViewById(R.id.ivRound);
        SignedIn.until(button::isEnabled, 10000);
        assertEquals("在考勤范围", ((TextView) clockIn.requireView().findViewById(R.id.tvRangeTip)).getText().toString());
        // the request layer answers the same request again from its last answer for a second: the list the
        // clock-in reloads must not be the one the screen loaded on opening
        long aged = System.currentTimeMillis() + 1500;
        SignedIn.until(() -> System.currentTimeMillis() > aged, 5000);
        button.performClick();

        // and answers the location request
        AMapLocation location = new AMapLocation("gps");
        location.setErrorCode(0);
        location.setLatitude(31.2305);
        location.setLongitude(121.4738);
        location.setAddress("HQ gate");
        clockIn.onLocationReturned(location);

        RecyclerView today = clockIn.requireView().findViewById(R.id.rvList);
        SignedIn.until(() -> today.getAdapter().getItemCount() == 1, 10000);
        ClockInHistoryViewModel record = ((FastAdapter<ClockInHistoryViewModel>) today.getAdapter()).getItem(0);
        assertEquals("HQ gate", record.getAddress());
        assertEquals(ClockInStatus.Normal, record.getStatus());
        assertTrue("no punch time", record.getTime().matches("\\d\\d:\\d\\d:\\d\\d"));

        // the clock ticks on above the list, and the punch keeps its time
        TextView punch = SignedIn.until(() -> today.getChildCount() == 1 ? (TextView) today.getChildAt(0).findViewById(R.id.tvTime) : null, 5000);
        TextView clock = clockIn.requireView().findViewById(R.id.clClockIn).findViewById(R.id.tvTime);
        long ticked = System.currentTimeMillis() + 1500;
        SignedIn.until(() -> System.currentTimeMillis() > ticked, 5000);
        assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("打卡时间: " + record.getTime(), punch.getText().toString());

        // the history tab's month arrows say which way they go
        screen.findViewById(R.id.clTabHistory).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View history = screen.getSupportFragmentManager().findFragmentByTag(AttendanceActivity.HISTORY_TAG).requireView();
        assertTrue(history.findViewById(R.id.ivLeftArrow).isShown());
        assertTrue(ChatServerCalls.texts((View) history.findViewById(R.id.ivLeftArrow).getParent()).contains("上个月"));
        assertTrue(ChatServerCalls.texts((View) history.findViewById(R.id.ivRightArrow).getParent()).contains("下个月"));
    }
}
