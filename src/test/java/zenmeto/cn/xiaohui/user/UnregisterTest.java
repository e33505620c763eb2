/*
 * Starts one app server for the class, signs in as its user, opens the account-deletion screen,
 * and drives the apply-then-confirm flow. It checks the screen's sections and also the server's
 * record of the application. The server's dismiss_id is read before and after the flow. It starts
 * at "0" and must no longer be "0" once the positive button in the tip dialog has been clicked.
 */
package zenmeto.cn.xiaohui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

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
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Applying to delete the account, confirmed in the dialog, is kept by the chat server and
 * the page turns to its "applied" state: the account to delete and the deletion notice give way to
 * the note that the application was made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class UnregisterTest {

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
     * Asks the current chat server for the signed-in user's deletion application and returns its
     * dismiss_id as text, with "0" meaning none has been made. The response is closed by
     * try-with-resources.
     */
    private static String dismissId(String token) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(ChatServerService.getInstance().getCurrentChatServerApi()
                + "/business/user/dismiss/getone?token=" + token).build()).execute()) {
            return new JSONObject(r.body().string()).getString("dismiss_id");
        }
    }

    @Test
    public void aConfirmedApplicationIsKeptByTheServer() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        String token = UserService.getInstance().getCurrentUserToken();
        UnResgistActivity page = Robolectric.buildActivity(UnResgistActivity.class).setup().get();
        // Before any click the server holds no application, so a changed id afterwards can only
        // come from this flow.
        assertEquals("0", dismissId(token));
        TextView account = page.findViewById(R.id.unregister_tx_title);
        assertTrue(account.isShown());
        assertTrue(page.findViewById(R.id.unregister_tx_xy).isShown());

        page.findViewById(R.id.btn).performClick();
        // The dialog is added after the click, so the fragment manager is polled by the dialog's
        // tag for up to 5 s. Its view can still be null right after it is found, which is why the
        // positive button is polled separately.
        DialogFragment dialog = SignedIn.until(() -> (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("tipDialog"), 5000);
        View positive = SignedIn.until(() -> dialog.getView() == null ? null : dialog.getView().findViewById(R.id.tvDialogPositive), 5000);
        positive.performClick();

        // The after-apply section turns visible only once the server has answered, so wait up to
        // 10 s before checking the rest.
        SignedIn.until(() -> page.findViewById(R.id.ll_after_apply).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, page.findViewById(R.id.ll_before_apply).getVisibility());
        assertFalse(account.isShown());
        assertFalse(page.findViewById(R.id.unregister_tx_xy).isShown());
        assertNotNull(ImSession.shown(page.findViewById(R.id.ll_after_apply), page.getString(R.string.setting_account_del_tip)));
        assertNotEquals("0", dismissId(token));
    }
}
