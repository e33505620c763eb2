/*
 * Runs two scanned-code flows. In each, ScanResult parses the scanned text into parameters,
 * getTargetHandler picks a handler from them, and the handler starts a screen from a plain
 * Activity; the test builds that screen from the recorded intent. The first text has T=18 with a
 * key k and opens PermissionBindActivity. The second has T=7 with data d and opens
 * BindThirdPartyActivity. Outcomes are read back from the server's JSON endpoints and from the
 * chat server's list of third-party accounts.
 */
package zenmeto.cn.xiaohui.thirdpartyauth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.scan.BindThirdPartyActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;
import zenmeto.cn.xiaohui.scan.ScanResult;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * A third-party system's bind code, scanned, names the system asking for the permission;
 * confirming binds it (the chat server confirms the code's login). A code a system issued for one
 * of its accounts (T=7) shows the account, and saving binds it as a site account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class PermissionBindTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Only Ann exists; the third-party system is registered inside the test.
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Sends a GET with a new OkHttpClient and returns the body's "data" object; getJSONObject
     * throws if it is missing. try-with-resources closes the response.
     */
    private static JSONObject get(String url) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(r.body().string()).getJSONObject("data");
        }
    }

    @Test
    public void confirmingBindsTheNamedSystemAndItsAccountCodeBindsTheAccount() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        // %20 encodes the space, so the system is named "HR Portal"; its id becomes the a
        // parameter of both scanned texts.
        String system = get(server.base + "/standin/thirdparty_system?name=HR%20Portal").getString("id");
        get(server.base + "/connection/send?key=bind-7"); // the code the system shows

        // k repeats the key just registered, so confirming can mark that connection; a is the
        // system id.
        String text = "https://hr.example/bind?T=18&k=bind-7&a=" + system;
        // A plain Activity works as the scanner because the handler only needs a context to start
        // from, and its shadow records the intent.
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new ScanResult(text).getParams();
        // Both callbacks are empty: the test reads only the started intent.
        AbstractScanResultHandler.getTargetHandler(params, scanner).handleResult(params, text, () -> { }, () -> { });
        Intent opened = shadowOf(scanner).getNextStartedActivity();
        PermissionBindActivity bind = Robolectric.buildActivity(PermissionBindActivity.class, opened).setup().get();
        // The expected title is the resource formatted with the system's name, so it also checks
        // the name lookup by id.
        String title = bind.getString(R.string.permission_bind_auth_title, "HR Portal");
        SignedIn.until(() -> title.equals(((TextView) bind.findViewById(R.id.tv_permission_auth_title)).getText().toString()), 10000);

        bind.findViewById(R.id.confirm).performClick();
        // Confirming finishes the screen, so the server's state is read only after isFinishing
        // turns true.
        SignedIn.until(bind::isFinishing, 15000);
        // The check uses the same key, bind-7, that the code carried.
        assertEquals("confirmed", get(server.base + "/connection/check?key=bind-7").getString("state"));

        // a code the system issued for one of its accounts (T=7) binds that account
        String data = get(server.base + "/standin/thirdparty_code?thirdparty_id=" + system
                + "&name=ann.crm&xh=u1&token=crm-token&url=https://hr.example/home").getString("data");

        // d carries the server-issued data unchanged; a is again the system id.
        String code = "https://hr.example/bind?T=7&d=" + data + "&a=" + system;
        Map<String, String> codeParams = new ScanResult(code).getParams();
        AbstractScanResultHandler.getTargetHandler(codeParams, scanner).handleResult(codeParams, code, () -> { }, () -> { });
        // getNextStartedActivity returns the newest intent not yet read, here the one this second
        // handler started.
        BindThirdPartyActivity account = Robolectric.buildActivity(BindThirdPartyActivity.class, shadowOf(scanner).getNextStartedActivity()).setup().get();
        // The username appears only once the screen has resolved the code's data, hence the wait.
        SignedIn.until(() -> "ann.crm".contentEquals(((TextView) account.findViewById(R.id.third_party_login_username)).getText()), 10000);
        assertEquals("HR Portal", ((TextView) account.findViewById(R.id.third_party_name)).getText().toString());

        account.findViewById(R.id.toolbar_save).performClick();
        SignedIn.until(account::isFinishing, 10000);
        // The list comes from the current chat server's API rather than the base URL. Index 0 is
        // read because Ann had no site account before this save.
        JSONObject site = ChatServerCalls.post(ChatServerService.getInstance().getCurrentChatServerApi(), "/business/user/thirdparty/list",
                "token", UserService.getInstance().getCurrentUserToken()).getJSONArray("data").getJSONObject(0);
        assertEquals("ann.crm", site.getString("user_name"));
        assertEquals("HR Portal", site.getString("thirdparty_name"));
        // The saved token is the one given when the code was issued, so the account is bound with
        // that token.
        assertEquals("crm-token", site.getString("user_token"));
    }
}
