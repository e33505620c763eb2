/*
 * Publishes a plug-in APK from a local HTTP server and registers it with the app server by a POST.
 * PluginUpgradeManager then downloads it through FileDownloader and installs it with RePlugin.
 * Finally, the plugin/do link opens the plug-in. Both servers are started once for the class and
 * stopped after it. The order matters: sign in before the upgrade check, hand over the service
 * binder before the download starts, and wait for the install before routing the link.
 */
package zenmeto.cn.xiaohui.route.pretreatment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo360.replugin.PluginHostActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.qihoo360.replugin.RePlugin;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.time.Duration;

import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.system.replugin.PluginUpgradeManager;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * A plug-in the hottub publishes is downloaded and installed when the main screen checks
 * for plug-ins; its link (xiaohui://schemas.zenmeto.cn/plugin/do) then opens the plug-in's screen
 * with the link's extras.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class PluginRunTest {

    private static StandInProcess server;
    private static HttpServer files; // where the plug-in's APK is published

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
        byte[] apk;
        // The APK is read from test resources into memory once. Each request then serves the same
        // bytes, and their count can be registered as fileSize.
        try (InputStream in = PluginRunTest.class.getResourceAsStream("/plugin/notes.apk")) {
            apk = in.readAllBytes();
        }
        // Port 0 lets the system pick a free port; getAddress reads it back to build the download
        // url.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/notes.apk", x -> {
            // The content length is set to the byte count before the body is written, and close
            // ends the exchange.
            x.sendResponseHeaders(200, apk.length);
            x.getResponseBody().write(apk);
            x.close();
        });
        files.start();
        // Registers the plug-in with the app server. Version code 3 is the version the install is
        // later expected to report, and the url points at the local file server.
        ChatServerCalls.post(server.base, "/standin/plugin", "pluginName", "Notes", "packageName", "com.example.notes",
                "versionName", "1.2", "versionCode", "3", "fileSize", String.valueOf(apk.length),
                "url", "http://127.0.0.1:" + files.getAddress().getPort() + "/notes.apk");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        files.stop(0);
    }

    @Test
    public void aPublishedPluginRunsFromItsLink() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        // Android binds FileDownloader's download service on request; Robolectric needs the binder handed over
        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // The service is created, its binder is taken from onBind, and the binder is registered
        // for that component, so FileDownloader's bindService receives a live connection.
        shadowOf(app).setComponentNameAndServiceForBindService(service.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, service).create().get().onBind(service));
        PluginUpgradeManager.getInstance().checkUpgradePlugins(); // as MainActivity does when it opens
        // Polls for up to 20000 ms. Each round first idles the main looper by 50 ms so queued
        // download messages run, and the wait ends once RePlugin knows the package.
        SignedIn.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // FileDownloader hands its messages on a few ms later
            return RePlugin.getPluginInfo("com.example.notes");
        }, 20000);
        assertEquals(3, RePlugin.getPluginInfo("com.example.notes").getVersion());

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The android parameter is JSON naming the plug-in package, the activity class and
        // key-value extras. It is URL-encoded below so its quotes and braces arrive as one query
        // value.
        String android = "{\"type\":\"0\",\"packageName\":\"com.example.notes\",\"className\":\"com.example.notes.NotesActivity\","
                + "\"extras\":[{\"key\":\"note\",\"value\":\"n1\"}]}";
        ARouter.getInstance().build(Uri.parse("xiaohui://schemas.zenmeto.cn/plugin/do?android=" + URLEncoder.encode(android, "UTF-8"))).navigation(from);
        Intent opened = SignedIn.until(() -> shadowOf(from).getNextStartedActivity(), 5000);
        // RePlugin opens the plug-in activity inside its host activity. The target class is
        // carried in EXTRA_ACTIVITY, and the link's extra "note" is carried on as a string extra.
        assertEquals(PluginHostActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.example.notes.NotesActivity", opened.getStringExtra(PluginHostActivity.EXTRA_ACTIVITY));
        assertEquals("n1", opened.getStringExtra("note"));
    }
}
