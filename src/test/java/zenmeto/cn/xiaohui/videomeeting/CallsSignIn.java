package zenmeto.cn.xiaohui.videomeeting;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.ActivityManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;

/**
 * Signs a stand-in account in through the app's own code (the enterprise's chat-server record from
 * the boss/hottub, then the password login), as the login screen does; and waits for the app's
 * background work. For the call, meeting and wallet tests (helper "calls").
 */
public final class CallsSignIn {

    private CallsSignIn() {
    }

    public static User signIn(String company, String account, String password) {
        // a device with memory to spare: JsonRestRequest refuses bodies over 2/3 of the free memory
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L * 1024 * 1024;
        memory.totalMem = 2048L * 1024 * 1024;
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicBoolean asked = new AtomicBoolean();
        ChatServerService.getInstance().getChatServerInfo(company, info -> {
            if (asked.compareAndSet(false, true)) {
                UserApiService.getInstance().accountLogin(info, account, password, result::set,
                        (code, msg) -> result.set("login failed: " + code + " " + msg));
            }
        }, (code, msg) -> result.set("no chat server: " + code + " " + msg));
        waitFor("sign-in", () -> result.get() != null);
        if (!(result.get() instanceof User)) {
            fail(String.valueOf(result.get()));
        }
        return (User) result.get();
    }

    /** Runs the main looper until the condition holds (the app's requests run on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
