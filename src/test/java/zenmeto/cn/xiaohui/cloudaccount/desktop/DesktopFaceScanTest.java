package zenmeto.cn.xiaohui.cloudaccount.desktop;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * Job 77: from a desktop's face detail, recording the face again opens the face scan, whose
 * take-picture button turns to the camera with its first hint and whose cancel goes back.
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
        CloudTestServer.signIn();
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
    }
}
