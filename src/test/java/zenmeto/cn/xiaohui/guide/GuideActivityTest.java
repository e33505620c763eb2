package zenmeto.cn.xiaohui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * First-use guide: the first visit of a feature opens its guide overlay over the screen, tapping through
 * its pictures closes it, and the guide is not shown a second time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class GuideActivityTest {

    private static Intent nextStarted(ShadowApplication app) throws InterruptedException {
        // ARouter runs its interceptors on its own pool, then starts the screen from the main thread
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = app.getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void chatDetailGuideShowsOnceAndClosesAfterItsLastPicture() throws Exception {
        ARouter.init(RuntimeEnvironment.getApplication());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        GuideUtils.INSTANCE.checkNeedShowGuide(2);
        Intent intent = nextStarted(app);
        assertNotNull("no guide opened on the first visit", intent);
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        assertEquals(2, guide.guideType);
        // the guide's picture covers the screen
        shadowOf(Looper.getMainLooper()).idle();
        View content = guide.findViewById(android.R.id.content);
        assertTrue(content.getHeight() > 0);
        assertEquals(content.getHeight(), guide.findViewById(R.id.llRoot).getHeight());
        // the chat detail guide has four pictures: three taps page through, the fourth closes it
        for (int i = 0; i < 3; i++) {
            guide.findViewById(R.id.llRoot).performClick();
            assertFalse(guide.isFinishing());
        }
        guide.findViewById(R.id.llRoot).performClick();
        assertTrue(guide.isFinishing());

        GuideUtils.INSTANCE.checkNeedShowGuide(2);
        assertNull("the guide opened a second time", nextStarted(app));
    }
}
