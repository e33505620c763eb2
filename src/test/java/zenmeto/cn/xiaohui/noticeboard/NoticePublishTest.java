/*
 * Publishes a notice through the publish screen's own text field and commit button, then reads the
 * feed back straight from the API rather than through any screen. The activity finishing is the
 * sign the publish went through, and only then is page 1 requested. The server is fresh for this
 * class and nothing else here publishes, so the feed is expected to hold exactly one notice.
 */
package zenmeto.cn.xiaohui.noticeboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.ben.XiaoHuiBean;
import zenmeto.cn.xiaohui.cof.http.NetworkManager;
import zenmeto.cn.xiaohui.cof.http.NoticePageResponse;
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * A signed-in user writes a notice on the publish screen and presses publish; the screen
 * closes and the board's feed holds the notice, by its author.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class NoticePublishTest {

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
    public void aWrittenNoticeIsPublished() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        NoticeBoardPublishActivity publish = Robolectric.buildActivity(NoticeBoardPublishActivity.class).setup().get();
        ((EditText) publish.findViewById(com.yunbiaoju.online.R.id.tietFeedbackContent)).setText("Fire drill at ten");
        publish.findViewById(R.id.tv_commit).performClick();
        // Waits up to 10 s for the screen to finish itself after the commit.
        SignedIn.until(publish::isFinishing, 10000);

        // Asks for the first page of up to 6 notices, with lastTime left empty.
        Map<String, Object> page = new HashMap<>();
        page.put("pageSize", 6);
        page.put("pageNum", 1);
        page.put("lastTime", "");
        NoticePageResponse feed = NetworkManager.getApiService().getMessageListNew(XiaohuiUtil.getMInstance().getXiaohui(), page)
                .blockingFirst().getValue();
        assertEquals(1, feed.getList().getData().size());
        MainMessageBean notice = feed.getList().getData().get(0);
        assertEquals("Fire drill at ten", notice.getContent());
        // The creator id must match the signed-in user's id from XiaohuiUtil.
        assertEquals(XiaohuiUtil.getMInstance().getXiaohui().getXiaohui(), notice.getCreatorId());
        // the associated companies' notices are fetched
        XiaoHuiBean me = XiaohuiUtil.getMInstance().getXiaohui();
        // Requires only a non-null reply for the current company's associated notices.
        assertNotNull(NetworkManager.getApiService().getAssociateNotice(me, me.getCompany_id()).blockingFirst().getValue());
    }
}
