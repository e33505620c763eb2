package zenmeto.cn.xiaohui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.view.Pinview;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 89 (payment password): my mobile is checked with an SMS code, which hands mobile and code on
 * to the password screen; the password typed twice alike is sent, encrypted with the server's key,
 * and from then on the chat server takes it for payments (and not another one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class NdbPasswordActivityTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.start("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
        System.setProperty(ServerAddress.PROPERTY, server.base);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerAddress.PROPERTY);
        server.process.destroy();
    }

    private static void type(Pinview pin, String digits) {
        for (int i = 0; i < digits.length(); i++) {
            ((EditText) pin.getChildAt(i)).setText(digits.substring(i, i + 1));
        }
    }

    /** The next screen of that class the app started (ARouter starts it from the application). */
    private static Intent started(Class<?> screen) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private static int check(String password) throws Exception {
        String url = ChatServerService.getInstance().getCurrentChatServer().getChatServerApi()
                + "/business/user/wallet/pay/password/check?token=" + UserService.getInstance().getCurrentUserToken()
                + "&password=" + password;
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(r.body().string()).getInt("state");
        }
    }

    @Test
    public void passwordTypedTwiceIsSetOnTheServer() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        NdbValidateMobileActivity validate = Robolectric.buildActivity(NdbValidateMobileActivity.class).setup().get();
        validate.findViewById(R.id.btnValidCode).performClick();
        String code = SignedIn.until(() -> SignedIn.smsCode(server.base, "13800000000"), 10000);
        ((EditText) validate.findViewById(R.id.etValidCodeInput)).setText(code);
        validate.findViewById(R.id.btnNext).performClick();
        Intent next = SignedIn.until(() -> started(NdbPasswordActivity.class), 20000);
        assertEquals("13800000000", next.getStringExtra("mobile"));

        NdbPasswordActivity activity = Robolectric.buildActivity(NdbPasswordActivity.class, next).setup().get();
        Pinview pin = activity.findViewById(R.id.pinView);
        type(pin, "135790");
        type(pin, "135790");
        activity.findViewById(R.id.btnNext).performClick();
        SignedIn.until(activity::isFinishing, 20000);

        assertEquals(1, check("135790"));
        assertTrue(check("111111") != 1);
    }
}
