/*
 * Signs in and notes the SMS code that the login produced, then drives ResetPwdActivity. It enters
 * company and phone, has a code sent, enters the new code once the server's latest code differs
 * from the login one, and then sets the new password. Finally it checks on the server that the SMS
 * went out with the chatserver scope, and that the account gets a token with the new password and
 * no longer with the old one.
 */
package zenmeto.cn.xiaohui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The reset screen takes company, phone and the SMS code (sent by the company's chat server),
 * then the new password, which the chat server keeps: the account logs in with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ResetPasswordTest {

    /**
     * Created by startServer and stopped by stopServer; every request in the test goes to its base
     * address.
     */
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
    public void theNewPasswordLogsIn() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        String loginCode = SignedIn.smsCode(server.base, "13800000000");
        long sameSendAnswered = System.currentTimeMillis() + 1100; // JsonRestRequest answers a repeated path from its result for 1 s
        // Waiting past that one-second window stops the reset screen's send from being answered
        // with the login's earlier result instead of sending a new SMS.
        SignedIn.until(() -> System.currentTimeMillis() > sameSendAnswered, 3000);
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        ((TextView) reset.findViewById(R.id.et_companyName)).setText("Acme");
        ((TextView) reset.findViewById(R.id.et_phone)).setText("13800000000");
        reset.findViewById(R.id.tv_sendVerifiCode).performClick();
        // A new code is recognised only by differing from the login one, so a null or unchanged
        // code keeps the poll going for up to 10 s.
        String code = SignedIn.until(() -> {
            String c = SignedIn.smsCode(server.base, "13800000000");
            return c != null && !c.equals(loginCode) ? c : null;
        }, 10000);
        // sent through the chat server looked up for the company
        JSONArray sent = ChatServerCalls.post(server.base, "/standin/sms", "mobile", "13800000000").getJSONArray("data");
        // The last SMS record belongs to the reset screen's send, and its scope must be
        // chatserver.
        assertEquals("chatserver", sent.getJSONObject(sent.length() - 1).getString("scope"));
        ((TextView) reset.findViewById(R.id.et_verificationCode)).setText(code);
        reset.findViewById(R.id.btn_nextStep).performClick();

        // The new-password field is looked up until it is non-null, since it exists only after the
        // code step has gone through.
        SignedIn.until(() -> reset.findViewById(R.id.et_newPwd), 5000);
        ((TextView) reset.findViewById(R.id.et_newPwd)).setText("n3w-secret");
        reset.findViewById(R.id.btn_finish).performClick();
        // Login is retried until the new password yields a token; only then is the old password
        // checked and required to fail.
        SignedIn.until(() -> ChatServerCalls.login(server.base, "13800000000", "n3w-secret").has("token"), 10000);
        assertFalse(ChatServerCalls.login(server.base, "13800000000", "secret").has("token"));
    }
}
