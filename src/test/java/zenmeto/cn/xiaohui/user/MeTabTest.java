package zenmeto.cn.xiaohui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 115: the Me tab of the main screen shows who is signed in and where, and its rows open
 * their screens (here: clearing the cache).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class MeTabTest {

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
    public void meTabShowsTheUserAndOpensItsRows() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        Intent next = SignedIn.until(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (i != null && !MainActivity.class.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return i;
        }, 10000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        Fragment me = SignedIn.until(() -> main.getSupportFragmentManager().findFragmentByTag("ORIGINAL_MINE_TAB"), 5000);
        View view = SignedIn.until(me::getView, 5000);
        SignedIn.until(() -> "Ann".equals(((TextView) view.findViewById(R.id.tvName)).getText().toString()), 10000);
        SignedIn.until(() -> ((TextView) view.findViewById(R.id.tvDepartment)).getText().toString().startsWith("Acme"), 10000);

        view.findViewById(R.id.clearItem).performClick();
        Intent opened = SignedIn.until(() -> shadowOf(main).getNextStartedActivity(), 5000);
        assertEquals(CacheClearTotalCountActivity.class.getName(), opened.getComponent().getClassName());
    }
}
