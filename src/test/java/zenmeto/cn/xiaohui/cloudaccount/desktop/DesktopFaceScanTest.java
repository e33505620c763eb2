package zenmeto.cn.xiaohui.cloudaccount.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * Job 77: from a desktop's face detail, recording the face again opens the face scan, whose
 * take-picture button turns to the camera with its first hint and whose cancel goes back. A desktop
 * with the face check (type 7): the first check takes two pictures, which the face server records,
 * and closes the desktop; the next takes one, which matches, and the desktop shows login and visit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class DesktopFaceScanTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    @Test
    public void rerecordOpensTheFaceScan() throws Exception {
        String api = CloudTestServer.signIn();
        Activity detail = Robolectric.buildActivity(DesktopFaceScanDetailActivity.class,
                new Intent().putExtra(DesktopFaceScanDetailActivity.EXTRA_ALLOW_RELEASE, true)).setup().get();
        detail.findViewById(R.id.btn_face_rerecord).performClick();
        Intent next = shadowOf(detail).getNextStartedActivityForResult().intent;

        Activity scan = Robolectric.buildActivity(DesktopFaceScanActivity.class, next).setup().get();
        assertEquals(scan.getString(R.string.face_recognize), ((TextView) scan.findViewById(R.id.title_txt)).getText().toString());
        scan.findViewById(R.id.btn_take_picture).performClick();
        assertEquals(View.VISIBLE, scan.findViewById(R.id.take_picture).getVisibility());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.camera_view).getVisibility());
        assertEquals(scan.getString(R.string.take_picture_hint1), ((TextView) scan.findViewById(R.id.op_hint)).getText().toString());

        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        scan.findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.VISIBLE, scan.findViewById(R.id.rl_introduction).getVisibility());
        assertEquals(View.INVISIBLE, scan.findViewById(R.id.take_picture).getVisibility());

        CloudTestServer.post(api, "/business/user/desktop/add", "name", "Face desk", "type", "7", "ip", "127.0.0.1", "port", "3389");
        AtomicReference<List<Desktop>> listed = new AtomicReference<>();
        DesktopService.getInstance().list(listed::set, null);
        CloudTestServer.waitFor(() -> listed.get() != null);
        Desktop desk = listed.get().stream().filter(d -> d.getName().equals("Face desk")).findFirst().get();

        ShowDesktopActivity first = faceCheck(desk, DesktopFaceScanActivity.RESULT_UPLOAD_SUCCESS, 2);
        assertTrue(first.isFinishing());
        CloudTestServer.waitFor(() -> UserService.getInstance().getCurrentUser().isHasFaceRecognized());
        ShowDesktopActivity again = faceCheck(desk, DesktopFaceScanActivity.RESULT_COMPARE_SUCCESS, 1);
        assertEquals(View.VISIBLE, again.findViewById(R.id.login_btn).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.visit_btn).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.face_recognize).getVisibility());
    }

    /** Opens the desktop, taps the face check and takes the pictures; the desktop gets the scan's result. */
    private static ShowDesktopActivity faceCheck(Desktop desk, int result, int pictures) throws Exception {
        ShowDesktopActivity.start(RuntimeEnvironment.getApplication(), desk);
        ShowDesktopActivity shown = Robolectric.buildActivity(ShowDesktopActivity.class, SignedIn.nextStarted(ShowDesktopActivity.class)).setup().get();
        shown.findViewById(R.id.face_recognize).performClick();
        ShadowActivity.IntentForResult toScan = shadowOf(shown).getNextStartedActivityForResult();
        DesktopFaceScanActivity scan = Robolectric.buildActivity(DesktopFaceScanActivity.class, toScan.intent).setup().get();
        scan.findViewById(R.id.btn_take_picture).performClick();
        for (int i = 0; i < pictures; i++) {
            View confirm = scan.findViewById(R.id.btn_confirm);
            CloudTestServer.waitFor(confirm::isEnabled);
            confirm.performClick();
        }
        CloudTestServer.waitFor(scan::isFinishing);
        assertEquals(result, shadowOf(scan).getResultCode());
        shadowOf(shown).receiveResult(toScan.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        return shown;
    }
}
