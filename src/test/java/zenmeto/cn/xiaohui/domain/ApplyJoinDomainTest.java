package zenmeto.cn.xiaohui.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.scan.ScanActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * A scanned promotion code of another enterprise, where the user has no account, offers to
 * join it; OK registers the user's mobile there, associates the new account and switches to it.
 * Closed before the enterprise's logo arrives, the screen loads nothing and the user stays signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ApplyJoinDomainTest {

    /**
     * Shared by every test in the class: startServer creates it and stopServer stops it.
     */
    private static StandInProcess server;
    /**
     * The "data" object returned when Beta is created; the test reads its chatserver_id and
     * chatserver_api from it.
     */
    private static JSONObject beta;
    /**
     * Id of Beta's domain QR code, sent as the u parameter of the scanned string.
     */
    private static String qrId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
        // A second enterprise where the seeded user, known only to Acme, has no account.
        beta = ChatServerCalls.post(server.base, "/standin/enterprise", "name", "Beta", "domain", "beta").getJSONObject("data");
        String betaId = beta.getString("chatserver_id");
        // Sets Beta's user.auto.register property to "true", which the scenario needs for OK to
        // register the mobile there.
        ChatServerCalls.post(server.base, "/standin/sys_prop", "chatserver_id", betaId, "key", "user.auto.register", "value", "true");
        qrId = ChatServerCalls.post(server.base, "/standin/domain_qrcode", "chatserver_id", betaId, "position", "1")
                .getJSONObject("data").getString("id");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void scannedCodeOfAnotherEnterpriseJoinsIt() throws Exception {
        // Signs in to Acme with the mobile seeded in startServer.
        SignedIn.logIn(server.base, "13800000000");
        long betaId = beta.getLong("chatserver_id");
        String api = beta.getString("chatserver_api");
        // the join screen closed before Beta's logo arrives loads nothing, and the user stays signed in
        Robolectric.buildActivity(ApplyJoinDomainActivity.class, new Intent().putExtra("csId", betaId)
                .putExtra("domain", "beta").putExtra("url", api)).create().destroy();
        // the same lookup, asked after the screen's, answers after it
        java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean();
        ChatServerService.getInstance().getChatServerInfo(betaId, info -> answered.set(true), (failCode, msg) -> { });
        // Waits up to 10 s for the callback to set the flag.
        SignedIn.until(answered::get, 10000);
        // Twenty rounds of idling with 25 ms pauses, about half a second, let main-thread work
        // posted by the destroyed screen's reply run before the token is checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A non-empty token shows that the destroyed screen's late reply did not sign the user
        // out.
        assertFalse(TextUtils.isEmpty(UserService.getInstance().getCurrentUserToken()));

        // Consumes the login's start of the main screen and waits for the profile mobile, which
        // the join screen registers with.
        onMainScreen();
        // Gives api + "/h5?T=33&d=beta&c=<betaId>&url=<api, URL-encoded>&s=1&u=<qrId>"; the url
        // value is encoded because it carries ':' and '/'.
        String code = api + "/h5?T=33&d=beta&c=" + betaId + "&url=" + URLEncoder.encode(api, "UTF-8") + "&s=1&u=" + qrId;

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        scan.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        // Polls the scanner's started intents for up to 10 s, since the scan is handled
        // asynchronously.
        Intent apply = SignedIn.until(() -> shadowOf(scan).getNextStartedActivity(), 10000);
        assertEquals(ApplyJoinDomainActivity.class.getName(), apply.getComponent().getClassName());
        assertTrue(scan.isFinishing());

        // Building the screen from the captured intent runs it with exactly the extras the scanner
        // produced.
        ApplyJoinDomainActivity join = Robolectric.buildActivity(ApplyJoinDomainActivity.class, apply).setup().get();
        assertEquals("beta", ((TextView) join.findViewById(R.id.tv_domain)).getText().toString());
        join.findViewById(R.id.btn_ok).performClick();
        // Registering, associating and switching take several server round trips, so up to 20 s is
        // allowed.
        SignedIn.until(join::isFinishing, 20000);

        assertEquals(betaId, ChatServerService.getInstance().getCurrentChatServerId());
        String token = UserService.getInstance().getCurrentUserToken();
        // Asks Beta's api directly which mobile the new token belongs to.
        assertEquals("13800000000", ChatServerCalls.post(api, "/business/user/get", "token", token).getString("mobile"));
        JSONObject list = ChatServerCalls.post(api, "/business/user/associate/list", "token", token);
        // Two entries mean the Acme and Beta accounts are linked; the list's JSON serves as the
        // failure message.
        assertEquals(list.toString(), 2, list.getJSONArray("data").length());
    }

    /** The screen the login hands on to, where the user scans from: it loads the profile (the mobile). */
    private static void onMainScreen() throws Exception {
        // Each poll pops one started intent and discards any that is not MainActivity.
        Intent home = SignedIn.until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }, 10000);
        Robolectric.buildActivity(MainActivity.class, home).setup();
        SignedIn.until(() -> !TextUtils.isEmpty(UserService.getInstance().getCurrentUser().getMobile()), 10000);
        ChatServerCalls.forgetStarted();
    }
}
