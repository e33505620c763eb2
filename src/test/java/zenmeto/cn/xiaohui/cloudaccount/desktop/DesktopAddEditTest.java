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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.main.FormRows;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * The add form names each field beside it, in the order a user fills them, under its bar;
 * an RDP desktop added on the add form is stored on the chat server; its detail screen shows
 * an own desktop's rows only; the edit form, opened with that desktop as the detail screen hands it
 * on, saves the new name and port; a port out of range is refused on the form and nothing is sent. A
 * desktop from a scanned encrypted code fills the add screen, which saves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class DesktopAddEditTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void addThenEditADesktop() throws Exception {
        String api = CloudTestServer.signIn();

        Activity add = Robolectric.buildActivity(AddDesktopActivity.class).setup().get();
        assertEquals(java.util.Arrays.asList("名称", "服务器", "端口", "用户名", "密码"), FormRows.assertFilledInOrder("AddDesktopActivity",
                add.findViewById(com.yunbiaoju.online.R.id.ll_bg_tab), add.findViewById(R.id.desktop_name), add.findViewById(R.id.desktop_server),
                add.findViewById(R.id.desktop_port), add.findViewById(R.id.desktop_username), add.findViewById(R.id.desktop_password)));
        type(add, R.id.desktop_name, "Office PC");
        type(add, R.id.desktop_server, "10.0.0.5");
        type(add, R.id.desktop_port, "70000");
        type(add, R.id.desktop_username, "ann");
        type(add, R.id.desktop_password, "pw");
        add.findViewById(com.yunbiaoju.online.R.id.tv_finish).performClick();
        assertTrue("a bad port is refused on the form", !add.isFinishing());
        type(add, R.id.desktop_port, "3389");
        add.findViewById(com.yunbiaoju.online.R.id.tv_finish).performClick();
        CloudTestServer.waitFor(add::isFinishing);

        JSONArray mine = CloudTestServer.post(api, "/business/user/desktop/list").getJSONArray("data");
        assertEquals(1, mine.length());
        JSONObject stored = mine.getJSONObject(0);
        assertEquals("Office PC", stored.getString("name"));
        assertEquals("10.0.0.5", stored.getString("ip"));
        assertEquals(3389, stored.getInt("port"));
        assertEquals("ann", stored.getString("username"));

        // the detail screen hands the desktop it got from the server to the edit form
        Desktop[] got = new Desktop[1];
        DesktopService.getInstance().getDesktop(stored.getString("desktop_id"), d -> got[0] = d, null);
        CloudTestServer.waitFor(() -> got[0] != null);
        // the detail screen of one's own desktop shows its rows, none of a shared or a trial desktop's
        ShowDesktopActivity.start(RuntimeEnvironment.getApplication(), got[0]);
        Activity detail = Robolectric.buildActivity(ShowDesktopActivity.class, SignedIn.nextStarted(ShowDesktopActivity.class)).setup().get();
        assertTrue(detail.findViewById(R.id.desktop_server).isShown());
        assertFalse(detail.findViewById(R.id.desktop_shared_from).isShown());
        assertFalse(detail.findViewById(R.id.desktop_name_trial).isShown());
        Intent edit = new Intent().putExtra(EditDesktopActivity.DESKTOP_EXTRA, got[0]);
        Activity editor = Robolectric.buildActivity(EditDesktopActivity.class, edit).setup().get();
        assertEquals("Office PC", ((TextView) editor.findViewById(R.id.desktop_name)).getText().toString());
        type(editor, R.id.desktop_name, "Home PC");
        type(editor, R.id.desktop_port, "3390");
        editor.findViewById(com.yunbiaoju.online.R.id.tv_finish).performClick();
        CloudTestServer.waitFor(editor::isFinishing);

        JSONObject now = CloudTestServer.post(api, "/business/user/desktop/get", "desktop_id", stored.getString("desktop_id"))
                .getJSONObject("data");
        assertEquals("Home PC", now.getString("name"));
        assertEquals(3390, now.getInt("port"));
        assertEquals("pw", now.getString("password"));

        // a desktop an operator issued an encrypted code for (scanned, T=4: its d is the data) fills the add screen
        String data = CloudTestServer.get(CloudTestServer.server.base + "/standin/desktop_code?name=Lab+PC&ip=10.0.0.9&port=3391&username=lab&password=pw2")
                .getJSONObject("data").getString("data");
        Activity scanned = Robolectric.buildActivity(AddEncryptDesktopActivity.class, new Intent().putExtra("data", data)).setup().get();
        CloudTestServer.waitFor(() -> "Lab PC".contentEquals(((TextView) scanned.findViewById(R.id.encrypt_desktop_name)).getText()));
        assertEquals("10.0.0.9", ((TextView) scanned.findViewById(R.id.encrypt_desktop_server)).getText().toString());
        assertEquals("3391", ((TextView) scanned.findViewById(R.id.encrypt_desktop_porter)).getText().toString());
        CloudTestServer.waitFor(() -> scanned.findViewById(R.id.toolbar_save).hasOnClickListeners()); // the quota checked
        scanned.findViewById(R.id.toolbar_save).performClick();
        CloudTestServer.waitFor(scanned::isFinishing);
        assertEquals(2, CloudTestServer.post(api, "/business/user/desktop/list").getJSONArray("data").length());
    }
}
