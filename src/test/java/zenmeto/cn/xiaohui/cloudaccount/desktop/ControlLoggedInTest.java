package zenmeto.cn.xiaohui.cloudaccount.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.CloudAccountStandAloneActivity;
import zenmeto.cn.xiaohui.cloudaccount.CatchConstant;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo;

/**
 * The terminal the user is logged in on, as the cloud tab's control-login card opens it:
 * locking its screen shows "unlock" next; logging out unbinds it and closes the screen. Opened with no
 * remote-control token kept, the host refuses the empty key and the user stays signed in. The cloud
 * tab's control-login list shows the terminal and a desktop without its empty words; a user with
 * neither sees them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ControlLoggedInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    private static JSONObject call(String method, String path, String key, String json) throws Exception {
        okhttp3.RequestBody body = json == null ? null : okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json);
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(CloudTestServer.server.base + path).header("Authorization", key).method(method, body).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    @Test
    public void lockThenLogOutOfTheTerminal() throws Exception {
        String api = CloudTestServer.signIn();
        CloudTestServer.get(CloudTestServer.server.base + "/standin/xiaozhi?pdId=PD1&name=Front+desk");
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        String[] key = new String[1];
        GetXiaohuiListService.getInstance().getXiaozhiAuthToken(t -> key[0] = t.getData(), (c, m) -> key[0] = "");
        CloudTestServer.waitFor(() -> key[0] != null);
        // bound and logged in from the intelligent-visit screen
        call("PUT", "/api/powerdude/bind/PD1", key[0], "{}");
        call("POST", "/api/powerdude/command", key[0], "{\"process\":\"xiaozhi\",\"command\":\"login\"}");

        XiaozhiMessagePojo[] card = new XiaozhiMessagePojo[1];
        GetXiaohuiListService.getInstance().getConnectXiaoZhiInfo(key[0], p -> card[0] = p, null);
        CloudTestServer.waitFor(() -> card[0] != null);
        String session = CloudTestServer.token();
        Activity keyless = Robolectric.buildActivity(ControlLoggedInActivity.class,
                new Intent().putExtra("info", (java.io.Serializable) card[0])).setup().get();
        long answered = System.currentTimeMillis() + 2000; // the screen shows nothing of the refusal
        CloudTestServer.waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals(session, CloudTestServer.token());
        assertFalse(keyless.isFinishing());

        SPUtils.put(app, CatchConstant.getIntelligentKey(), key[0]);
        // the cloud tab's control-login list: the terminal and a desktop, without its empty words
        CloudTestServer.post(api, "/business/user/desktop/add", "name", "Office PC", "ip", "10.0.0.5", "port", "3389",
                "username", "ann", "password", "pw");
        Intent tab = new Intent().putExtra("type", "remote_control");
        Activity listed = Robolectric.buildActivity(CloudAccountStandAloneActivity.class, tab).setup().get();
        CloudTestServer.waitFor(() -> CloudTestServer.texts(listed.findViewById(R.id.desktop_list), new ArrayList<>())
                .containsAll(Arrays.asList("Front desk", "Office PC")));
        assertFalse(listed.findViewById(R.id.list_background).isShown());

        Activity control = Robolectric.buildActivity(ControlLoggedInActivity.class,
                new Intent().putExtra("info", (java.io.Serializable) card[0]).putExtra("pid", (String) null)).setup().get();
        TextView lock = control.findViewById(R.id.tv_screen_lock);
        CloudTestServer.waitFor(() -> "Front desk".equals(((TextView) control.findViewById(R.id.tv_remark)).getText().toString()));
        assertEquals(control.getString(R.string.click_to_lock), lock.getText().toString());

        control.findViewById(R.id.ll_screen_lock).performClick();
        CloudTestServer.waitFor(() -> control.getString(R.string.click_to_unlock).equals(lock.getText().toString()));
        assertEquals(4, call("GET", "/api/powerdude/getbind", key[0], null).getJSONObject("data").getInt("actionType"));

        control.findViewById(R.id.ll_login_out).performClick();
        CloudTestServer.waitFor(control::isFinishing);
        assertEquals(false, call("GET", "/api/powerdude/getbind", key[0], null).has("data"));

        // Bob has no terminal and no desktop: the tab shows its empty words
        CloudTestServer.signIn("13800000001");
        Activity none = Robolectric.buildActivity(CloudAccountStandAloneActivity.class, tab).setup().get();
        CloudTestServer.waitFor(() -> none.findViewById(R.id.ll_empty) != null && none.findViewById(R.id.ll_empty).isShown());
    }
}
