/*
 * Adds a second enterprise beside the signed-in user's, turns on user.auto.register for it and
 * adds the same mobile to its domain. It then opens ApplyJoinDomainActivity for that domain with
 * the extras a domain code would bring and taps confirm. The test waits for the refusal toast that
 * points at association. It then checks that the screen stays open, that the current chat server
 * is still the first one, and that the association list there holds one entry. onMainScreen runs
 * first so the profile's mobile has loaded before the application is sent.
 */
package zenmeto.cn.xiaohui.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Applying to join with a mobile already in the other enterprise: the application to join is refused (430) and the
 * user is pointed at associating that account; nothing is associated and the user stays where they are.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ApplyJoinDomainTakenTest {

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
    public void aMobileAlreadyThereIsPointedAtAssociation() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        onMainScreen();
        // Kept to show below that a refused application leaves the current chat server unchanged.
        long acme = ChatServerService.getInstance().getCurrentChatServerId();
        JSONObject beta = ChatServerCalls.post(server.base, "/standin/enterprise", "name", "Beta", "domain", "beta").getJSONObject("data");
        // The setting is keyed by the chatserver_id that the enterprise call returned.
        ChatServerCalls.post(server.base, "/standin/sys_prop", "chatserver_id", beta.getString("chatserver_id"), "key", "user.auto.register", "value", "true");
        // Puts the signed-in mobile into the second domain, which is why the application to join
        // is refused.
        ChatServerCalls.post(server.base, "/standin/user", "mobile", "13800000000", "nick_name", "Ann B", "domain", "beta");

        // as DomainPromotionHandler opens it for a domain code
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyJoinDomainActivity.class)
                .putExtra("domain", "beta").putExtra("csId", beta.getLong("chatserver_id"))
                .putExtra("url", beta.getString("chatserver_api")).putExtra("imUserName", "").putExtra("s", "1");
        ApplyJoinDomainActivity join = Robolectric.buildActivity(ApplyJoinDomainActivity.class, intent).setup().get();
        // btn_ok sends the application to join.
        join.findViewById(R.id.btn_ok).performClick();
        // the app's toasts show their text in a view of their own
        String tip = "手机号码13800000000已加入域名beta,可到”关联账号“界面进行关联。";
        // The tip is searched among all texts in the toast's own view and polled for up to 10 s,
        // because it appears only after the server answers.
        SignedIn.until(() -> ShadowToast.getLatestToast() != null
                && CloudTestServer.texts(ShadowToast.getLatestToast().getView(), new ArrayList<>()).contains(tip), 10000);
        assertFalse(join.isFinishing());
        assertEquals(acme, ChatServerService.getInstance().getCurrentChatServerId());
        // The association list is read from the current chat server with the current user's token,
        // both unchanged by the refusal.
        JSONObject list = ChatServerCalls.post(ChatServerService.getInstance().getCurrentChatServer().getChatServerApi(),
                "/business/user/associate/list", "token", UserService.getInstance().getCurrentUserToken());
        // A count of one shows that the refusal added no association; the list's JSON is the
        // failure message.
        assertEquals(list.toString(), 1, list.getJSONArray("data").length());
    }

    /** The screen the login hands on to, where the user scans from: it loads the profile (the mobile). */
    private static void onMainScreen() throws Exception {
        // Polls started activities until an intent for MainActivity turns up and skips any other
        // started activity.
        Intent home = SignedIn.until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }, 10000);
        Robolectric.buildActivity(MainActivity.class, home).setup();
        // The mobile becoming non-empty marks the profile load as done, which the join screen
        // needs before it is opened.
        SignedIn.until(() -> !TextUtils.isEmpty(UserService.getInstance().getCurrentUser().getMobile()), 10000);
        ChatServerCalls.forgetStarted();
    }
}
