package zenmeto.cn.xiaohui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.blankj.utilcode.util.StringUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.message.CommonSettingActivity;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Settings → log out (from the Me tab) sends the logout command (xiaohui://…/command/logout),
 * which asks first, then logs out on the server, forgets the token and closes MainActivity with
 * "LOGOUT", on which the launcher opens the login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class LogoutTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void settingsLogoutReturnsToLogin() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the login's own MainActivity: this test starts from the launcher
        }
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent toMain = SignedIn.until(() -> shadowOf(loading).getNextStartedActivity(), 20000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();

        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        Fragment me = SignedIn.until(() -> main.getSupportFragmentManager().findFragmentByTag("ORIGINAL_MINE_TAB"), 5000);
        me.getView().findViewById(R.id.settingItem).performClick();
        Intent toSettings = SignedIn.nextStarted(CommonSettingActivity.class);
        CommonSettingActivity settings = Robolectric.buildActivity(CommonSettingActivity.class, toSettings).setup().get();
        settings.findViewById(R.id.tvLoginOut).performClick();
        AlertDialog confirm = SignedIn.until(() -> (AlertDialog) ShadowDialog.getLatestDialog(), 5000);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        for (int i = 0; i < 1000 && !StringUtils.isEmpty(UserService.getInstance().getCurrentUserToken()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // up to the dialog's click message, not the broadcasts it sends
        }
        // no more idling: Robolectric neither destroys the finished MainActivity nor drops the broadcasts queued for
        // its receivers, whose tab reload (no token now: answered 110, "log out") would broadcast again without end
        assertTrue(StringUtils.isEmpty(UserService.getInstance().getCurrentUserToken()));
        assertTrue(main.isFinishing());
        assertEquals("LOGOUT", shadowOf(main).getResultIntent().getStringExtra("RESULT"));

        shadowOf(loading).receiveResult(toMain, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
