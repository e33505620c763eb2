package zenmeto.cn.xiaohui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.UpdateVideoMeetingDetailEvent;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * A PC's login code, scanned, opens the login screen, which confirms the login to the chat
 * server and closes once the PC side has taken it; its timeout, stopped by that answer, reports no
 * failure later. The authorization login screen, left with
 * back while it waits, closes cleanly. A meeting login run without its own screen closes the
 * calling screen only once the server has answered: with success and the meeting refresh event
 * for a code the PC shows, with failure for a code the server does not know.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ScanLoginTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The PC side: the code it shows (send) and what the server holds for it (check). */
    private static JSONObject connection(String path) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(ChatServerService.getInstance().getCurrentChatServerApi()
                + path + "?key=pc-42").build()).execute()) {
            return new JSONObject(r.body().string()).getJSONObject("data");
        }
    }

    @Test
    public void aScannedPcCodeLogsThePcIn() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        assertEquals("waiting", connection("/connection/send").getString("state"));

        String text = "https://pc.example/login?T=28&k=pc-42&s=Office-PC";
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new ScanResult(text).getParams();
        AbstractScanResultHandler.getTargetHandler(params, scanner).handleResult(params, text, () -> { }, () -> { });
        Intent opened = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ScanLoginLoadingActivity.class.getName(), opened.getComponent().getClassName());

        ScanLoginLoadingActivity login = Robolectric.buildActivity(ScanLoginLoadingActivity.class, opened).setup().get();
        SignedIn.until(login::isFinishing, 15000);
        // the screen showed the logged-in state alone before it closed
        assertTrue(login.findViewById(R.id.tvLoginSuccess).isShown());
        assertFalse(login.findViewById(R.id.tvLoginInfoLoadingLast).isShown());
        assertFalse(login.findViewById(R.id.tvLoginFailed).isShown());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("confirmed", connection("/connection/check").getString("state"));
        // the 15-second timeout was stopped by the answer: it reports no failure afterwards
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        Intent auth = new Intent().putExtra(ScanLoginLoadingActivity.EXTRA_KEY, "pc-42")
                .putExtra(ScanLoginLoadingActivity.EXTRA_BUSINESS_TYPE, ScanLoginLoadingActivity.BUSINESS_TYPE_AUTH_PD)
                .putExtra(ScanLoginLoadingActivity.EXTRA_BUSINESS_ID, "PD1")
                .putExtra(ScanLoginLoadingActivity.EXTRA_BUSINESS_SUB_TYPE, "37");
        ActivityController<ScanLoginLoadingActivity> authScreen = Robolectric.buildActivity(ScanLoginLoadingActivity.class, auth).setup();
        authScreen.get().onBackPressed();
        authScreen.pause().stop().destroy();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(authScreen.get()).getResultCode());

        MeetingRefreshes refreshes = new MeetingRefreshes();
        EventBus.getDefault().register(refreshes);
        try {
            try (Response r = new OkHttpClient().newCall(new Request.Builder().url(ChatServerService.getInstance().getCurrentChatServerApi()
                    + "/connection/send?key=meet-7").build()).execute()) {
                assertTrue(r.isSuccessful());
            }
            Activity meeting = Robolectric.buildActivity(Activity.class).setup().get();
            new ScanLoginLoadingManager().initData(meeting, meetingLogin("meet-7"));
            SignedIn.until(meeting::isFinishing, 15000);
            assertEquals(Activity.RESULT_OK, shadowOf(meeting).getResultCode());
            assertEquals(1, refreshes.count.get());

            Activity unknown = Robolectric.buildActivity(Activity.class).setup().get();
            new ScanLoginLoadingManager().initData(unknown, meetingLogin("meet-unknown"));
            SignedIn.until(unknown::isFinishing, 15000);
            assertEquals(ScanLoginLoadingManager.RESULT_FAILED, shadowOf(unknown).getResultCode());
            assertEquals(1, refreshes.count.get());
        } finally {
            EventBus.getDefault().unregister(refreshes);
        }
    }

    private static Intent meetingLogin(String key) {
        return new Intent().putExtra(ScanLoginLoadingManager.EXTRA_KEY, key)
                .putExtra(ScanLoginLoadingManager.EXTRA_BUSINESS_TYPE, ScanLoginLoadingManager.BUSINESS_TYPE_VIDEO_MEETING)
                .putExtra(ScanLoginLoadingManager.EXTRA_BUSINESS_ID, "m-1")
                .putExtra("key_voice", "true")
                .putExtra("key_video", "false");
    }

    public static class MeetingRefreshes {
        final AtomicInteger count = new AtomicInteger();

        @Subscribe
        public void onRefresh(UpdateVideoMeetingDetailEvent event) {
            count.incrementAndGet();
        }
    }
}
