package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.lanvalor.xhcommonlib.utils.GsonUtil;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;

/**
 * The cloud tests' signed-in user: the enterprise's record from the hottub, then the app's own
 * password login (UserApiService.accountLogin) against the stand-in; and plain calls to the
 * stand-in as another client of the same server would make them.
 */
final class CloudSignIn {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private CloudSignIn() {
    }

    /** Signs in through the app; returns the chat server's address. */
    static String signIn(String mobile, String password) throws Exception {
        XiaohuiApp app = XiaohuiApp.getApp();
        // a device with memory to spare: JsonRestRequest refuses bodies over 2/3 of the free memory
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L * 1024 * 1024;
        memory.totalMem = 2048L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        JSONObject record = get(ServerAddress.of("https://main.vendor.example") + "/hottub/chatserver/get?company_name=acme");
        ChatServerInfo info = GsonUtil.gsonToBean(record.toString(), ChatServerInfo.class);
        AtomicReference<String> done = new AtomicReference<>();
        UserApiService.getInstance().accountLogin(info, mobile, password, user -> done.set("ok"), (code, msg) -> done.set(code + " " + msg));
        waitFor(() -> done.get() != null);
        assertTrue("login: " + done.get(), "ok".equals(done.get()));
        return info.getChatServerApi();
    }

    static String token() {
        return UserService.getInstance().getCurrentUserToken();
    }

    static JSONObject get(String url) throws Exception {
        try (okhttp3.Response r = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    /** A call to the chat server with the signed-in token, e.g. post(api, "/business/user/desktop/add", "name", "A"). */
    static JSONObject post(String api, String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("token", token());
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        try (okhttp3.Response r = HTTP.newCall(new Request.Builder().url(api + path).post(form.build()).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
