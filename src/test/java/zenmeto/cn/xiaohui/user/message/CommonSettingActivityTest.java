package zenmeto.cn.xiaohui.user.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.mvvm.activity.DeviceManageActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * General settings: the screen stays open once the chat server's settings have answered,
 * turning on the safe desktop switch is kept by the chat server, the login-devices row opens
 * the device list, and a reject-with-message reply being edited refuses a Chinese character (which
 * counts 2) that would take it past 28.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class CommonSettingActivityTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static boolean safeDesktopOnServer() throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(ChatServerService.getInstance().getCurrentChatServerApi()
                + "/business/user/setting/get?type=2&token=" + UserService.getInstance().getCurrentUserToken()).build()).execute()) {
            return new JSONObject(r.body().string()).getBoolean("value");
        }
    }

    @Test
    public void safeDesktopSwitchIsKeptAndDevicesRowOpensTheList() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        ARouter.init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/me/setting").navigation(from);
        // the screen the route opens (other screens the signed-in app opens meanwhile are passed over)
        Intent intent = SignedIn.until(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            return next != null && CommonSettingActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }, 10000);
        CommonSettingActivity screen = Robolectric.buildActivity(CommonSettingActivity.class, intent).setup().get();

        // the chat server's setting list (key_values) answers; the screen stays open
        Thread.sleep(1500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        SwitchCompat safeDesktop = screen.findViewById(R.id.switchSafeDesktopEnable);
        assertFalse(safeDesktop.isChecked());
        assertFalse(safeDesktopOnServer());
        safeDesktop.performClick();
        SignedIn.until(CommonSettingActivityTest::safeDesktopOnServer, 10000);

        screen.findViewById(R.id.llDeviceManage).performClick();
        assertEquals(DeviceManageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // the reject-with-message row opens the replies; tapping one opens its edit dialog
        screen.findViewById(R.id.llMsgReject).performClick();
        MessageSettingRejectActivity replies = Robolectric.buildActivity(MessageSettingRejectActivity.class,
                SignedIn.until(() -> SignedIn.nextStarted(MessageSettingRejectActivity.class), 10000)).setup().get();
        RecyclerView list = replies.findViewById(R.id.recyclerRejectMsg);
        // the title-bar screens' lists are laid out 0 high under Robolectric (README, pending-test): lay it out here
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        EditText reply = SignedIn.until(() -> ShadowDialog.getLatestDialog() == null ? null
                : (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content), 5000);
        // a reply of 12 Chinese characters and 3 marks (27 of 28) refuses one more Chinese character
        // (2), and the typing returns (run beside the test, so a typing that never ends fails it)
        reply.setText("抱歉，正在开会，稍后给您回电。");
        try {
            CompletableFuture.runAsync(() -> reply.append("谢")).get(5, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            throw new AssertionError("typing 谢 after a reply of 27 did not return within 5 s");
        }
        assertEquals("抱歉，正在开会，稍后给您回电。", reply.getText().toString());
    }
}
