package zenmeto.cn.xiaohui.wallet;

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
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 88 (my payment code): the screen asks the chat server for my payment code and, with it, shows
 * the code under my name.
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
    }
}
