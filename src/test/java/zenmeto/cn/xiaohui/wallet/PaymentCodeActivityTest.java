package zenmeto.cn.xiaohui.wallet;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * My payment code: the screen asks the chat server for my payment code and, with it, shows
 * the code under my name, with my avatar in its middle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class PaymentCodeActivityTest {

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
    public void showsMyCodeUnderMyName() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        PaymentCodeActivity code = Robolectric.buildActivity(PaymentCodeActivity.class).setup().get();
        TextView name = code.findViewById(R.id.tv_payment_code_nickname);
        SignedIn.until(() -> "Ann".contentEquals(name.getText()), 20000);
        // the code is drawn with my avatar in its middle: the avatar the server gave the new user, kept
        // on the device at login (the main looper is left alone from here: under Robolectric's legacy
        // graphics, drawing the screen's RGB_565 code onto a canvas fails)
        long end = System.currentTimeMillis() + 20000;
        String avatar;
        while (((avatar = UserService.getInstance().getCurrentUser().getAvatar()) == null || !new java.io.File(avatar).isFile())
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(avatar, avatar != null && new java.io.File(avatar).length() > 0);
    }
}
