/*
 * Runs the WeChat top-up screen against a StandInProcess server started once for the class. After
 * sign-in, tapping the 50 amount and then the charge button must finish the screen. The screen's
 * private QR image URL must then decode to a link that names an order and ends in money=5000. A
 * direct wallet query must still show an available balance of 0. The server is started before
 * Robolectric builds the application and stopped after the last test.
 */
package zenmeto.cn.xiaohui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Topping up with WeChat Pay: the chosen amount asks the chat server for the pay code, which
 * goes to WeChat; with no WeChat here nothing is paid, and the balance stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class WalletChargeActivityTest {

    /**
     * Shared by all tests of the class; startAsAppServer also sets the system property the app
     * reads its base address from.
     */
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One enterprise and one user; the user's first field is the phone number that logIn below
        // signs in with.
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the property keeps a later test class from pointing at this stopped process.
        server.stop();
    }

    @Test
    public void topUpAsksForThePayCodeAndPaysNothing() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        WalletChargeActivity charge = Robolectric.buildActivity(WalletChargeActivity.class).setup().get();
        charge.findViewById(R.id.charge_amount_50).performClick();
        charge.findViewById(R.id.charge_btn).performClick();
        // Polls for up to 20 s, because the server's answer arrives asynchronously and the screen
        // finishes only after it.
        SignedIn.until(charge::isFinishing, 20000);
        // the QR it was answered is an image of the pay link of a 50 yuan top-up
        java.lang.reflect.Field qr = WalletChargeActivity.class.getDeclaredField("qrCodeUrl");
        // qrCodeUrl is private, so it is read by reflection to get what the server answered.
        qr.setAccessible(true);
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url((String) qr.get(charge)).build()).execute()) {
            // ImageIO decodes the fetched image on the JVM, apart from Android's graphics.
            java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(r.body().byteStream());
            // Gives ARGB ints row by row, the form RGBLuminanceSource takes.
            int[] pixels = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
            String link = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                    new com.google.zxing.RGBLuminanceSource(img.getWidth(), img.getHeight(), pixels)))).getText();
            // The 50 amount becomes money=5000, so the link counts in hundredths of a yuan.
            assertTrue(link, link.contains("order_id=") && link.endsWith("money=5000"));
        }

        // Queries the server directly with the signed-in user's token, so the balance is read
        // apart from any screen.
        String url = ChatServerService.getInstance().getCurrentChatServer().getChatServerApi()
                + "/business/user/wallet/account/detail?token=" + UserService.getInstance().getCurrentUserToken();
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // A balance of 0 shows nothing was credited.
            assertEquals(0, new JSONObject(r.body().string()).getJSONObject("data").getLong("balance_available"));
        }
    }
}
