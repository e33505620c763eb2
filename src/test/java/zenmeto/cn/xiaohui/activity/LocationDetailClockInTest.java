/*
 * Signs a user into a local chat server and registers a 300 m clock-in place for the enterprise.
 * It then opens the location screen, reports the phone inside the fence and feeds the clock-in a
 * location fix. The screen has to finish with RESULT_OK, and the server's attendance records have
 * to include the fix's address.
 */
package zenmeto.cn.xiaohui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.fence.GeoFence;
import com.amap.api.location.AMapLocation;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The location screen loads the enterprise's clock-in place, shows the fence status, and a
 * clock-in with a fix inside the fence reaches the chat server and closes the screen with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class LocationDetailClockInTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Only the enterprise is created here; the user account is added in the test itself before
        // signing in.
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void clockInInsideTheFenceIsKeptAndReturnsOk() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        ImSession.signIn(server, "13800000000");
        // The fix sent later is 0.0001° off in both latitude and longitude. At latitude 31.23 that
        // is roughly 11 m north and 9.5 m east, about 15 m in all, well inside the 300 m radius.
        ImSession.post(server.base + "/standin/attendance_place", "chatserver_id",
                String.valueOf(ChatServerService.getInstance().getCurrentChatServerId()),
                "radius", "300", "address", "HQ", "latitude", "31.2304", "longitude", "121.4737");
        // Only fine location is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        LocationDetailActivity screen = Robolectric.buildActivity(LocationDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocationDetailActivity.class)).setup().get();
        View clockIn = screen.findViewById(R.id.tvClockIn);
        // The clock-in button becomes visible only after the place has loaded, so waiting on it
        // orders the fence broadcast after the load.
        ImSession.await("the clock-in place", () -> clockIn.getVisibility() == View.VISIBLE);
        // The fence status is sent as the broadcast the screen's fence receiver listens for, with
        // STATUS_IN under the SDK's fence status key.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.example.geofence.round")
                .putExtra(GeoFence.BUNDLE_KEY_FENCESTATUS, GeoFence.STATUS_IN));
        ImSession.await("inside the fence", () -> "在范围内".equals(((TextView) screen.findViewById(R.id.tvStatus)).getText().toString()));
        clockIn.performClick();
        // the location SDK's answer to the clock-in's request
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setLatitude(31.2305);
        fix.setLongitude(121.4738);
        fix.setAddress("HQ gate");
        // The click asks for a location that never arrives under Robolectric, so the answer is
        // delivered directly.
        screen.onLocationReturned(fix, true);

        ImSession.await("the screen closing", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String token = UserService.getInstance().getCurrentUserToken();
        // The records are queried through the current chat server's own API base with the
        // signed-in token. The address text appears only if the punch was stored.
        String api = ChatServerService.getInstance().getCurrentChatServer().getChatServerApi();
        assertTrue(ImSession.post(api + "/business/user/attendance/card", "token", token).toString().contains("HQ gate"));
    }
}
