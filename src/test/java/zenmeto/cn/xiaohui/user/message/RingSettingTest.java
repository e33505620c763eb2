/*
 * Signs in against a shared app server, routes to the notification settings, and follows the ring
 * value from the settings screen through the rings screen and back. Each hop is taken from the
 * intent the previous screen really started, not from a fresh launch. After the fifth listed ring
 * is picked, the label must read "rise", and a newly built settings screen must show the same
 * stored value. Last, an unknown ring id is written straight into the key-value store to check
 * that OK still closes the rings screen.
 */
package zenmeto.cn.xiaohui.user.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;
import zenmeto.com.xhbizlib.utils.BizConstants;

/**
 * On the notification settings (/setting/notification) the new-message ring is picked on
 * the rings screen; the choice shows at once and is kept for the next visit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class RingSettingTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Waits up to 10 s for an intent started from the given screen whose component is the given
     * class. Intents for other classes are taken off the queue and dropped. The matched intent
     * then builds and sets up the target screen.
     */
    private static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        Intent intent = SignedIn.until(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            return next != null && screen.getName().equals(next.getComponent().getClassName()) ? next : null;
        }, 10000);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aPickedRingIsShownAndKept() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/setting/notification").navigation(from);
        MessageSettingEngineActivity settings = open(from, MessageSettingEngineActivity.class);
        TextView ring = settings.findViewById(R.id.tvRingVal);
        // Before any pick the label reads "classic".
        assertEquals("classic", ring.getText().toString());

        ring.performClick();
        MessageSettingRingsActivity rings = open(settings, MessageSettingRingsActivity.class);
        RecyclerView list = rings.findViewById(R.id.recyclerRing);
        // the title-bar screens' lists are laid out 0 high under Robolectric (README, pending-test): lay it out here
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Child 4 is the fifth row of the list laid out above. The label is checked only after OK,
        // waiting up to 5 s for it to read "rise".
        list.getChildAt(4).performClick();
        rings.findViewById(R.id.btn_ok).performClick();
        SignedIn.until(() -> "rise".equals(ring.getText().toString()), 5000);

        // Built without an intent, so its label can only come from what was stored, not from the
        // earlier screen.
        MessageSettingEngineActivity again = Robolectric.buildActivity(MessageSettingEngineActivity.class).setup().get();
        assertEquals("rise", ((TextView) again.findViewById(R.id.tvRingVal)).getText().toString());

        // a stored ring id that is none of the listed rings (e.g. a resource id from an older build):
        // OK without picking a ring still closes the rings screen
        KeyValueDao.getDao("msg_setting_media").save(BizConstants.generateAssositeAccountKey("msg_setting_media_ring"), "12345");
        MessageSettingEngineActivity stale = Robolectric.buildActivity(MessageSettingEngineActivity.class).setup().get();
        stale.findViewById(R.id.tvRingVal).performClick();
        MessageSettingRingsActivity unmatched = open(stale, MessageSettingRingsActivity.class);
        unmatched.findViewById(R.id.btn_ok).performClick();
        assertTrue(unmatched.isFinishing());
    }
}
