/*
 * Signs in, turns on the server switch for mail confirmation, loads the profile, then walks the
 * mail-binding screens: the profile's mail row, the phone check, and the bind screen. Each next
 * screen is built from the intent the previous one started, found through SignedIn.nextStarted and
 * polled. The SMS code is told apart from the login's code by comparison. After saving, the
 * address is read back from the chat server to confirm it was stored.
 */
package zenmeto.cn.xiaohui.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Binding a mail account: from the profile's mail row, after the phone check with the
 * SMS code, the address typed is kept by the chat server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class BindMailTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Builds the address from the current chat server API and the signed-in token; optString gives
     * an empty string when the reply has no "email".
     */
    private static String emailOnServer() throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(ChatServerService.getInstance().getCurrentChatServerApi()
                + "/business/user/get?token=" + UserService.getInstance().getCurrentUserToken()).build()).execute()) {
            return new JSONObject(r.body().string()).optString("email");
        }
    }

    @Test
    public void theMailIsBoundAfterThePhoneCheck() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        // The login's code is recorded so the later poll can tell the phone-check code apart from
        // it.
        String loginCode = SignedIn.smsCode(server.base, "13800000000");
        // an enterprise whose accounts confirm a mail address (its switch comes with the profile)
        new OkHttpClient().newCall(new Request.Builder().url(server.base + "/standin/sys_prop?key=user.email.need.auth&value=true&chatserver_id="
                + UserService.getInstance().getCurrentUser().getChatServerId()).build()).execute().close();
        boolean[] profile = {false}; // the Me tab loads the profile (the mobile among it) as it opens
        UserApiService.getInstance().loadUserInfo(() -> profile[0] = true, (code, msg) -> { });
        // Waits up to 20 seconds, because the profile load must finish before the mail row can use
        // the mobile.
        SignedIn.until(() -> profile[0], 20000);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.mail_item).performClick();

        ValidateMobileActivity validate = Robolectric.buildActivity(ValidateMobileActivity.class,
                SignedIn.until(() -> SignedIn.nextStarted(ValidateMobileActivity.class), 10000)).setup().get();
        validate.findViewById(R.id.btnValidCode).performClick();
        // Polls the latest code for the mobile until it differs from the login's, which means the
        // code requested by btnValidCode has been issued.
        String code = SignedIn.until(() -> {
            String c = SignedIn.smsCode(server.base, "13800000000");
            return c != null && !c.equals(loginCode) ? c : null;
        }, 10000);
        ((TextView) validate.findViewById(R.id.etValidCodeInput)).setText(code);
        validate.findViewById(R.id.btnNext).performClick();

        BindMailActivity bind = Robolectric.buildActivity(BindMailActivity.class,
                SignedIn.until(() -> SignedIn.nextStarted(BindMailActivity.class), 10000)).setup().get();
        ((TextView) bind.findViewById(R.id.mail)).setText("ann@acme.example");
        bind.findViewById(R.id.toolbar_save).performClick();
        // The screen finishing is the sign that the save request returned, so the server is read
        // only after it.
        SignedIn.until(bind::isFinishing, 10000);
        assertEquals("ann@acme.example", emailOnServer());
    }
}
