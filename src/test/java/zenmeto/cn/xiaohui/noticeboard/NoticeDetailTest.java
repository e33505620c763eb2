package zenmeto.cn.xiaohui.noticeboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.ben.ReportMessageRequestBean;
import zenmeto.cn.xiaohui.cof.model.AddMessageModel;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 103: a published notice, opened as a chat's notice card opens it (route
 * /noticeboard/NoticeDetailActivity, infoType 3 and its id), shows its text and its author.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class NoticeDetailTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aNoticeOpensWithItsTextAndAuthor() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        String id = new AddMessageModel().reportMessage(new ReportMessageRequestBean(0, "Canteen closed Friday",
                new ArrayList<>(), 0, new ArrayList<>(), true, true)).blockingFirst().getValue().getId();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/noticeboard/NoticeDetailActivity").withInt("infoType", 3).withString("commentId", id).navigation(host);
        // the route's interceptors run off the main thread; the login's MainActivity came first
        Intent opened = SignedIn.until(() -> {
            Intent i = shadowOf(host).getNextStartedActivity();
            while (i != null && !i.getComponent().getClassName().equals(NoticeDetailActivity.class.getName())) {
                i = shadowOf(host).getNextStartedActivity();
            }
            return i;
        }, 10000);
        assertEquals(NoticeDetailActivity.class.getName(), opened.getComponent().getClassName());

        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, opened).setup().get();
        View content = detail.getWindow().getDecorView();
        SignedIn.until(() -> shows(content, "Canteen closed Friday"), 10000);
        assertEquals("Ann", ((TextView) detail.findViewById(R.id.tv_nick)).getText().toString());
    }
}
