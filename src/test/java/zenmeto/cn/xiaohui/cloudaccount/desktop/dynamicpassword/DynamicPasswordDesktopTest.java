/*
 * Adds two dynamic-password desktops through AddDynamicPasswordDesktopActivity, each launched only
 * with the extras a scanned code supplies, and saves each without editing the form. It then checks
 * that the server lists both. The parsed "Office" entry from DesktopService is passed to
 * ShowDesktopActivity.start, which must route to the dynamic-password detail screen, and that
 * screen must show the entry's serial. CloudTestServer runs once for the class, and each
 * asynchronous step is awaited with waitFor.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShowDesktopActivity;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * Two dynamic-password desktops added one after the other from scanned codes (the scan
 * handler copies the code's name, serial_code and secret into the add form) are both stored, and one
 * reopened from the list shows its serial number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class DynamicPasswordDesktopTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    /**
     * Save is pressed with no field typed, so the form must fill itself from the intent. Both
     * desktops share one secret and differ only in name and serial. The method returns once the
     * activity is finishing, which is when the save has gone through.
     */
    private static void addFromScan(String name, String serial) throws Exception {
        Intent scanned = new Intent().putExtra("name", name).putExtra("serial_code", serial).putExtra("secret", "JBFHX9CSUMMI2IFV");
        Activity add = Robolectric.buildActivity(AddDynamicPasswordDesktopActivity.class, scanned).setup().get();
        add.findViewById(R.id.toolbar_save).performClick();
        CloudTestServer.waitFor(add::isFinishing);
    }

    @Test
    public void twoDesktopsAreStoredAndShowTheirSerial() throws Exception {
        String api = CloudTestServer.signIn();
        addFromScan("Lab", "SN-1001");
        addFromScan("Office", "SN-1002");

        // Read straight from the server, so a count of 2 shows the second save added a desktop
        // rather than replacing the first.
        JSONArray mine = CloudTestServer.post(api, "/business/user/desktop/list").getJSONArray("data");
        assertEquals(2, mine.length());

        AtomicReference<List<Desktop>> listed = new AtomicReference<>();
        // The error callback is null, so only a successful list ends the wait below.
        DesktopService.getInstance().list(listed::set, null);
        CloudTestServer.waitFor(() -> listed.get() != null);
        // get() throws if no desktop named "Office" was listed.
        Desktop office = listed.get().stream().filter(d -> d.getName().equals("Office")).findFirst().get();
        ChatServerCalls.forgetStarted();
        ShowDesktopActivity.start(RuntimeEnvironment.getApplication(), office);
        // start launches through the application context, so the started intent is read from the
        // application's shadow. That intent then builds the detail screen, which therefore
        // receives exactly the extras start put in.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowDynamicPasswordDesktopActivity.class.getName(), opened.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(ShowDynamicPasswordDesktopActivity.class, opened).setup().get();
        assertEquals("SN-1002", ((TextView) shown.findViewById(R.id.desktop_serial_number)).getText().toString());
    }
}
