package zenmeto.cn.xiaohui.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * Test helper: signs in as the user does, on the app's LoginActivity (phone, the SMS code the stand-in
 * "sent", agreement, login), so that tests of the signed-in screens start behind the login. Run it in a test whose
 * Application is XiaohuiApp, with ServerAddress.PROPERTY set to the stand-in before the app starts.
 * It also holds the host's part, what a device gives every app, which the start (StartTest) and every
 * sign-in set up: device() once the app is installed, and Device before the app starts.
 */
public final class SignedIn {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private SignedIn() {
    }

    /** Logs in with the account's mobile and returns the login screen, finished with its result. */
    public static LoginActivity logIn(String base, String mobile) throws Exception {
        return logIn(base, mobile, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** As above, on the login screen the given intent (e.g. the launcher's) starts. */
    public static LoginActivity logIn(String base, String mobile, Intent intent) throws Exception {
        device();
        String previousCode = smsCode(base, mobile);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        login.findViewById(R.id.send_code_btn).performClick();
        String code = until(() -> {
            String last = smsCode(base, mobile);
            return last != null && !last.equals(previousCode) ? last : null;
        }, 10000);
        ((EditText) login.findViewById(R.id.etCode)).setText(code);
        ((CheckBox) login.findViewById(R.id.cb_isSelected)).setChecked(true);
        login.findViewById(R.id.login_submit_btn).performClick();
        try {
            until(() -> login.isFinishing() ? true : null, 60000);
        } catch (AssertionError e) {
            throw new AssertionError("login did not finish; last toast: " + ShadowToast.getTextOfLatestToast(), e);
        }
        // the session the later screens read: the token the login answered
        until(() -> !TextUtils.isEmpty(UserService.getInstance().getCurrentUserToken()), 30000);
        return login;
    }

    /**
     * What a device gives the installed app: memory to spare, the manifest's providers started and
     * the manifest's permissions granted, as an install that grants what the app asks (no permission
     * dialog can be answered here); with what Device set up before the app started.
     */
    public static void device() throws Exception {
        deviceWithMemoryToSpare();
        providersStarted();
        Context app = RuntimeEnvironment.getApplication();
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked == null ? new String[0] : asked);
    }

    /**
     * What a device gives every app before it starts (a Robolectric plugin, named in
     * META-INF/services, that runs before each test's Application is made): storage with free space;
     * http through the platform's own HttpURLConnection (com.android.okhttp, whose header names ignore
     * case, as Aria reads them), where Robolectric leaves the JVM's; and Retrofit on its Android
     * platform, which hands Call.enqueue callbacks to the main thread. Retrofit takes its platform
     * once, when its Platform class is first used (XiaohuiApp.onCreate builds a Retrofit), from
     * java.vm.name "Dalvik"; that name is given only for that moment, as OkHttp and Android's
     * PathIterator read it too and would change their ways on a JVM.
     */
    public static final class Device implements TestEnvironmentLifecyclePlugin {
        private static boolean httpHandled;

        @Override
        public void onSetupApplicationState() {
            ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19); // 4 GB, half of it free
            if (!httpHandled) {
                URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? new com.android.okhttp.HttpHandler() : null);
                httpHandled = true;
            }
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                Class.forName("retrofit2.Platform", true, Device.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            } finally {
                System.setProperty("java.vm.name", vm);
            }
        }
    }

    /** A device with memory to spare: JsonRestRequest refuses bodies over 2/3 of the free memory. */
    public static void deviceWithMemoryToSpare() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L * 1024 * 1024;
        memory.totalMem = 2048L * 1024 * 1024;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /**
     * The manifest's content providers started, as Android starts them with the app's process (Robolectric
     * makes one only when it is first asked for): Picasso's, for one, hands Picasso.get() its context.
     */
    public static void providersStarted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(provider.authority.split(";")[0]);
            if (client != null) {
                client.close();
            }
        }
    }

    /** On a login screen in its account mode: types the phone and password, ticks the agreement and submits. */
    public static void submitPassword(android.app.Activity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.etPwd)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_isSelected)).setChecked(true);
        login.findViewById(R.id.login_submit_btn).performClick();
    }

    /** The next screen of that class the app started (others, such as the login's main screen, are passed over), or null. */
    public static Intent nextStarted(Class<?> screen) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                // a device starts only the screens the manifest declares
                org.junit.Assert.assertNotNull(screen + " is not in the manifest", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0));
                return i;
            }
        }
        return null;
    }

    /** The newest SMS code the stand-in "sent" to the number, or null. */
    public static String smsCode(String base, String mobile) throws Exception {
        try (okhttp3.Response r = HTTP.newCall(new Request.Builder().url(base + "/standin/sms?mobile=" + mobile).build()).execute()) {
            JSONObject o = new JSONObject(r.body().string());
            return o.has("last") ? o.getString("last") : null;
        }
    }

    /** The view as it is drawn on the screen. */
    public static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The view as it is drawn on the screen, written to the PNG file at the path given. */
    public static Bitmap drawn(View view, String png) throws Exception {
        Bitmap bitmap = drawn(view);
        File file = new File(png);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen] drawn to " + file.getAbsolutePath());
        return bitmap;
    }

    /** The WCAG contrast ratio of two opaque colours. */
    public static double contrast(int a, int b) {
        double la = Color.luminance(a) + 0.05, lb = Color.luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }

    /** Runs the main looper's tasks and asks again until the answer is neither null nor false. */
    public static <T> T until(Callable<T> check, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms");
            }
            Thread.sleep(20);
        }
    }
}
