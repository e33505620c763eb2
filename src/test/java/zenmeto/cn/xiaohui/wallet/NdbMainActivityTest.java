/*
 * Signs in to a local app server, credits the signed-in user's IM account with 1250 through the
 * server's wallet bonus endpoint, then opens the wallet screen and waits until its balance text
 * reads 12.50. The value 1250 fen shown in yuan with two decimals is 12.50. After that it checks
 * the color of the first child of the pull-to-refresh view.
 */
package zenmeto.cn.xiaohui.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Wallet home: the wallet shows the balance the chat server keeps for me (in fen, shown
 * in yuan with two decimals), here an enterprise's welfare payment; its pull-down header is orange.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class NdbMainActivityTest {

    /**
     * Shared by the whole class: startServer sets it before any test runs and stopServer ends it
     * after they all finish.
     */
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Seeds one enterprise and one user, whose phone number is the one the test signs in with.
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void walletShowsMyBalance() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        User ann = UserService.getInstance().getCurrentUser();
        // Calls the server directly over HTTP, so the bonus is in the balance before the activity
        // asks for it; try-with-resources closes the response.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(server.base + "/standin/wallet/bonus?im_user_name=" + ann.getImUser() + "&money=1250").build()).execute()) {
            assertEquals(200, r.code());
        }
        NdbMainActivity wallet = Robolectric.buildActivity(NdbMainActivity.class).setup().get();
        TextView money = wallet.findViewById(R.id.tv_account_money);
        // The balance arrives asynchronously, so the test polls for up to 20 seconds instead of
        // reading the view once.
        SignedIn.until(() -> "12.50".contentEquals(money.getText()), 20000);
        // the pull-down header (the loading image) is the wallet's orange
        ViewGroup refresh = wallet.findViewById(R.id.swipeRefreshView);
        // Runs pending main-looper work so the refresh view's header child and its background
        // exist before the color is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.parseColor("#eeFF6800"), ((ColorDrawable) refresh.getChildAt(0).getBackground()).getColor());
    }
}
