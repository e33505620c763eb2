package zenmeto.cn.xiaohui.cloudaccount.codedigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.cloudaccount.ScannedOperationsActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * The code digger, chosen among the operations after a scan, lists the projects the chat
 * server knows, with their developer, repository and when each last changed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class CodeDiggerListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per class, before any test signs in against it.
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    @Test
    public void listsTheProjects() throws Exception {
        CloudTestServer.signIn();
        CloudTestServer.get(CloudTestServer.server.base + "/standin/code_digger?project=Payroll&developer=Ann&git=git.example/payroll&iteration=7");
        CloudTestServer.get(CloudTestServer.server.base + "/standin/code_digger?project=Billing&developer=Ann&git=git.example/billing&iteration=2");

        // The scan's extras as the operations screen reads them; its "k" comes back as the code
        // digger's "key", asserted below.
        Intent scanned = new Intent().putExtra("k", "uuid-1").putExtra("T", "10");
        Activity operations = Robolectric.buildActivity(ScannedOperationsActivity.class, scanned).setup().get();
        operations.findViewById(R.id.iv_login_codedigger).performClick();
        // The click starts the code digger for a result, so its intent is read from the shadow,
        // not from a running screen.
        Intent chosen = shadowOf(operations).getNextStartedActivityForResult().intent;
        assertEquals("uuid-1", chosen.getStringExtra("key"));
        Activity digger = Robolectric.buildActivity(CodeDiggerActivity.class, chosen).setup().get();
        View list = digger.findViewById(R.id.rvCodeDigger);
        // A fresh list is passed on each poll, so only the rows shown right now are compared.
        CloudTestServer.waitFor(() -> CloudTestServer.texts(list, new ArrayList<>()).contains("Payroll"));
        // the first row names the newest project only; the others show their repository too
        CloudTestServer.waitFor(() -> CloudTestServer.texts(list, new ArrayList<>()).contains("git.example/billing"));
        // stored today, so changed today
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(CloudTestServer.texts(list, new ArrayList<>()).contains(today));
    }
}
