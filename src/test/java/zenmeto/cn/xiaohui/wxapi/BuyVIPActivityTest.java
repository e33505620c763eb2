/*
 * Adds one product to the StandInProcess server, signs in, opens the VIP screen and waits until it
 * shows the product's price text. It then taps buy and waits for the pay-failed toast. Finally it
 * asks the server directly whether the first order has status 0 and the user's purchase list is
 * empty, and checks that the screen stayed open.
 */
package zenmeto.cn.xiaohui.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Buying VIP: the screen shows the VIP product the chat server sells; buying it makes an order,
 * which stays unpaid (no WeChat here): the pay request fails and my purchases stay empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class BuyVIPActivityTest {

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
    public void buyingVipStaysUnpaid() throws Exception {
        // Added before the screen opens, so the screen's first product request finds it;
        // sell_price_desc is the text the price view must show.
        ChatServerCalls.post(server.base, "/standin/product", "name", "VIP year", "sell_price", "99",
                "sell_price_desc", "99 yuan a year");
        SignedIn.logIn(server.base, "13800000000");
        BuyVIPActivity buy = Robolectric.buildActivity(BuyVIPActivity.class).setup().get();
        TextView price = buy.findViewById(R.id.tv_vip_price);
        // Polls for up to 20 s while the product loads asynchronously.
        SignedIn.until(() -> "99 yuan a year".contentEquals(price.getText()), 20000);

        // Moves the main looper's clock a full simulated second ahead, so the tap below is
        // accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the button takes a tap 500 ms after the last
        buy.findViewById(R.id.btn_buy_vip).performClick();
        String failed = buy.getString(R.string.pay_result_callback_fail);
        // Reads the message TextView of the toast view that ShadowToast keeps, and compares it
        // with the app's own pay-failed string.
        SignedIn.until(() -> ShadowToast.getLatestToast() != null
                && failed.contentEquals(((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText()), 20000);
        // The failure leaves the screen open.
        assertFalse(buy.isFinishing());
        String token = UserService.getInstance().getCurrentUserToken();
        JSONObject order = ChatServerCalls.post(server.base, "/business/user/trans/get", "token", token, "trans_id", "1001"); // the stand-in's first order
        // Status 0: the order was made but not paid.
        assertEquals(0, order.getJSONObject("data").getInt("status"));
        // The list is empty, so no purchase was recorded.
        assertEquals(0, ChatServerCalls.post(server.base, "/business/user/purchase/list", "token", token).getJSONArray("data").length());
    }
}
