/*
 * Builds PrintActivity for a PDF written to the app cache and waits until the server's printer
 * name is shown. It then sets size, colour and sides through their radio buttons and checks that
 * the screen's getters report the matching strings. After printing, it waits for the screen to
 * finish and confirms through the server's print_job counter that one job was queued.
 */
package zenmeto.cn.xiaohui.im.print;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * A chat file opened for printing (as the file's long-press menu opens it) shows the
 * enterprise's printer; with A5 in colour chosen and two copies, "print" uploads the file to the cloud-print server, which
 * queues the job.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class PrintFileTest {

    /**
     * Shared by the class: started before the test and stopped after it.
     */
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
    public void printingAChatFileQueuesAJob() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        // tvPrinterName must show this printer; the screen loads it from the server after sign-in,
        // which is why it is awaited below.
        ImSession.post(server.base + "/standin/printer", "name", "Hall printer", "identity", "P-1");
        ImSession.signIn(server, "13800000000");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf");
        // Only a PDF header is needed; the file's length is passed on in the SIMFileContent.
        Files.write(file.toPath(), "%PDF-1.4 report".getBytes());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintActivity.class);
        intent.putExtra(PrintActivity.SIM_FILE_CONTENT_KEY,
                new SIMFileContent("report.pdf", file.getPath(), file.length(), null, 0L, false, null));
        PrintActivity screen = Robolectric.buildActivity(PrintActivity.class, intent).setup().get();
        TextView printer = screen.findViewById(R.id.tvPrinterName);
        ImSession.await("the printer", () -> "Hall printer".equals(printer.getText().toString()));
        // the size, colour and sides are chosen on their segmented options
        screen.findViewById(R.id.rbSizeA5).performClick();
        screen.findViewById(R.id.rbColorColour).performClick();
        // rbPageOne is chosen and checked first, then rbPageTwo, so the later assertion shows that
        // a new choice replaces an earlier one in the same group.
        screen.findViewById(R.id.rbPageOne).performClick();
        assertEquals(screen.getString(R.string.print_page_one), screen.getFilePage());
        screen.findViewById(R.id.rbPageTwo).performClick();
        // Size and colour are checked after the sides have changed, showing that switching sides
        // leaves the other choices as they were.
        assertEquals(screen.getString(R.string.print_A5), screen.getFileSize());
        assertEquals(screen.getString(R.string.print_color_colour), screen.getFileColor());
        assertEquals(screen.getString(R.string.print_page_two), screen.getFilePage());
        // One tap on ivAdd gives the two copies the class describes.
        screen.findViewById(R.id.ivAdd).performClick();
        screen.findViewById(R.id.tvSure).performClick();

        ImSession.await("the print job added", screen::isFinishing);
        // Two copies still count as one job here, since the counter counts jobs rather than
        // copies.
        assertEquals(1, ImSession.post(server.base + "/standin/state").getInt("print_job"));
    }
}
