package zenmeto.cn.xiaohui.cloudaccount.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShowSshDesktopActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * An SSH desktop filled in on the add form (an empty password refused first) is posted to and stored on
 * the chat server with its address, port and user; its detail screen shows the owner's rows, none
 * of a shared SSH desktop's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class SshDesktopAddTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    @Test
    public void addAnSshDesktop() throws Exception {
        String api = CloudTestServer.signIn();
        Activity add = Robolectric.buildActivity(AddSshDesktopActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.ssh_name)).setText("Build box");
        ((TextView) add.findViewById(R.id.ssh_ip)).setText("10.0.0.9");
        ((TextView) add.findViewById(R.id.ssh_port)).setText("22");
        ((TextView) add.findViewById(R.id.ssh_username)).setText("root");
        add.findViewById(com.yunbiaoju.online.R.id.tv_toolbar_finish).performClick();
        assertFalse("a password is needed", add.isFinishing());
        ShadowLooper.idleMainLooper(); // the toolbar's click debouncing lets the next click through
        ((TextView) add.findViewById(R.id.ssh_password)).setText("pw");
        add.findViewById(com.yunbiaoju.online.R.id.tv_toolbar_finish).performClick();
        CloudTestServer.waitFor(add::isFinishing);

        JSONArray list = CloudTestServer.post(api, "/business/user/ssh/list").getJSONArray("data");
        assertEquals(1, list.length());
        JSONObject ssh = list.getJSONObject(0);
        assertEquals("Build box", ssh.getString("name"));
        assertEquals("10.0.0.9", ssh.getString("ip"));
        assertEquals(22, ssh.getInt("port"));
        assertEquals("root", ssh.getString("username"));
        // its password went in the request's body, not its address (the stand-in logs method, path and parameters)
        String port = CloudTestServer.server.base.substring(CloudTestServer.server.base.lastIndexOf(':') + 1);
        String log = new String(Files.readAllBytes(Paths.get("target/standin/" + port + ".log")), StandardCharsets.UTF_8);
        assertTrue(log.contains("[http] POST /business/user/ssh/add "));
        Activity show = Robolectric.buildActivity(ShowSshDesktopActivity.class, new Intent().putExtra(ShowSshDesktopActivity.SSH_EXTRA_KEY,
                SshDesktopService.getInstance().getDesktopList(list).get(0))).setup().get();
        assertTrue(show.findViewById(R.id.ssh_username_value).isShown());
        assertFalse(show.findViewById(R.id.ssh_from_value).isShown());
    }
}
