/*
 * Associates an account end to end. Ann of enterprise acme logs in, and a user in a second
 * enterprise, beta, is created on the local server before the class. The test opens the associated
 * accounts screen through its ARouter path and follows each started intent by hand into
 * AddAssociateActivity. It fills in the domain, account and password and submits. Finally it asks
 * the chat server's associate list, using the current token, whether the beta account is listed.
 */
package zenmeto.cn.xiaohui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * From the associated accounts screen the user adds the account of another enterprise
 * (its domain, account and password); the chat server then lists it among the user's accounts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class AddAssociateTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
        // Beta and its user with mobile 13900000000 are created through the server's HTTP
        // endpoints, so the account to associate lives in a different enterprise from Ann's login.
        ChatServerCalls.post(server.base, "/standin/enterprise", "name", "Beta", "domain", "beta");
        ChatServerCalls.post(server.base, "/standin/user", "mobile", "13900000000", "password", "b3ta", "nick_name", "Ann B", "domain", "beta");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void anotherEnterprisesAccountIsAssociated() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        // Called before navigating, so the next started activity read below is expected to be the
        // one ARouter opens.
        ChatServerCalls.forgetStarted();
        ARouter.getInstance().build("/cloud/associate_account").navigation();
        // ARouter starts the screen from the application, so the intent is read from the
        // application's shadow, polling for up to 5 s.
        Intent open = SignedIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 5000);
        AssociateAccountActivity accounts = Robolectric.buildActivity(AssociateAccountActivity.class, open).setup().get();
        accounts.findViewById(R.id.associate).performClick();
        // The associate button starts AddAssociateActivity for a result, and that result is
        // checked at the end.
        Intent add = shadowOf(accounts).getNextStartedActivityForResult().intent;
        AddAssociateActivity associate = Robolectric.buildActivity(AddAssociateActivity.class, add).setup().get();

        // JsonRestRequest answers a GET to a path it asked within 1 s from that answer, whatever the query: the
        // session's own enterprise lookups (chatserver/get?company_name=acme) must be past before beta's
        long quiet = System.currentTimeMillis() + 1500;
        // Waits until 1.5 s have passed, with a 3 s limit on the wait.
        SignedIn.until(() -> System.currentTimeMillis() > quiet, 3000);
        ((EditText) associate.findViewById(R.id.company_domain)).setText("beta");
        // the screen hides the app's icon, and the password row takes the SMS code's place
        assertFalse(associate.findViewById(R.id.ivAppIcon).isShown());
        // The password row is hidden at first and appears only after the switch to account login
        // below.
        assertFalse(associate.findViewById(R.id.etPwd).isShown());
        associate.findViewById(R.id.tv_account_login).performClick();
        // Runs the main-thread work queued by the click before the rows are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(associate.findViewById(R.id.etPwd).isShown());
        assertFalse(associate.findViewById(R.id.etCode).isShown());
        ((EditText) associate.findViewById(R.id.mobile)).setText("13900000000");
        ((EditText) associate.findViewById(R.id.etPwd)).setText("b3ta");
        // Submits the association, then waits up to 20 s for the screen to finish.
        associate.findViewById(R.id.login_submit_btn).performClick();
        SignedIn.until(associate::isFinishing, 20000);

        // The list is asked for directly at the current chat server's API address, using the token
        // of the logged-in user, rather than through any screen.
        JSONObject list = ChatServerCalls.post(ChatServerService.getInstance().getCurrentChatServer().getChatServerApi(),
                "/business/user/associate/list", "token", UserService.getInstance().getCurrentUserToken());
        assertTrue(list.toString(), list.toString().contains("Ann B"));
        // The finished screen's result must carry action_code 22; getIntExtra gives 0 if the extra
        // is missing.
        assertEquals(22, shadowOf(associate).getResultIntent().getIntExtra("action_code", 0));
    }
}
