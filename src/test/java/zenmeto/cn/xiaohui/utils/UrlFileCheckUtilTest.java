/*
 * Runs a local HTTP server that answers 200 only for /files/a.png and 404 for any other path, then
 * checks single URLs and a list through UrlFileCheckUtil. Each answer arrives through a callback,
 * which is collected into a list while the main looper is idled. The list holding one missing and
 * one present file must report a single true.
 */
package zenmeto.cn.xiaohui.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

/**
 * A file the server has (200) is reported as there, one it answers 404 for as missing; of a list,
 * one file that is there reports true.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlFileCheckUtilTest {

    @Test
    public void aServedFileIsThereAndAMissingOneIsNot() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "png".getBytes();
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/files/a.png") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            JsonRestRequest.init();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals(Arrays.asList(true), checked(base + "/files/a.png"));
            assertEquals(Arrays.asList(false), checked(base + "/files/gone.png"));
            List<Boolean> listed = new ArrayList<>();
            UrlFileCheckUtil.checkFileExit(Arrays.asList(base + "/files/gone.png", base + "/files/a.png"), listed::add);
            idleUntil(listed);
            assertEquals(Arrays.asList(true), listed);
        } finally {
            server.stop(0);
        }
    }

    private static List<Boolean> checked(String url) throws InterruptedException {
        List<Boolean> got = new ArrayList<>();
        UrlFileCheckUtil.checkFileExit(url, got::add);
        idleUntil(got);
        return got;
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper so posted callbacks
     * run. The extra 200 ms and idle at the end let any second answer arrive, so the
     * single-element assertions would catch it.
     */
    private static void idleUntil(List<Boolean> got) throws InterruptedException {
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
