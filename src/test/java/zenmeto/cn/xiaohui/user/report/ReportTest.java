/*
 * Seeds the app server with report categories, opens the category picker for a target user, and
 * submits a description with two pictures from the detail screen. The two top-level categories
 * have types 7 and 8, and the second gets children of types 81 and 82. So the list shows 2 rows at
 * first and 4 once the second row is expanded. A sub-category's intent must carry its own type and
 * a title joined from the parent and child names. A top-level row passes its own type. The upload
 * is checked by the server's file count rising by exactly 2.
 */
package zenmeto.cn.xiaohui.user.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.imagepicker.bean.ImageItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Reporting a user from the chat: the server's categories are listed, picking one opens the
 * input screen (a category with sub-categories expands, and a sub-category opens it with its own type),
 * and a description with two pictures is sent to the chat server, which keeps both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ReportTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** How many files the stand-in holds. */
    private static int storedFiles() throws Exception {
        return ChatServerCalls.post(server.base, "/standin/state").getInt("files");
    }

    @Test
    public void aReportIsSentWithItsCategory() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        ChatServerCalls.post(server.base, "/standin/complain_category", "name", "Spam", "type", "7");
        // The id the server returns is kept so the next two categories can name it as their
        // parent_id.
        String fraud = ChatServerCalls.post(server.base, "/standin/complain_category", "name", "Fraud", "type", "8").getJSONObject("data").getString("id");
        ChatServerCalls.post(server.base, "/standin/complain_category", "name", "Phishing", "type", "81", "parent_id", fraud);
        ChatServerCalls.post(server.base, "/standin/complain_category", "name", "Lottery", "type", "82", "parent_id", fraud);
        Intent from = new Intent(RuntimeEnvironment.getApplication(), ReportCategorySelectActivity.class)
                .putExtra("report_target_name", "Bob").putExtra("report_im_user_name", "bob");
        ReportCategorySelectActivity select = Robolectric.buildActivity(ReportCategorySelectActivity.class, from).setup().get();
        RecyclerView list = select.findViewById(R.id.rvReportSelection);
        // Both rows must exist in the adapter and as laid-out children, because the clicks below
        // address children by index.
        SignedIn.until(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2, 10000);
        // Clears earlier started activities so the next started activity read below is the one the
        // category clicks start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        list.getChildAt(1).findViewById(R.id.tvReportCategory).performClick();
        // Expanding row 1 inserts its two children after it: 0 is type 7, 1 is type 8, 2 is type
        // 81 and 3 is type 82, so child 3 gives "Fraud-Lottery".
        SignedIn.until(() -> list.getChildCount() == 4, 10000);
        list.getChildAt(3).findViewById(R.id.tvReportSubCategory).performClick();
        Intent sub = SignedIn.until(() -> shadowOf(select).getNextStartedActivity(), 10000);
        assertEquals(82, sub.getIntExtra("report_type", 0));
        assertEquals("Fraud-Lottery", sub.getStringExtra("report_title"));
        list.getChildAt(0).findViewById(R.id.tvReportCategory).performClick();
        Intent input = SignedIn.until(() -> shadowOf(select).getNextStartedActivity(), 10000);
        assertEquals(7, input.getIntExtra("report_type", 0));

        // Built from the top-level intent, so the report goes out under type 7.
        ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, input).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the pictures' add tile shows", ((RecyclerView) detail.findViewById(R.id.recyclerView)).getChildAt(0).getHeight() > 0);
        detail.findViewById(R.id.ivAdd).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        ArrayList<ImageItem> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File picture = File.createTempFile("shot", ".jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            }
            ImageItem item = new ImageItem();
            item.path = picture.getPath();
            picked.add(item);
        }
        // Hands the screen a picker result of two pictures, using request code 1004 with the list
        // under extra_result_items. Each item points at a temp file written just above.
        shadowOf(detail).receiveResult(pick, 1004, new Intent().putExtra("extra_result_items", picked));
        ((EditText) detail.findViewById(R.id.etDescription)).setText("spam links");
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        // Counted right before submit, so only this report's files make up the difference.
        int filesBefore = storedFiles();
        detail.findViewById(R.id.tvSubmit).performClick();

        // The screen finishes with RESULT_OK once the server has accepted the report; wait up to
        // 10 s for that.
        SignedIn.until(detail::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(filesBefore + 2, storedFiles());
    }
}
