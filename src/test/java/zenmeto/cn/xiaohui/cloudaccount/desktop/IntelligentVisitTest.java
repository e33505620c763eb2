package zenmeto.cn.xiaohui.cloudaccount.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CatchConstant;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.LongitudeAndLatitudeUtil;

/**
 * With the remote-control token the cloud tab keeps, the intelligent-visit screen lists the
 * Xiaozhi terminals of the user's history (before any, its words saying there is none); tapping a free one
 * binds it and logs it in. With no token kept yet, the remote-control host refuses the screen's empty key
 * and the user stays signed in. One location fix reaches every screen waiting for it, and then none
 * waits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class IntelligentVisitTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    @Test
    public void tappingAHistoryTerminalBindsAndLogsItIn() throws Exception {
        CloudTestServer.signIn();
        String session = CloudTestServer.token();
        Robolectric.buildActivity(IntelligentVisitDeskListActivity.class,
                new Intent().putExtra("from", IntelligentVisitDeskListActivity.FROM_MAIN)).setup();
        // the app's toasts show their text in a view of their own; the screen's location toasts follow
        CloudTestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .anyMatch(t -> CloudTestServer.texts(t.getView(), new ArrayList<>()).contains("token无效")));
        assertEquals(session, CloudTestServer.token());

        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        String[] key = new String[1];
        GetXiaohuiListService.getInstance().getXiaozhiAuthToken(t -> key[0] = t.getData(), (c, m) -> key[0] = "");
        CloudTestServer.waitFor(() -> key[0] != null);
        SPUtils.put(app, CatchConstant.getIntelligentKey(), key[0]);
        // no terminal used yet: the history says so
        Activity none = Robolectric.buildActivity(IntelligentVisitDeskListActivity.class,
                new Intent().putExtra("from", IntelligentVisitDeskListActivity.FROM_MAIN)).setup().get();
        TextView noHistory = none.findViewById(R.id.tv_history_null);
        CloudTestServer.waitFor(noHistory::isShown);
        assertEquals(none.getString(R.string.xz_history_empty), noHistory.getText().toString());

        CloudTestServer.get(CloudTestServer.server.base + "/standin/xiaozhi?pdId=PD1&name=Front+desk");
        Thread.sleep(1100); // past the request layer's one-second reuse of the screen's first answer

        Activity visit = Robolectric.buildActivity(IntelligentVisitDeskListActivity.class,
                new Intent().putExtra("from", IntelligentVisitDeskListActivity.FROM_MAIN)).setup().get();
        RecyclerView history = visit.findViewById(R.id.rv_history);
        CloudTestServer.waitFor(() -> history.getChildCount() > 0);
        View row = history.getChildAt(0);
        assertTrue(CloudTestServer.texts(row, new ArrayList<>()).contains("Front desk"));

        row.findViewById(R.id.view_content).performClick();
        CloudTestServer.waitFor(visit::isFinishing);
        JSONObject bound = new JSONObject(okGet("/api/powerdude/getbind", key[0])).getJSONObject("data");
        assertEquals("PD1", bound.getString("pdId"));
        assertEquals(1, bound.getInt("actionType"));

        // the location SDK answers the screens still waiting with one fix: each lists the terminals near it
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setLatitude(31.2305);
        fix.setLongitude(121.4738);
        LongitudeAndLatitudeUtil.getInstance().onLocationChanged(fix);
        RecyclerView.Adapter<?>[] nearby = {((RecyclerView) none.findViewById(R.id.rv_nearxiaozhi)).getAdapter(),
                ((RecyclerView) visit.findViewById(R.id.rv_nearxiaozhi)).getAdapter()};
        CloudTestServer.waitFor(() -> nearby[0].getItemCount() == 1 && nearby[1].getItemCount() == 1);
        // and none waits any more: a later failure empties neither list
        AMapLocation failed = new AMapLocation("gps");
        failed.setErrorCode(12);
        LongitudeAndLatitudeUtil.getInstance().onLocationChanged(failed);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, nearby[0].getItemCount());
        assertEquals(1, nearby[1].getItemCount());
    }

    private static String okGet(String path, String auth) throws Exception {
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(CloudTestServer.server.base + path).header("Authorization", auth).build()).execute()) {
            return r.body().string();
        }
    }
}
