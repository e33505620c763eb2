package zenmeto.cn.xiaohui.cloudaccount.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * From a desktop's face detail, recording the face again opens the face scan, whose
 * take-picture button turns to the camera with its first hint (naming the button that takes the
 * picture) and whose cancel goes back. A desktop
 * with the face check (type 7): the first check takes two pictures, which the face server records,
 * and closes the desktop; the next takes one, which matches, and the desktop shows login and visit,
 * still when it resumes, and a login starts. Another recorded face refuses the picture: the desktop
 * stays locked, its menu hidden.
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
        String hint = ((TextView) scan.findViewById(R.id.op_hint)).getText().toString();
        assertEquals(scan.getString(R.string.take_picture_hint1), hint);
        // the first step tells the user which button takes the picture
        assertTrue(hint, hint.contains(((TextView) scan.findViewById(R.id.btn_confirm)).getText()));

        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        scan.findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.VISIBLE, scan.findViewById(R.id.rl_introduction).getVisibility());
        assertEquals(View.INVISIBLE, scan.findViewById(R.id.take_picture).getVisibility());

        CloudTestServer.post(api, "/business/user/desktop/add", "name", "Face desk", "type", "7", "ip", "127.0.0.1", "port", "3389");
        AtomicReference<List<Desktop>> listed = new AtomicReference<>();
        DesktopService.getInstance().list(listed::set, null);
        CloudTestServer.waitFor(() -> listed.get() != null);
        Desktop desk = listed.get().stream().filter(d -> d.getName().equals("Face desk")).findFirst().get();

        ShowDesktopActivity first = faceCheck(desk, DesktopFaceScanActivity.RESULT_UPLOAD_SUCCESS, 2).get();
        assertTrue(first.isFinishing());
        CloudTestServer.waitFor(() -> UserService.getInstance().getCurrentUser().isHasFaceRecognized());
        ActivityController<ShowDesktopActivity> checked = faceCheck(desk, DesktopFaceScanActivity.RESULT_COMPARE_SUCCESS, 1);
        // on a device the desktop resumes after the result and binds the desktop it loads again (the
        // face button, shown here by hand, is hidden by that bind)
        checked.get().findViewById(R.id.face_recognize).setVisibility(View.VISIBLE);
        ShowDesktopActivity again = checked.pause().resume().get();
        CloudTestServer.waitFor(() -> again.findViewById(R.id.face_recognize).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.login_btn).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.visit_btn).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_more).getVisibility());
        again.findViewById(R.id.login_btn).performClick();
        assertEquals(ScanExplicitQrCodeActivity.class.getName(), shadowOf(again).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // another face recorded: the camera's picture is refused with the face server's message
        okhttp3.RequestBody other = okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpeg"), new byte[]{1, 2, 3});
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(CloudTestServer.server.base + "/face/upload")
                .post(new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                        .addFormDataPart("imName", UserService.getInstance().getCurrentUser().getImUser())
                        .addFormDataPart("image1", "other.jpg", other).addFormDataPart("image2", "other.jpg", other).build())
                .build()).execute().close();
        ShowDesktopActivity locked = faceCheck(desk, 0, 1).get();
        assertEquals(View.GONE, locked.findViewById(R.id.login_btn).getVisibility());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.face_recognize).getVisibility());
        // and its menu, which could open the desktop or its login, stays hidden until a check passes
        assertEquals(View.GONE, locked.findViewById(R.id.iv_more).getVisibility());
    }

    /**
     * Opens the desktop, taps the face check and takes the pictures; the desktop gets the scan's result.
     * Result 0: the face server refuses the picture, and the scan shows why and stays.
     */
    private static ActivityController<ShowDesktopActivity> faceCheck(Desktop desk, int result, int pictures) throws Exception {
        ShowDesktopActivity.start(RuntimeEnvironment.getApplication(), desk);
        ActivityController<ShowDesktopActivity> controller = Robolectric.buildActivity(ShowDesktopActivity.class,
                SignedIn.nextStarted(ShowDesktopActivity.class)).setup();
        ShowDesktopActivity shown = controller.get();
        shown.findViewById(R.id.face_recognize).performClick();
        ShadowActivity.IntentForResult toScan = shadowOf(shown).getNextStartedActivityForResult();
        DesktopFaceScanActivity scan = Robolectric.buildActivity(DesktopFaceScanActivity.class, toScan.intent).setup().get();
        scan.findViewById(R.id.btn_take_picture).performClick();
        for (int i = 0; i < pictures; i++) {
            View confirm = scan.findViewById(R.id.btn_confirm);
            CloudTestServer.waitFor(confirm::isEnabled);
            confirm.performClick();
        }
        if (result == 0) {
            TextView toast = scan.findViewById(R.id.toast);
            CloudTestServer.waitFor(() -> toast.isShown() && toast.getText().toString().contains("人脸不匹配"));
            assertFalse(scan.isFinishing());
            return controller;
        }
        CloudTestServer.waitFor(scan::isFinishing);
        assertEquals(result, shadowOf(scan).getResultCode());
        shadowOf(shown).receiveResult(toScan.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        return controller;
    }
}
