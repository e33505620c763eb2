package zenmeto.cn.xiaohui.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
 * The personal card with the domain-promotion scan handler: my card screen shows the QR of the code the chat server issued
 * for it; a colleague who scans it has it checked there (qrcode/check) and home opens with me as
 * the new friend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardQrScanTest {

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
    public void scanningMyCardOpensHomeWithMeAsNewFriend() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        UserService users = UserService.getInstance();
        String ann = users.getCurrentUser().getImUser();
        // the QR of my card's code, as the chat server draws it
        MyPersonalCardActivity card = Robolectric.buildActivity(MyPersonalCardActivity.class).setup().get();
        ImageView qr = card.findViewById(R.id.ivQrCode);
        Bitmap shown = SignedIn.until(() -> qr.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) qr.getDrawable()).getBitmap() : null, 15000);
        String code = decode(shown);
        ChatServerInfo acme = ChatServerService.getInstance().getCurrentChatServer();
        String qrId = ChatServerCalls.post(acme.getChatServerApi(), "/business/user/card/get", "token", users.getCurrentUserToken())
                .getJSONObject("data").getString("qrid");
        assertEquals(acme.getChatServerApi() + "/h5?T=33&d=acme&c=" + acme.getChatServerId() + "&s=1&n=" + ann + "&u=" + qrId, code);

        SignedIn.logIn(server.base, "13900000000");
        ARouter.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the screens the login opened
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        scan.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        Intent home = SignedIn.until(() -> {
            Intent next = shadowOf(scan).getNextStartedActivity();
            // the login's own start of home may come after the clear above: the scan's carries the friend
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName()) && next.hasExtra("newFriendImUser") ? next : null;
        }, 10000);
        assertEquals(ann, home.getStringExtra("newFriendImUser"));
        assertTrue(scan.isFinishing());
    }

    /** The QR's text, read as a scanner would (again at other sizes where ZXing's finder misses a drawn code). */
    private static String decode(Bitmap shown) {
        for (int size = shown.getWidth(); size >= 160; size -= 40) {
            Bitmap qr = size == shown.getWidth() ? shown : Bitmap.createScaledBitmap(shown, size, size, true);
            int[] pixels = new int[size * size];
            qr.getPixels(pixels, 0, size, 0, 0, size, size);
            RGBLuminanceSource source = new RGBLuminanceSource(size, size, pixels);
            for (Binarizer binarizer : new Binarizer[]{new HybridBinarizer(source), new GlobalHistogramBinarizer(source)}) {
                try {
                    return new QRCodeReader().decode(new BinaryBitmap(binarizer)).getText();
                } catch (ReaderException e) {
                    // not found at this size: try the next
                }
            }
        }
        throw new AssertionError("no QR code in the picture");
    }
}
