package zenmeto.cn.xiaohui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.im.announcement.AnnouncementDialog;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * With the enterprise's home template naming the announcement and daily rows, the home
 * list (as CompanyHomeFragment loads it) shows the enterprise's newest announcement and its daily item;
 * on the main screen's home tab the daily item stands at a height a user can tap, and opens its dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class CompanyInfoTest {

    /**
     * Shared for the class; it is seeded only with Acme, and the user is created inside the test.
     */
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void homeListShowsTheAnnouncementAndTheDailyItem() throws Exception {
        // The returned jg_im_uname is passed as the xiaohui field when announcements are added.
        String ann = ImSession.account(server, "13800000000", "Ann").getString("jg_im_uname");
        ImSession.signIn(server, "13800000000");
        String acme = String.valueOf(ChatServerService.getInstance().getCurrentChatServerId());
        // Both poll switches are "false"; the test expects the rows in the order the middle area
        // lists them.
        ImSession.post(server.base + "/standin/template", "chatserver_id", acme, "every_day_poll_enable", "false",
                "company_notice_poll_enable", "false", "middle_area_info", "[{\"type\":6},{\"type\":8}]");
        // The function's title and content are the texts later looked for on the home tab and in
        // the dialog.
        ImSession.post(server.base + "/standin/function", "chatserver_id", acme, "function_type", "8",
                "function_title", "Morning brief", "content", "Rain later");
        ImSession.post(server.base + "/api/announcement/add", "xiaohui", ann, "content", "Office closed Thursday");
        // Added last, so it is the newest notice and is expected first in the announcement row.
        ImSession.post(server.base + "/api/announcement/add", "xiaohui", ann, "content", "Office closed Friday");
        // the template, as the start loads it with the skin
        AtomicReference<Object> loaded = new AtomicReference<>();
        // The failure callback stores the message too, so the wait also ends on failure and the
        // list step then shows the problem.
        TemplateService.getInstance().getTemplate(UserService.getInstance().getCurrentUser(), loaded::set, (c, m) -> loaded.set(m));
        ImSession.await("the template", () -> loaded.get() != null);

        // The list is requested only after the template has loaded, in the same order the start
        // uses.
        AtomicReference<List<Info>> rows = new AtomicReference<>();
        CompanyInfoService.getInstance().listCompanyInfo(rows::set);
        ImSession.await("the home list", () -> rows.get() != null);
        assertEquals(2, rows.get().size());
        assertEquals("Office closed Friday", rows.get().get(0).getNoticeItems().get(0).getContent());
        assertEquals("Morning brief", rows.get().get(1).getEveryDayItems().get(0).getFunction_title());

        // Built from the MainActivity intent the sign-in started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, SignedIn.nextStarted(MainActivity.class)).setup().get();
        View brief = SignedIn.until(() -> ImSession.shown(main.getWindow().getDecorView(), "Morning brief"), 15000);
        View banner = brief;
        // Climbs from the brief's text view to the enclosing R.id.container view, which is the
        // banner.
        while (banner.getId() != R.id.container) {
            banner = (View) banner.getParent();
        }
        // Zero height on either view would leave the item impossible to tap; the message reports
        // the banner's height.
        assertTrue("banner " + banner.getHeight() + " px high", banner.getHeight() > 0 && brief.getHeight() > 0);
        brief.performClick();
        // Waits up to 5 s for the newest dialog to be a showing AnnouncementDialog.
        SignedIn.until(() -> ShadowDialog.getLatestDialog() instanceof AnnouncementDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
        assertNotNull(ImSession.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Rain later"));
    }
}
