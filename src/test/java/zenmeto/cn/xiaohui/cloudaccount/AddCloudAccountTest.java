package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AddDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShowDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.TrialDesktopActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * "add a cloud account" lists the kinds a user may add; for a user made on the server (a
 * normal, non-VIP user) the desktop entry counts the user's desktops on the server and then opens
 * the desktop form. The trial-desktop screen shows the trial desktop on offer, and taking it adds it
 * to the user's desktops, whose detail shows it as a trial.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class AddCloudAccountTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    @Test
    public void normalUserOpensTheDesktopForm() throws Exception {
        // the grade the server gives a new user (VIP only a purchase grants)
        CloudTestServer.get(CloudTestServer.server.base + "/standin/user?mobile=13800000002&name=carl&nick_name=Carl&password=secret");
        CloudTestServer.signIn("13800000002");

        Activity add = Robolectric.buildActivity(AddCloudActivity.class).setup().get();
        RecyclerView kinds = add.findViewById(R.id.gv_cloudaccount);
        CloudTestServer.waitFor(() -> kinds.getChildCount() > 0);
        assertEquals(add.getString(R.string.cloud_account_label_add_desktop),
                ((TextView) kinds.getChildAt(0).findViewById(R.id.tv_cloudName)).getText().toString());
        while (shadowOf(add).getNextStartedActivity() != null) {
            // screens started before this one
        }
        kinds.getChildAt(0).findViewById(R.id.li_cloudaccount).performClick();
        Intent[] next = new Intent[1];
        CloudTestServer.waitFor(() -> (next[0] = shadowOf(add).getNextStartedActivity()) != null);
        assertEquals(AddDesktopActivity.class.getName(), next[0].getComponent().getClassName());

        CloudTestServer.get(CloudTestServer.server.base + "/standin/trial_desktop?name=Trial%20PC&ip=10.1.0.9&port=3389&username=trial&days=7");
        Activity trial = Robolectric.buildActivity(TrialDesktopActivity.class).setup().get();
        TextView name = trial.findViewById(R.id.desktop_name);
        CloudTestServer.waitFor(() -> "Trial PC".contentEquals(name.getText()));
        trial.findViewById(R.id.toolbar_save).performClick();
        CloudTestServer.waitFor(trial::isFinishing);
        JSONArray desktops = CloudTestServer.post(CloudTestServer.server.base, "/business/user/desktop/list").getJSONArray("data");
        assertTrue(desktops.toString(), desktops.toString().contains("Trial PC"));

        // the taken desktop's detail shows a trial's rows, not an own desktop's
        Desktop[] got = new Desktop[1];
        DesktopService.getInstance().getDesktop(desktops.getJSONObject(desktops.length() - 1).getString("desktop_id"), d -> got[0] = d, null);
        CloudTestServer.waitFor(() -> got[0] != null);
        ShowDesktopActivity.start(RuntimeEnvironment.getApplication(), got[0]);
        Activity detail = Robolectric.buildActivity(ShowDesktopActivity.class, SignedIn.nextStarted(ShowDesktopActivity.class)).setup().get();
        assertTrue(detail.findViewById(R.id.desktop_name_trial).isShown());
        assertFalse(detail.findViewById(R.id.desktop_server).isShown());
    }
}
