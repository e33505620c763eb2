/*
 * Signs in as Ann, reads her card's QR id straight from the chat server, resets it through the
 * card screen's confirm dialog and polls until the server's id changes. It then signs in as Bob,
 * drops pending started intents and scans a string rebuilt from the old id. It expects a showing
 * alert whose message contains the expired-code text, with no screen started and the scanner still
 * open. cardQrId uses the current user's token and api, so it answers for whoever is signed in
 * when it runs.
 */
package zenmeto.cn.xiaohui.domain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.scan.ScanActivity;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Resetting my card's QR (reset, OK) makes the chat server issue a new code; a colleague
 * who scans the code from before is told it no longer works, and stays on the scanner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class CardQrResetTest {

    /**
     * Shared for the class; it holds two users so that one can scan the other's card.
     */
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme",
                "--user", "13800000000:secret:Ann", "--user", "13900000000:secret:Bob");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aCodeFromBeforeTheResetIsRefused() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        // Ann's IM user, sent as the n parameter of her card code.
        String ann = UserService.getInstance().getCurrentUser().getImUser();
        // Kept so the old code can still be rebuilt after Bob's login changes the current user.
        ChatServerInfo acme = ChatServerService.getInstance().getCurrentChatServer();
        // Must be read while Ann is still signed in, since cardQrId goes through the current
        // token.
        String before = cardQrId();

        MyPersonalCardActivity card = Robolectric.buildActivity(MyPersonalCardActivity.class).setup().get();
        SignedIn.until(() -> card.findViewById(R.id.tvReset).hasOnClickListeners(), 15000); // my card has loaded
        card.findViewById(R.id.tvReset).performClick();
        // The fragment is looked up by its tag, and its view is awaited separately because finding
        // the fragment does not guarantee the view exists yet.
        DialogFragment confirm = SignedIn.until(() -> (DialogFragment) card.getSupportFragmentManager().findFragmentByTag("qrCodeResetDialog"), 5000);
        SignedIn.until(() -> confirm.getView() != null, 5000);
        confirm.getView().findViewById(R.id.tvDialogPositive).performClick();
        // The server's qrid changing proves the confirm reached the chat server.
        SignedIn.until(() -> !cardQrId().equals(before), 10000);

        // Drops the intents left from Ann's session so they cannot be mistaken for Bob's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SignedIn.logIn(server.base, "13900000000");
        SignedIn.until(() -> SignedIn.nextStarted(MainActivity.class), 10000); // the login opens home, at times only after its own screen has finished
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the other screens the login opened
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // Uses the same layout as a card code, with before as the u parameter, so only the reset
        // can make it fail.
        String old = acme.getChatServerApi() + "/h5?T=33&d=acme&c=" + acme.getChatServerId() + "&s=1&n=" + ann + "&u=" + before;
        scan.handleResult(new Result(old, null, null, BarcodeFormat.QR_CODE));
        // Polls for the newest dialog that is actually showing, up to 10 s.
        Dialog alert = SignedIn.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null, 10000);
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().contains("二维码失效"));
        // A null intent means the refused scan opened nothing.
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertFalse(scan.isFinishing());
    }

    /** The code of Ann's card, as the chat server holds it. */
    private static String cardQrId() throws Exception {
        return ChatServerCalls.post(ChatServerService.getInstance().getCurrentChatServerApi(), "/business/user/card/get",
                "token", UserService.getInstance().getCurrentUserToken()).getJSONObject("data").getString("qrid");
    }
}
