package zenmeto.cn.xiaohui.cloudaccount.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * A VNC desktop filled in on the add form (a port out of range refused first) is stored on
 * the chat server; it has no user name, only a password. Its screen shows the owner's rows, none of
 * a shared VNC desktop's, and its ⋯ menu names each action, the screen dimmed only while it shows.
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
        // the title bar shows the title and the screen's right text, Finish, which saves
        View bar = (View) add.findViewById(R.id.toolbar_back).getParent();
        java.util.List<String> words = zenmeto.cn.xiaohui.im.ChatServerCalls.texts(bar);
        words.removeIf(String::isEmpty);
        assertEquals(java.util.List.of(add.getString(R.string.vnc_add_label), add.getString(R.string.finish)), words);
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

        // its screen's ⋯ menu names each action, and Edit opens the edit screen
        VncDesktop desktop = VncDesktopService.getInstance().getDesktopList(list).get(0);
        Activity show = Robolectric.buildActivity(ShowVncDesktopActivity.class,
                new Intent().putExtra(ShowVncDesktopActivity.VNC_EXTRA, desktop)).setup().get();
        assertTrue(show.findViewById(R.id.ssh_ip_value).isShown());
        assertFalse(show.findViewById(R.id.ssh_from_value).isShown());
        show.findViewById(R.id.iv_more).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View menu = popup.getContentView();
        assertEquals(0.5f, show.getWindow().getAttributes().alpha, 0f);
        for (int row : new int[] {R.id.desktop_ssh_edit, R.id.desktop_ssh_share, R.id.desktop_ssh_sharing_mgn,
                R.id.desktop_ssh_scan_login, R.id.desktop_ssh_delete}) {
            assertFalse(((TextView) menu.findViewById(row)).getText().toString().isEmpty());
        }
        menu.findViewById(R.id.desktop_ssh_edit).performClick();
        assertEquals(EditVncDesktopActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
        // the closed menu, asked whether it shows, leaves the screen undimmed
        assertFalse(popup.isShowing());
        assertEquals(1f, show.getWindow().getAttributes().alpha, 0f);
    }
}
