package zenmeto.cn.xiaohui.route;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.system.XiaohuiApp;

import zenmeto.cn.xiaohui.noticeboard.NoticeVisibleListActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * ARouter finds the app's screens by path: the route tables made from the @Route classes load
 * without a dex scan (in the app's own Application, whose pretreatment provider ARouter asks), and a
 * path opens its activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class RouteNavigationTest {

    @Test
    public void aRoutePathOpensItsScreen() {
        ARouter.init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/noticeboard/NoticeVisibleListActivity").greenChannel().navigation(from);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(NoticeVisibleListActivity.class.getName(), started.getComponent().getClassName());
    }
}
