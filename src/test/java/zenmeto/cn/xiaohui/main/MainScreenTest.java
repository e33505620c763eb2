package zenmeto.cn.xiaohui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.widget.AlertsDialog;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * With a stored session the launcher loads the chat server and skin and opens
 * MainActivity, which shows its four default tabs (no panels configured) and switches between them;
 * the keep-alive prompt it asks shows no "don't ask again" box; the cloud tab's section panel opens from its trigger.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class MainScreenTest {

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
    public void storedSessionOpensMainWithItsTabs() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the login's own MainActivity: this test starts over from the launcher
        }

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = SignedIn.until(() -> shadowOf(loading).getNextStartedActivity(), 20000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("ORIGINAL_HOME_TAB").isVisible());
        // with no overlay permission the keep-alive prompt asks, with no "don't ask again" box: its code offers none
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog prompt = SignedIn.until(() -> ShadowDialog.getLatestDialog() instanceof AlertsDialog ? ShadowDialog.getLatestDialog() : null, 5000);
        assertEquals(main.getString(R.string.keepalive_dialog_title), ((TextView) prompt.findViewById(R.id.tvDialogTitle)).getText().toString());
        assertFalse(prompt.findViewById(R.id.cbSelect).isShown());

        // the cloud tab opens on its panels, and its switch button turns it to the accounts, whose section panel
        // stays closed until its trigger is tapped, and then lists the sections
        tabs.getTabAt(1).select();
        View panels = SignedIn.until(() -> shownFragment(main, "TAG_PANEL"), 5000);
        View cloud = SignedIn.until(() -> {
            View accounts = shownFragment(main, "TAG_ACCOUNT");
            if (accounts == null) {
                ViewGroup slot = (ViewGroup) ((ViewGroup) panels.findViewById(R.id.vChameleonToolbar).findViewById(R.id.llRightSlots)).getChildAt(0);
                slot.findViewById(com.lc.library.R.id.ivIcon).performClick();
            }
            return accounts;
        }, 5000);
        View panel = cloud.findViewById(R.id.pop);
        assertFalse(panel.isShown());
        SignedIn.until(() -> {
            Thread.sleep(com.lanvalor.xhcommonlib.NoDoubleClickListener.MIN_CLICK_DELAY_TIME); // a tap before the sections load is ignored
            cloud.findViewById(R.id.fl_pop).performClick();
            return panel.isShown();
        }, 10000);
        assertTrue(((ViewPager) cloud.findViewById(R.id.rv_option)).getAdapter().getCount() > 0);

        tabs.getTabAt(3).select();
        SignedIn.until(() -> main.getSupportFragmentManager().findFragmentByTag("ORIGINAL_MINE_TAB"), 5000);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("ORIGINAL_MINE_TAB").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("ORIGINAL_HOME_TAB").isVisible());
    }

    private static View shownFragment(MainActivity main, String tag) {
        androidx.fragment.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isVisible() ? f.getView() : null;
    }
}
