package zenmeto.cn.xiaohui.noticeboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.ben.ReportMessageRequestBean;
import zenmeto.cn.xiaohui.cof.model.AddMessageModel;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 101: the notice tab's route (/index/notice_board, as pushes open it) opens the board, whose
 * feed shows the enterprise's published notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class NoticeFeedTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.start("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
        System.setProperty(ServerAddress.PROPERTY, server.base);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerAddress.PROPERTY);
        server.process.destroy();
    }

    @Test
    public void theBoardShowsAPublishedNotice() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        new AddMessageModel().reportMessage(new ReportMessageRequestBean(0, "Lift out of order",
                new ArrayList<>(), 0, new ArrayList<>(), true, true)).blockingFirst();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/index/notice_board").navigation(host);
        // the route's interceptors run off the main thread; the login's MainActivity came first
        Intent opened = SignedIn.until(() -> {
            Intent i = shadowOf(host).getNextStartedActivity();
            while (i != null && !i.getComponent().getClassName().equals(NoticeBoardActivity.class.getName())) {
                i = shadowOf(host).getNextStartedActivity();
            }
            return i;
        }, 10000);

        NoticeBoardActivity board = Robolectric.buildActivity(NoticeBoardActivity.class, opened).setup().get();
        View feed = board.findViewById(R.id.recyclerView);
        SignedIn.until(() -> {
            feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            feed.layout(0, 0, 1080, 4000);
            return NoticeDetailTest.shows(feed, "Lift out of order");
        }, 10000);
        assertTrue(board.findViewById(R.id.ivPublishNotice).getVisibility() == View.VISIBLE);
    }
}
