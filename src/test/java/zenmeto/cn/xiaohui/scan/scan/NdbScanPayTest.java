/*
 * Runs one payment flow twice against a server process started once for the class with two users.
 * Bob's token and payment code are read from the server directly, while Ann signs in through the
 * app and has her wallet credited. The scanned text then passes through the scanner, the pay
 * screen's keyboard listener and the order detail screen in turn, each screen built from the
 * intent the one before it started. Each outcome is checked twice: on the server through Bob's
 * token, and in the text Ann's detail screen shows.
 */
package zenmeto.cn.xiaohui.scan.scan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.wallet.PayOrderDetailActivity;
import zenmeto.cn.xiaohui.wallet.ScanWxPayActivity;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Paying by scanning a code: the wallet's scanner takes Bob's payment code to the pay screen,
 * which names Bob; the amount typed on its keyboard becomes an order to Bob, shown next as a paid
 * transfer out of the wallet; Bob has it as money received.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class NdbScanPayTest {

    /**
     * Shared by the whole class; its base URL is the root of every server call below.
     */
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Each user is given as phone:password:name, as the logins below show. Ann (13800000000)
        // pays and Bob (13900000000) receives.
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann",
                "--user", "13900000000:secret:Bob");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void scannedCodePaysItsOwner() throws Exception {
        // Bob's token comes from a direct login, so his orders and wallet can be read without
        // switching the app's signed-in user away from Ann.
        String bobToken = ChatServerCalls.login(server.base, "13900000000", "secret").getString("token");
        String bobCode = ChatServerCalls.post(server.base, "/business/user/wallet/qrcode/get", "token", bobToken).getString("data");
        SignedIn.logIn(server.base, "13800000000");
        // Money is counted in hundredths: 1250 is the balance shown as "12.50" on the pay screen.
        ChatServerCalls.post(server.base, "/standin/wallet/bonus", "im_user_name",
                UserService.getInstance().getCurrentUser().getImUser(), "money", "1250");

        NdbScanQrCodeActivity scan = Robolectric.buildActivity(NdbScanQrCodeActivity.class).setup().get();
        // The decoded text goes straight into handleResult, with no raw bytes or result points.
        scan.handleResult(new Result("ndb://" + bobCode, null, null, BarcodeFormat.QR_CODE));
        // Robolectric does not launch the next screen itself, so the intent the scanner started is
        // captured and used to build the pay screen.
        Intent next = SignedIn.until(() -> SignedIn.nextStarted(ScanWxPayActivity.class), 10000);
        ScanWxPayActivity pay = Robolectric.buildActivity(ScanWxPayActivity.class, next).setup().get();
        TextView target = pay.findViewById(R.id.tv_payto_target);
        TextView balance = pay.findViewById(R.id.balance_tv);
        // Both conditions must hold together, so the test goes on only once Bob's name and Ann's
        // full 1250 balance have loaded.
        SignedIn.until(() -> target.getText().toString().endsWith("Bob") && "12.50".contentEquals(balance.getText()), 20000);

        // getOnKeyboardActionListener is protected on KeyboardView, so reflection reaches it. The
        // same Method object is reused for the second pay screen.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) listener.invoke(pay.findViewById(R.id.keyboard_view));
        // Key '5' then DONE enters an amount of 5, which the server stores as 500.
        keys.onKey('5', null);
        keys.onKey(Keyboard.KEYCODE_DONE, null);
        Intent detail = SignedIn.until(() -> SignedIn.nextStarted(PayOrderDetailActivity.class), 20000);

        // The order is read with Bob's token, using the order_id the detail screen's intent
        // carries.
        JSONObject order = ChatServerCalls.post(server.base, "/business/user/wallet/order/detail", "token", bobToken,
                "order_id", detail.getStringExtra("order_id"));
        assertEquals(500, order.getJSONObject("data").getInt("money"));
        // paid at once, as the app's ndb:// flow asks for no pay password: the money moved to Bob
        assertEquals(PayOrderDetailActivity.STATUS_SUCCESS, order.getJSONObject("data").getInt("status"));
        assertEquals(31, order.getJSONObject("data").getInt("type"));
        // Bob was given no credit, so his available balance equals this single payment.
        assertEquals(500, ChatServerCalls.post(server.base, "/business/user/wallet/account/detail", "token", bobToken)
                .getJSONObject("data").getLong("balance_available"));

        PayOrderDetailActivity paid = Robolectric.buildActivity(PayOrderDetailActivity.class, detail).setup().get();
        TextView amount = paid.findViewById(R.id.tv_pay_info_msg);
        // The same 500 shows on Ann's side as "-5.00": two decimals, with a minus sign for money
        // going out.
        SignedIn.until(() -> "-5.00".contentEquals(amount.getText()), 10000);
        assertEquals("内店宝", ((TextView) paid.findViewById(R.id.payment_type)).getText().toString());
        assertEquals(paid.getString(R.string.xhpay_success_ext), ((TextView) paid.findViewById(R.id.tv_pay_status)).getText().toString());

        // scanning Bob's code again, Ann pays 0.29: Bob gets 29 fen, not 28
        Robolectric.buildActivity(NdbScanQrCodeActivity.class).setup().get()
                .handleResult(new Result("ndb://" + bobCode, null, null, BarcodeFormat.QR_CODE));
        ScanWxPayActivity again = Robolectric.buildActivity(ScanWxPayActivity.class,
                SignedIn.until(() -> SignedIn.nextStarted(ScanWxPayActivity.class), 10000)).setup().get();
        TextView left = again.findViewById(R.id.balance_tv);
        // Any balance text means the wallet has loaded before keys are typed; its value is not
        // checked here.
        SignedIn.until(() -> left.length() > 0, 20000);
        KeyboardView.OnKeyboardActionListener keysAgain = (KeyboardView.OnKeyboardActionListener) listener.invoke(again.findViewById(R.id.keyboard_view));
        // Typed one key at a time: '0', '.', '2', '9'.
        for (char key : "0.29".toCharArray()) {
            keysAgain.onKey(key, null);
        }
        keysAgain.onKey(Keyboard.KEYCODE_DONE, null);
        Intent detailAgain = SignedIn.until(() -> SignedIn.nextStarted(PayOrderDetailActivity.class), 20000);
        // In double arithmetic 0.29 * 100 is 28.999999999999996, so truncating would store 28. The
        // order must hold 29.
        assertEquals(29, ChatServerCalls.post(server.base, "/business/user/wallet/order/detail", "token", bobToken,
                "order_id", detailAgain.getStringExtra("order_id")).getJSONObject("data").getInt("money"));
        TextView amountAgain = Robolectric.buildActivity(PayOrderDetailActivity.class, detailAgain).setup().get()
                .findViewById(R.id.tv_pay_info_msg);
        // Ann's detail screen shows the same 29 as "-0.29".
        SignedIn.until(() -> "-0.29".contentEquals(amountAgain.getText()), 10000);
    }
}
