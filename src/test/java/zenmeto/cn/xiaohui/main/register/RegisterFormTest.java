/*
 * Checks the register form's layout in Robolectric against a StandInProcess server with one
 * enterprise and no user. The test clicks the login screen's register link and builds the
 * RegisterActivity that the click started. It then hands the back bar and the five fields to
 * FormRows for the order check.
 */
package zenmeto.cn.xiaohui.main.register;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.FormRows;
import zenmeto.cn.xiaohui.main.LoginActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Registering an account: the login screen's register link opens the form, which names each
 * field beside it, in the order a user fills them, under its bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class RegisterFormTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // No --user is given, because the form is only laid out here and no account is needed.
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void registerFormNamesItsFields() throws Exception {
        // Grants the manifest's permissions and starts its providers before the login screen is
        // built.
        SignedIn.device();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        // nextStarted passes over any other screens that were started, and it asserts that
        // RegisterActivity is declared in the manifest.
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class, SignedIn.nextStarted(RegisterActivity.class)).setup().get();
        FormRows.assertFilledInOrder("RegisterActivity", form.findViewById(R.id.llBack), form.findViewById(R.id.etPhone),
                form.findViewById(R.id.etEnterprises), form.findViewById(R.id.etCode), form.findViewById(R.id.etPwd), form.findViewById(R.id.etName));
    }
}
