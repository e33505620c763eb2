package zenmeto.cn.xiaohui.im.print;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 27's approval rule: when the cloud printer asks for approval, printing without an approver is
 * refused on the screen; with a colleague picked as approver the job is queued.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class PrintApprovalTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void anApproverMustBePicked() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        ImSession.account(server, "13800000001", "Bob");
        ImSession.post(server.base + "/standin/printer", "name", "Hall printer", "identity", "P-1");
        ImSession.post(server.base + "/standin/config", "key", "cloudprint_approval", "value", "1");
        ImSession.signIn(server, "13800000000");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf");
        Files.write(file.toPath(), "%PDF-1.4 report".getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintActivity.class);
        intent.putExtra(PrintActivity.SIM_FILE_CONTENT_KEY,
                new SIMFileContent("report.pdf", file.getPath(), file.length(), null, 0L, false, null));
        PrintActivity screen = Robolectric.buildActivity(PrintActivity.class, intent).setup().get();
        ImSession.await("the approvers", () -> screen.findViewById(R.id.clApproval).getVisibility() == View.VISIBLE
                && screen.getApprovalBeanList() != null);

        screen.findViewById(R.id.tvSure).performClick();
        assertEquals(screen.getString(R.string.print_approval_please), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.clApprovalChoose).performClick();
        ImSession.await("the approver picker", () -> screen.getSupportFragmentManager().findFragmentByTag("showPrintApprovalDialog") != null);
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("showPrintApprovalDialog");
        picker.requireView().findViewById(com.lc.library.R.id.tvCancel).performClick();
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.tvChoose)).getText().toString());
        assertEquals(0, ImSession.post(server.base + "/standin/state").getInt("print_job"));
        screen.findViewById(R.id.tvSure).performClick();

        ImSession.await("the print job added", screen::isFinishing);
        assertEquals(1, ImSession.post(server.base + "/standin/state").getInt("print_job"));
    }
}
