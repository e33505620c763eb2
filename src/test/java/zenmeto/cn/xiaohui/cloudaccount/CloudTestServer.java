package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.List;
import java.util.function.BooleanSupplier;

import zenmeto.cn.xiaohui.im.ChatServerCalls;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The cloud tests' server stand-in with two users of one enterprise, Ann (13800000000) and Bob
 * (13800000001); the signed-in user (the shared SignedIn helper); and plain calls to the stand-in
 * as another client of the same server would make them. start() runs before the app is created
 * (@BeforeClass), so the app's addresses point at the stand-in.
 */
public final class CloudTestServer {

    private static final OkHttpClient HTTP = new OkHttpClient();
    public static StandInProcess server;

    private CloudTestServer() {
    }

    public static void start() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann",
                "--user", "13800000001:secret:Bob");
    }

    public static void stop() {
        server.stop();
    }

    /** Signs Ann in on the app's login screen (SignedIn); returns the chat server's address. */
    public static String signIn() throws Exception {
        return signIn("13800000000");
    }

    public static String signIn(String mobile) throws Exception {
        SignedIn.logIn(server.base, mobile);
        return ChatServerService.getInstance().getCurrentChatServerApi();
    }

    public static String token() {
        return UserService.getInstance().getCurrentUserToken();
    }

    public static JSONObject get(String url) throws Exception {
        try (okhttp3.Response r = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    /** A call to the chat server with the signed-in token, e.g. post(api, "/business/user/desktop/add", "name", "A"). */
    public static JSONObject post(String api, String path, String... params) throws Exception {
        String[] withToken = new String[params.length + 2];
        withToken[0] = "token";
        withToken[1] = token();
        System.arraycopy(params, 0, withToken, 2, params.length);
        return ChatServerCalls.post(api, path, withToken);
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the frame clock moves too, so views lay out what their adapters were given
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible text views under v, in layout order. */
    public static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}
