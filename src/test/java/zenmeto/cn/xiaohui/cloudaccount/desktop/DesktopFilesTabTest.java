/*
 * Runs one Robolectric test against the shared test server. It signs in, adds a desktop through
 * the server API and attaches a file to it with the desk-file service, then opens the cloud
 * workspace by its route. It then waits until the workspace's desktop list shows the file's bare
 * name. The server is started and stopped once for the whole class, so any test here shares its
 * state.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.CloudAccountStandAloneActivity;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * A file kept from one of the user's desktops (as the scan flow adds it) shows on the
 * desktop-files tab of the cloud workspace under its file name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class DesktopFilesTabTest {

    /**
     * Runs once before any test, because the server is static and shared across the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    @Test
    public void desktopFilesTabListsTheFile() throws Exception {
        // signIn gives the API base that the later post calls are made against.
        String api = CloudTestServer.signIn();
        // The id the server returns ties the file added below to this desktop.
        String pc = CloudTestServer.post(api, "/business/user/desktop/add", "name", "Office PC", "ip", "10.0.0.5",
                "port", "3389", "username", "ann", "password", "pw").getString("desktop_id");
        // A one-element array lets the callback lambda set a flag, since a lambda may only capture
        // effectively final locals.
        boolean[] added = new boolean[1];
        // The add is asynchronous and only the success callback flips the flag. The path holds a
        // directory, but the list is later checked for the file name alone.
        CloundDeskFileService.getInstance().addDeskFile(pc, "D:\\docs\\report.xlsx", 1, () -> added[0] = true, null);
        // The file must be stored before the screen opens, so that the list's first load already
        // holds it.
        CloudTestServer.waitFor(() -> added[0]);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Drains the starts already queued, so that the next getNextStartedActivity below returns
        // the one the route starts.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // the login's own next screen
        }
        // The type extra sends the workspace to its desktop-files tab.
        ARouter.getInstance().build("/cloud/account").withString("type", "desktop_file").navigation(from);
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent as soon as the route's start shows
        // up, since navigation may land a little later.
        CloudTestServer.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The screen is built from the captured intent so that its extras reach it.
        Activity cloud = Robolectric.buildActivity(CloudAccountStandAloneActivity.class, started[0]).setup().get();
        View list = cloud.findViewById(R.id.desktop_list);
        // The view texts are gathered anew on each poll, because rows only appear once the
        // asynchronous load finishes.
        CloudTestServer.waitFor(() -> CloudTestServer.texts(list, new ArrayList<>()).contains("report.xlsx"));
    }
}
