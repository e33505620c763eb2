package zenmeto.cn.xiaohui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 3: log in with account + password: the password goes out RSA-encrypted with the server's
 * key, and the login finishes as the SMS one does, with the account as the current user.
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
        login.findViewById(R.id.tv_account_login).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // a tap later: ButterKnife takes one click per frame
        ((EditText) login.findViewById(R.id.mobile)).setText("13800000000");
        ((EditText) login.findViewById(R.id.etPwd)).setText("secret");
        ((CheckBox) login.findViewById(R.id.cb_isSelected)).setChecked(true);
        login.findViewById(R.id.login_submit_btn).performClick();

        SignedIn.until(login::isFinishing, 20000);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra(LoginActivity.LOGIN_RESULT_EXTRA, false));
        assertEquals("Ann", SignedIn.until(() -> UserService.getInstance().getCurrentUserDao().get(UserService.NICKNAME), 10000));
    }
}
