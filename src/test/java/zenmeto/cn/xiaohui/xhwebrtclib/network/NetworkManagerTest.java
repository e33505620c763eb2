/*
 * Serves one raw HTTP reply from a local ServerSocket on a background thread. The reply has a 200
 * status that promises 100 body bytes, sends only 9 and then closes. NetworkManager.get must then
 * call onError exactly once and onSuccess never. A latch waits up to 20 s for the first callback,
 * and a short pause follows so a second callback would be counted.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;

/**
 * A response whose body breaks off midway reaches the caller as an error, once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkManagerTest {

    @Test
    public void bodyCutOffMidwayIsReportedAsError() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            Thread answer = new Thread(() -> {
                // Accepts the single connection; the socket closes at the end of the try, which
                // cuts the body short.
                try (Socket s = server.accept()) {
                    // Reads the request before replying; its content is not checked.
                    s.getInputStream().read(new byte[4096]);
                    OutputStream out = s.getOutputStream();
                    // Content-Length says 100, but {"code":0 is only 9 bytes.
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"code\":0".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception ignored) {
                }
            });
            answer.start();
            CountDownLatch done = new CountDownLatch(1);
            AtomicInteger errors = new AtomicInteger();
            AtomicInteger successes = new AtomicInteger();
            new NetworkManager().get("http://127.0.0.1:" + server.getLocalPort() + "/meeting/subject/qrscan/list", null, null,
                    new ICallback<String>() {
                        @Override
                        public void onSuccess(int code, String message, String data) {
                            successes.incrementAndGet();
                            done.countDown();
                        }

                        @Override
                        public void onError(int errCode, String errMessage) {
                            errors.incrementAndGet();
                            done.countDown();
                        }
                    });
            assertTrue("the caller heard nothing", done.await(20, TimeUnit.SECONDS));
            // A 300 ms grace period for any late second callback.
            Thread.sleep(300);
            assertEquals(1, errors.get());
            assertEquals(0, successes.get());
        }
    }
}
