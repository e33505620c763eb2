package zenmeto.cn.xiaohui.cloudaccount.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * Job 67: a VNC desktop filled in on the add form (a port out of range refused first) is stored on
 * the chat server; it has no user name, only a password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class VncDesktopAddTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    @Test
    public void addAVncDesktop() throws Exception {
        String api = CloudTestServer.signIn();
        Activity add = Robolectric.buildActivity(AddVncDesktopActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.ssh_name)).setText("Lab screen");
        ((TextView) add.findViewById(R.id.ssh_ip)).setText("10.0.0.7");
        ((TextView) add.findViewById(R.id.ssh_port)).setText("65536");
        ((TextView) add.findViewById(R.id.ssh_password)).setText("pw");
        add.findViewById(R.id.tv_right).performClick();
        assertFalse("the port is out of range", add.isFinishing());
        ((TextView) add.findViewById(R.id.ssh_port)).setText("5900");
        add.findViewById(R.id.tv_right).performClick();
        CloudTestServer.waitFor(add::isFinishing);

        JSONArray list = CloudTestServer.post(api, "/business/user/vnc/list").getJSONArray("data");
        assertEquals(1, list.length());
        JSONObject vnc = list.getJSONObject(0);
        assertEquals("Lab screen", vnc.getString("name"));
        assertEquals(5900, vnc.getInt("port"));
        assertEquals("pw", vnc.getString("password"));
    }
}
