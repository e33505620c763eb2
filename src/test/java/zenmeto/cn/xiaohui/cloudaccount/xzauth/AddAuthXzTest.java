package zenmeto.cn.xiaohui.cloudaccount.xzauth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CatchConstant;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.IntelligentVisitDeskListActivity;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * Job 75: a device authorization for direct login: the user names it, picks the terminal on the
 * intelligent-visit picker, confirms, and the chat server holds the authorization for that terminal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class AddAuthXzTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    @Test
    public void authorizeDirectLoginOnAPickedTerminal() throws Exception {
        String api = CloudTestServer.signIn();
        CloudTestServer.get(CloudTestServer.server.base + "/standin/xiaozhi?pdId=PD1&name=Front+desk");
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        String[] key = new String[1];
        GetXiaohuiListService.getInstance().getXiaozhiAuthToken(t -> key[0] = t.getData(), (c, m) -> key[0] = "");
        CloudTestServer.waitFor(() -> key[0] != null);
        SPUtils.put(app, CatchConstant.getIntelligentKey(), key[0]);

        Activity add = Robolectric.buildActivity(AddAuthXzActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.etAuthTitleVal)).setText("Visitors");
        add.findViewById(R.id.tv_select_auth_xz).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(IntelligentVisitDeskListActivity.class, pick).setup().get();
        RecyclerView history = picker.findViewById(R.id.rv_history);
        CloudTestServer.waitFor(() -> history.getChildCount() > 0);
        history.getChildAt(0).findViewById(R.id.view_content).performClick();
        shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Front desk", ((TextView) add.findViewById(R.id.tv_select_auth_xz)).getText().toString());

        add.findViewById(R.id.tv_toolbar_finish).performClick();
        CloudTestServer.waitFor(add::isFinishing);
        JSONObject grant = CloudTestServer.post(api, "/business/user/powerdevice/list").getJSONArray("data").getJSONObject(0);
        assertEquals("PD1", grant.getString("pdid"));
        assertEquals("Visitors", grant.getString("subject"));
    }
}
