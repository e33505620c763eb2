package zenmeto.cn.xiaohui.p11scratch;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.audio.JavaAudioDeviceModule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebRtcProbeTest {
    @Test
    public void probe() {
        Context c = RuntimeEnvironment.getApplication();
        EglBase egl = null;
        try { egl = EglBase.create(); System.out.println("PROBE egl ok " + egl); } catch (Throwable t) { System.out.println("PROBE egl " + t); }
        try { JavaAudioDeviceModule.builder(c).createAudioDeviceModule(); System.out.println("PROBE adm ok"); } catch (Throwable t) { System.out.println("PROBE adm " + t); }
        try { new DefaultVideoEncoderFactory(egl == null ? null : egl.getEglBaseContext(), true, true); System.out.println("PROBE enc ok"); } catch (Throwable t) { System.out.println("PROBE enc " + t); }
        try { new DefaultVideoDecoderFactory(egl == null ? null : egl.getEglBaseContext()); System.out.println("PROBE dec ok"); } catch (Throwable t) { System.out.println("PROBE dec " + t); }
        try { PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(c).createInitializationOptions()); System.out.println("PROBE init ok"); } catch (Throwable t) { System.out.println("PROBE init " + t); }
    }
}
