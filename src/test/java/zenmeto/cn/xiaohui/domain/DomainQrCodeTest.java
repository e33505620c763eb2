/*
 * Turns on Acme's user.auto.register property before signing in, because the login brings the
 * enterprise's switches with it. It then builds the enterprise QR screen and checks that the QR
 * frame is visible, that the hint names the domain "acme", and that the drawn code is as wide as
 * its view.
 */
package zenmeto.cn.xiaohui.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
 * Where the enterprise lets outsiders register, the Me tab's enterprise QR screen draws the
 * join code and names the domain.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class DomainQrCodeTest {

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
    public void theJoinCodeIsDrawn() throws Exception {
        // The first listed enterprise is Acme, the only one seeded.
        String acme = ChatServerCalls.post(server.base, "/standin/enterprise").getJSONArray("data").getJSONObject(0).getString("chatserver_id");
        ChatServerCalls.post(server.base, "/standin/sys_prop", "chatserver_id", acme, "key", "user.auto.register", "value", "true");
        // Setting the property after the login would not reach the app.
        SignedIn.logIn(server.base, "13800000000"); // the enterprise's switches come with the login
        DomainQrCodeActivity qr = Robolectric.buildActivity(DomainQrCodeActivity.class).setup().get();

        assertEquals(View.VISIBLE, qr.findViewById(R.id.fl_qr_code).getVisibility());
        assertEquals(qr.getString(R.string.user_domain_add_friend_tip, "acme"),
                ((TextView) qr.findViewById(R.id.share_qrcode_hint)).getText().toString());
        ImageView code = qr.findViewById(R.id.domain_qr_code);
        assertTrue(code.getDrawable() instanceof BitmapDrawable);
        // The bitmap's width matching the view's layout width shows the code was drawn at the size
        // the layout sets.
        assertEquals(code.getLayoutParams().width, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
    }
}
