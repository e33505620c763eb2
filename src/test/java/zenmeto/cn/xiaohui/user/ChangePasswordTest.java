package zenmeto.cn.xiaohui.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.message.AccountSecurityActivity;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * From account security the user changes the password: the phone check screen (titled
 * for it) refuses a wrong SMS code and stays open, takes the right one, then the new password is
 * set on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ChangePasswordTest {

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
    public void thePasswordIsChangedAfterThePhoneCheck() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        String loginCode = SignedIn.smsCode(server.base, "13800000000");
        boolean[] profile = {false}; // the Me tab loads the profile (the mobile among it) as it opens
        UserApiService.getInstance().loadUserInfo(() -> profile[0] = true, (code, msg) -> { });
        SignedIn.until(() -> profile[0], 20000);
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        security.findViewById(R.id.clPassword).performClick();

        ValidateMobileActivity validate = Robolectric.buildActivity(ValidateMobileActivity.class,
                SignedIn.until(() -> SignedIn.nextStarted(ValidateMobileActivity.class), 10000)).setup().get(); // the route runs its interceptors first
        assertEquals(validate.getString(R.string.resetpwd), ((TextView) validate.findViewById(R.id.tvTitle)).getText().toString());
        validate.findViewById(R.id.btnValidCode).performClick();
        String code = SignedIn.until(() -> {
            String c = SignedIn.smsCode(server.base, "13800000000");
            return c != null && !c.equals(loginCode) ? c : null;
        }, 10000);
        // a wrong code is refused with the server's message and the screen stays open for the right one
        int toasts = ShadowToast.shownToastCount();
        ((TextView) validate.findViewById(R.id.etValidCodeInput)).setText(code.equals("000000") ? "111111" : "000000");
        validate.findViewById(R.id.btnNext).performClick();
        SignedIn.until(() -> validate.isFinishing() || ShadowToast.shownToastCount() > toasts, 10000);
        assertEquals(false, validate.isFinishing());
        ((TextView) validate.findViewById(R.id.etValidCodeInput)).setText(code);
        validate.findViewById(R.id.btnNext).performClick();
        Intent change = SignedIn.until(() -> SignedIn.nextStarted(ChangePasswordActivity.class), 10000);

        ChangePasswordActivity password = Robolectric.buildActivity(ChangePasswordActivity.class, change).setup().get();
        long keyWait = System.currentTimeMillis() + 1500; // the password key is fetched as the screen opens
        SignedIn.until(() -> System.currentTimeMillis() > keyWait, 3000);
        ((TextView) password.findViewById(R.id.newPwdInput)).setText("n3w-secret");
        password.findViewById(R.id.btnComplete).performClick();
        // on the server's yes the session ends and the screen closes; a refusal leaves it open
        SignedIn.until(password::isFinishing, 10000);
        assertEquals("", String.valueOf(UserService.getInstance().getCurrentUserToken()).replace("null", ""));
    }
}
