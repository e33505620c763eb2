package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * The cloud tests' signed-in user (the shared SignedIn helper), and plain calls to the stand-in
 * as another client of the same server would make them.
 */
final class CloudSignIn {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private CloudSignIn() {
    }

    /** Signs in on the app's login screen (SignedIn); returns the chat server's address. */
    static String signIn(String base, String mobile) throws Exception {
        SignedIn.logIn(base, mobile);
        return ChatServerService.getInstance().getCurrentChatServerApi();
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
