package zenmeto.cn.xiaohui.videomeeting.base.impl;

import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The meeting's media capture where WebRTC's native library can't be loaded (as on a JVM): the
 * meeting service still comes up, and asking for the factory gives none instead of an Error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaCaptureWithoutWebRtcLibTest {

    @Test
    public void meetingGoesOnWithoutMediaEngine() {
        MeetingServiceImpl service = new MeetingServiceImpl(RuntimeEnvironment.getApplication(), null);
        MediaCaptureImpl capture = service.getMediaCaptureImpl();

        assertNull(capture.getPeerConnectionFactory());
        assertNull(capture.getLocalMediaStream());
    }
}
