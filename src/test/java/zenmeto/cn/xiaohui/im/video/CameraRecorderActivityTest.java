/*
 * Drives CameraRecorderActivity under Robolectric, with one back camera registered on the camera
 * shadow before each test and removed after it. The press helper simulates the shutter: it sends a
 * touch-down, advances the main looper by the hold time, then sends the release. A 50 ms press
 * therefore acts as a tap, and an 800 ms press as a hold. The tests then read the visibility of
 * views and the activity's result.
 */
package zenmeto.cn.xiaohui.im.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;

/**
 * Recording or playing short videos: the camera recorder takes a photo on a tap of the shutter,
 * shows it, and hands it back to the chat as result 102 with its file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraRecorderActivityTest {

    @Before
    public void backCamera() {
        // Registered under the back-camera index so the activity finds a camera when it opens;
        // clearing it after each test keeps the tests apart.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
    }

    @After
    public void noCameras() {
        ShadowCamera.clearCameraInfo();
    }

    /**
     * setup() runs the activity through to resumed, and get() returns the instance.
     */
    private static CameraRecorderActivity open(Intent intent) {
        return Robolectric.buildActivity(CameraRecorderActivity.class, intent).setup().get();
    }

    private static void press(View view, long heldMillis) {
        // Both events share this downTime, and the release's eventTime is down plus heldMillis, so
        // the gesture lasts exactly the hold time.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the main looper clock runs any callbacks delayed from the touch-down before
        // the release, as a real hold would.
        ShadowLooper.idleMainLooper(heldMillis, java.util.concurrent.TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + heldMillis, MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs the work the release posted, such as taking the photo, before the assertions read
        // the views.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTapTakesAPhotoThatIsHandedBack() {
        CameraRecorderActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), CameraRecorderActivity.class));
        // the flash and camera switchers show their words beside them
        assertTrue(ChatServerCalls.texts((View) activity.findViewById(R.id.flash_switcher).getParent()).contains("Flash"));
        assertTrue(ChatServerCalls.texts((View) activity.findViewById(R.id.camera_switcher).getParent()).contains("Switch camera"));

        // A 50 ms press is treated as a tap, so the photo layout is expected to show.
        press(activity.findViewById(R.id.record), 50);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_layout).getVisibility());
        // The binding's click handler, called directly: ButterKnife's debouncing is shared by all
        // tests of the run and may still be closed from an earlier one.
        activity.onClick(activity.findViewById(R.id.photo_confirm));

        assertEquals(CameraRecorderActivity.RESULT_PHOTO, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("photo_filepath");
        // The returned path must name a file that really exists, not just a path string.
        assertTrue(new File(path).exists());
    }

    @Test
    public void inPhotoOnlyModeAHeldShutterStillTakesAPhoto() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraRecorderActivity.class);
        // With onlyTakePicture set, even an 800 ms hold should end in the photo layout, with the
        // video layout gone.
        intent.putExtra("onlyTakePicture", true);
        CameraRecorderActivity activity = open(intent);

        press(activity.findViewById(R.id.record), 800);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.video_layout).getVisibility());
    }
}
