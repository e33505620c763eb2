package zenmeto.cn.xiaohui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
import zenmeto.cn.xiaohui.main.FormRows;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Payment password: "Set password" opens the mobile check, its phone and code named beside them under its bar; the password screen, opened with the mobile as the mobile check hands
 * it on, sends the password typed twice alike, encrypted with the server's key; from then on the
 * chat server takes it for payments (and not another one). A second entry that differs shows no
 * Next, and sets nothing. The payment-password manager offers "Set password" before a password exists, and
 * the find (modify) row after.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class NdbPasswordActivityTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void type(Pinview pin, String digits) {
        for (int i = 0; i < digits.length(); i++) {
            ((EditText) pin.getChildAt(i)).setText(digits.substring(i, i + 1));
        }
    }

    private static int check(String password) throws Exception {
        String url = ChatServerService.getInstance().getCurrentChatServer().getChatServerApi()
                + "/business/user/wallet/pay/password/check?token=" + UserService.getInstance().getCurrentUserToken()
                + "&password=" + password;
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(r.body().string()).getInt("state");
        }
    }

    /** The payment-password manager once it has asked the server whether a password exists. */
    private static NdbPayManageActivity manager() throws Exception {
        NdbPayManageActivity manager = Robolectric.buildActivity(NdbPayManageActivity.class).setup().get();
        SignedIn.until(() -> manager.findViewById(R.id.clActive).isShown() || manager.findViewById(R.id.clNoActive).isShown(), 10000);
        return manager;
    }

    @Test
    public void passwordTypedTwiceIsSetOnTheServer() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        NdbPayManageActivity before = manager();
        // the request layer answers the same request again from its last answer for a second
        long aged = System.currentTimeMillis() + 1500;
        assertTrue(before.findViewById(R.id.btnToSet).isShown());
        assertFalse(before.findViewById(R.id.clFindPsw).isShown());
        before.findViewById(R.id.btnToSet).performClick();
        NdbValidateMobileActivity mobileCheck = Robolectric.buildActivity(NdbValidateMobileActivity.class, SignedIn.nextStarted(NdbValidateMobileActivity.class)).setup().get();
        FormRows.assertFilledInOrder("NdbValidateMobileActivity", mobileCheck.findViewById(R.id.llBack),
                mobileCheck.findViewById(R.id.etPhone), mobileCheck.findViewById(R.id.etValidCodeInput));
        // as the mobile check hands them on (a first password: no code asked by the server here)
        Intent next = new Intent(RuntimeEnvironment.getApplication(), NdbPasswordActivity.class)
                .putExtra("mobile", "13800000000").putExtra("code", "").putExtra("isModifyPsw", false);
        NdbPasswordActivity activity = Robolectric.buildActivity(NdbPasswordActivity.class, next).setup().get();
        Pinview pin = activity.findViewById(R.id.pinView);
        View btnNext = activity.findViewById(R.id.btnNext);
        type(pin, "135790");
        type(pin, "246802");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotEquals(View.VISIBLE, btnNext.getVisibility());
        assertTrue(check("135790") != 1);
        type(pin, "135790");
        assertEquals(View.VISIBLE, btnNext.getVisibility());
        activity.findViewById(R.id.btnNext).performClick();
        try {
            SignedIn.until(activity::isFinishing, 20000);
        } catch (AssertionError e) {
            throw new AssertionError("not set; pin " + pin.getValue() + ", last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), e);
        }

        assertEquals(1, check("135790"));
        assertTrue(check("111111") != 1);

        SignedIn.until(() -> System.currentTimeMillis() > aged, 5000);
        NdbPayManageActivity after = manager();
        assertTrue(after.findViewById(R.id.clFindPsw).isShown());
        assertFalse(after.findViewById(R.id.btnToSet).isShown());
    }
}
