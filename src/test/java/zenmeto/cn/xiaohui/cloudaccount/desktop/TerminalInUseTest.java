/*
 * Checks, against the shared test server, that a terminal bound by one user cannot be taken by
 * another. A second account binds PD1 through the remote-control API with its own key. The
 * signed-in user then gets a key, stores it where the visit screen reads it, and taps the terminal
 * in the history list. After the in-use toast, the binding query run with each key shows that the
 * user has no binding and the other account still holds PD1.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CatchConstant;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * A terminal another user holds: the intelligent-visit screen tells the user it is in
 * use and does not take it; it stays with its holder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class TerminalInUseTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    /**
     * Sends one request with the key as its Authorization header and parses the body as JSON. GET
     * goes without a body because OkHttp rejects one for GET; the other methods send an empty JSON
     * object.
     */
    private static JSONObject call(String method, String path, String key) throws Exception {
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(CloudTestServer.server.base + path)
                .header("Authorization", key).method(method, method.equals("GET") ? null : okhttp3.RequestBody.create(null, "{}")).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    @Test
    public void aTerminalInUseIsNotTaken() throws Exception {
        String api = CloudTestServer.signIn();
        CloudTestServer.get(CloudTestServer.server.base + "/standin/xiaozhi?pdId=PD1&name=Front+desk");
        // The second account logs in, and its token is used for the calls made on its behalf.
        String bob = ChatServerCalls.login(api, "13800000001", "secret").getString("token");
        // Exchanges that token for a remote-control key.
        String bobKey = ChatServerCalls.post(CloudTestServer.server.base, "/auth/token", "token", bob).getString("data");
        // The binding comes first, so the terminal is already held when the user taps it.
        call("PUT", "/api/powerdude/bind/PD1", bobKey);

        String[] key = new String[1];
        // On failure the key is set to empty, so the wait below still ends.
        GetXiaohuiListService.getInstance().getXiaozhiAuthToken(t -> key[0] = t.getData(), (c, m) -> key[0] = "");
        CloudTestServer.waitFor(() -> key[0] != null);
        // The key must be stored before the screen is built, since the screen reads it while it
        // sets up.
        SPUtils.put(Robolectric.buildActivity(Activity.class).setup().get(), CatchConstant.getIntelligentKey(), key[0]);
        Activity visit = Robolectric.buildActivity(IntelligentVisitDeskListActivity.class,
                new Intent().putExtra("from", IntelligentVisitDeskListActivity.FROM_MAIN)).setup().get();
        RecyclerView history = visit.findViewById(R.id.rv_history);
        // The history row is loaded asynchronously.
        CloudTestServer.waitFor(() -> history.getChildCount() > 0);
        history.getChildAt(0).findViewById(R.id.view_content).performClick();
        // the app's toasts show their text in a view of their own
        CloudTestServer.waitFor(() -> ShadowToast.getLatestToast() != null && CloudTestServer.texts(
                ShadowToast.getLatestToast().getView(), new java.util.ArrayList<>()).contains("小智使用中"));

        // The user's own binding query returns no data, so nothing was bound to them.
        assertEquals(false, call("GET", "/api/powerdude/getbind", key[0]).has("data"));
        // The other account's binding is unchanged.
        assertEquals("PD1", call("GET", "/api/powerdude/getbind", bobKey).getJSONObject("data").getString("pdId"));
    }
}
