package zenmeto.cn.xiaohui.bluetoothpunchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Bluetooth punch card: the route's extras open the punch card page under its title, the
 * chat server names the enterprise's punch points, and with Bluetooth on the page scans for their
 * beacons. A link asking for the user's token gets it, and keeps its host, on the chat server only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class BluetoothPunchCardActivityTest {

    /**
     * Started once for the class and stopped after it; login and the punch point post both use its
     * base address.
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

    private static String status(BluetoothPunchCardActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvBluetoothStatus)).getText().toString();
    }

    @Test
    public void opensThePunchCardPageAndScansForThePunchPoints() throws Exception {
        ImSession.post(server.base + "/standin/bluetooth_point", "uuid", "FDA50693-A4E2-4FB1-AFCF-C6EB07647825");
        SignedIn.logIn(server.base, "13800000000");
        // Bluetooth is switched on in the shadow adapter before the screen is built, so the screen
        // finds it enabled when it starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        ARouter.init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // greenChannel skips the route's interceptors, so the start lands on the helper activity
        // at once and is read on the next line without waiting.
        ARouter.getInstance().build("/oa/bluetooth_punch_card").greenChannel()
                .withString("url", "https://oa.example/punch?token=t")
                .withString("title", "蓝牙打卡")
                .withString("host", ChatServerService.getInstance().getCurrentChatServerApi())
                .navigation(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        BluetoothPunchCardActivity activity = Robolectric.buildActivity(BluetoothPunchCardActivity.class, intent).setup().get();
        assertEquals("蓝牙打卡", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("https://oa.example/punch?token=t", shadowOf(webView).getLastLoadedUrl());

        String searching = activity.getString(R.string.bluetooth_punch_searching);
        // The status changes after setup, so SignedIn.until polls it for up to 10000 ms.
        SignedIn.until(() -> searching.equals(status(activity)), 10000);

        // a punch card link asking for the user's token gets it, and keeps its host, on the chat server only
        String api = ChatServerService.getInstance().getCurrentChatServerApi();
        Intent own = punchLink(api + "/punch", api);
        // Only the prefix is checked: the token must follow the host's own url as its query.
        assertTrue(own.getStringExtra("url").startsWith(api + "/punch?token=" + UserService.getInstance().getCurrentUserToken()));
        assertEquals(api, own.getStringExtra("host"));
        Intent other = punchLink("https://elsewhere.example/punch", "https://elsewhere.example");
        assertEquals("https://elsewhere.example/punch", other.getStringExtra("url"));
        // A host other than the chat server gets no token, and its host extra comes back empty
        // rather than the host passed in.
        assertEquals("", other.getStringExtra("host"));
    }

    private static Intent punchLink(String url, String host) throws Exception {
        ARouter.getInstance().build(Uri.parse("xiaohui://schemas.zenmeto.cn/oa/bluetooth_punch_card?need_token=true&url="
                + Uri.encode(url) + "&host=" + Uri.encode(host))).navigation();
        return SignedIn.until(() -> SignedIn.nextStarted(BluetoothPunchCardActivity.class), 10000);
    }
}
