package zenmeto.cn.xiaohui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.selectenterprises.SelectEnterprisesActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Logging in with account + password: the password goes out RSA-encrypted with the server's
 * key, and the login finishes as the SMS one does, with the account as the current user. An account
 * in several enterprises, none the default, picks one on the enterprise picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class AccountLoginTest {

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
    public void accountAndPasswordLogIn() throws Exception {
        SignedIn.deviceWithMemoryToSpare();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.findViewById(R.id.ivAppIcon).isShown());
        login.findViewById(R.id.tv_account_login).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // a tap later: ButterKnife takes one click per frame
        // the password row takes the SMS code's place
        assertTrue(login.findViewById(R.id.etPwd).isShown());
        assertFalse(login.findViewById(R.id.etCode).isShown());
        SignedIn.submitPassword(login, "13800000000", "secret");

        SignedIn.until(login::isFinishing, 20000);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra(LoginActivity.LOGIN_RESULT_EXTRA, false));
        assertEquals("Ann", SignedIn.until(() -> UserService.getInstance().getCurrentUserDao().get(UserService.NICKNAME), 10000));

        // an account in two enterprises, neither the default: the picker lists both, the first marked as
        // recently logged in
        ChatServerCalls.post(server.base, "/standin/enterprise", "name", "Beta", "domain", "beta");
        for (String domain : new String[]{"acme", "beta"}) {
            ChatServerCalls.post(server.base, "/standin/user", "mobile", "13700000000", "password", "pw", "nick_name", "Bo", "domain", domain);
        }
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.tv_account_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SignedIn.submitPassword(again, "13700000000", "pw");
        Intent pick = SignedIn.until(() -> SignedIn.nextStarted(SelectEnterprisesActivity.class), 20000);
        SelectEnterprisesActivity picker = Robolectric.buildActivity(SelectEnterprisesActivity.class, pick).setup().get();
        RecyclerView rows = picker.findViewById(R.id.rvEnterprises);
        SignedIn.until(() -> rows.getChildCount() == 2, 5000);
        TextView badge = rows.getChildAt(0).findViewById(R.id.tvRecentlyLogin);
        assertTrue(badge.isShown());
        assertEquals("最近登录", badge.getText().toString());
        assertFalse(rows.getChildAt(1).findViewById(R.id.tvRecentlyLogin).isShown());
    }
}
