package zenmeto.cn.xiaohui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.ChameleonStandAloneActivity;
import zenmeto.cn.xiaohui.bluetoothpunchcard.BluetoothPunchCardActivity;
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbar;
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbarViewModel;
import zenmeto.cn.xiaohui.cloudaccount.event.NetWorkEvent;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;
import zenmeto.com.slot.ChameleonSpecialIconType;
import zenmeto.com.slot.MoreOptionViewModel;

/**
 * Enterprise home, server-driven panels: the panel an operator stored on the chameleon
 * service is loaded by the panel screen of its type and its modules are shown in the list; with the
 * operator's tabs naming it, the main screen's Desk tab lists it too, and its Bluetooth punch card
 * button opens the punch card page. A panel whose image grid or slide grid leaves a number
 * blank or fractional, or whose smooth slide grid has no entries, is still listed whole.
 * A standalone screen's title bar, updated again, shows one back button.
 * A notice board module that shows only the current company's notices asks for the number of notices its panel sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class HomePanelsTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
        panel("WORKBENCH", "{\"title\":\"工作台\",\"children\":[{\"type\":\"COMMON_TITLE\",\"title\":\"Acme news\"},"
                + "{\"type\":\"GRID_MODULE\",\"children\":[{\"title\":\"Office\",\"children\":[{\"title\":\"蓝牙打卡\",\"route\":"
                + "\"xiaohui://schemas.zenmeto.cn/oa/bluetooth_punch_card?url=https%3A%2F%2Foa.example%2Fpunch&title=%E8%93%9D%E7%89%99%E6%89%93%E5%8D%A1\"}]}]}]}");
        panel("APP_TABS", "{\"children\":[{\"type\":\"ORIGINAL_HOME_TAB\",\"title\":\"Home\"},"
                + "{\"type\":\"WORKBENCH\",\"title\":\"Desk\"},{\"type\":\"ORIGINAL_MINE_TAB\",\"title\":\"Me\"}]}");
        panel("GALLERY", "{\"title\":\"Gallery\",\"children\":[{\"type\":\"COMMON_TITLE\",\"title\":\"Pictures\"},"
                + "{\"type\":\"IMAGE_MODULE_FROM1\",\"children\":[{\"properties\":{\"common_module_item_corner_radius\":\"8.5\"}}]},"
                + "{\"type\":\"GRID_SLIDE\",\"properties\":{\"lane_module_visible_maximum\":\"\",\"common_module_row_number\":\"\"},"
                + "\"children\":[{\"title\":\"Leave\"}]},{\"type\":\"INTEGRATED_GRID_SLIDE_INDIVIDUAL\"}]}");
        panel("NOTICES", "{\"title\":\"Notices\",\"children\":[{\"type\":\"HOME_NOTICE_BOARD\",\"title\":\"Acme notices\","
                + "\"properties\":{\"notice_board_is_asociated_account\":\"0\",\"notice_board_number_of_item_shown_if_asociated\":\"3\"}}]}");
    }

    private static void panel(String type, String json) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(server.base + "/standin/panel?type=" + type)
                .post(RequestBody.create(MediaType.get("application/json"), json)).build()).execute().close();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void storedPanelIsLoadedAndShown() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        Intent toMain = SignedIn.nextStarted(MainActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // the main screen takes the operator's tabs; the Desk tab lists the panel, and a tap on its button
        // opens the button's page
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        SignedIn.until(() -> tabs.getTabCount() == 3, 15000);
        // 300 ms after taking the server's tabs the app shows their first one (MainActivity.afterTabsReloaded)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        tabs.getTabAt(1).select();
        View desk = SignedIn.until(() -> main.getSupportFragmentManager().findFragmentByTag("WORKBENCH"), 5000).requireView();
        TextView punch = SignedIn.until(() -> findText(desk, "蓝牙打卡"), 15000);
        assertNotNull(findText(desk, "Acme news"));
        View button = punch;
        while (!button.hasOnClickListeners()) {
            button = (View) button.getParent();
        }
        button.performClick();
        // the screen the route opens (the permission requests the main screen makes meanwhile are passed over)
        Intent page = SignedIn.until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && BluetoothPunchCardActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }, 10000);
        assertEquals("https://oa.example/punch", page.getStringExtra("url"));
        assertEquals("蓝牙打卡", page.getStringExtra("title"));

        ARouter.init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/chameleon/layout").withString("type", "WORKBENCH").navigation(from);
        // the screen the route opens, one the manifest declares (other screens the signed-in app opens meanwhile are passed over)
        Intent intent = SignedIn.until(() -> SignedIn.nextStarted(ChameleonStandAloneActivity.class), 10000);
        ChameleonStandAloneActivity screen = Robolectric.buildActivity(ChameleonStandAloneActivity.class, intent).setup().get();

        RecyclerView list = screen.findViewById(R.id.rvList);
        TextView title = SignedIn.until(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return findText(list, "Acme news");
        }, 30000);
        assertNotNull(title);
        assertEquals(2, list.getAdapter().getItemCount());

        // a panel type the service has none of: the screen says it has nothing to show
        ARouter.getInstance().build("/chameleon/layout").withString("type", "NOTHING").navigation(from);
        Intent none = SignedIn.until(() -> SignedIn.nextStarted(ChameleonStandAloneActivity.class), 10000);
        View empty = Robolectric.buildActivity(ChameleonStandAloneActivity.class, none).setup().get().findViewById(R.id.clEmpty);
        SignedIn.until(empty::isShown, 10000);
        assertNotNull(findText(empty, "暂无内容"));

        // a panel whose image grid has a fractional corner radius, whose slide grid leaves its column and
        // row counts blank and whose smooth slide grid has no entries: the screen lists all four modules,
        // the slide grid's entry among them
        ARouter.getInstance().build("/chameleon/layout").withString("type", "GALLERY").navigation(from);
        Intent gallery = SignedIn.until(() -> SignedIn.nextStarted(ChameleonStandAloneActivity.class), 10000);
        ChameleonStandAloneActivity galleryScreen = Robolectric.buildActivity(ChameleonStandAloneActivity.class, gallery).setup().get();
        RecyclerView modules = galleryScreen.findViewById(R.id.rvList);
        View noModules = galleryScreen.findViewById(R.id.clEmpty);
        SignedIn.until(() -> modules.getAdapter().getItemCount() > 0 || noModules.isShown(), 30000);
        assertEquals(4, modules.getAdapter().getItemCount());
        modules.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        modules.layout(0, 0, 1080, 1920);
        assertNotNull(findText(modules, "Leave"));

        // with the network gone, the Desk tab's bar says so
        EventBus.getDefault().post(new NetWorkEvent(NetWorkEvent.TYPE_DISCONNECTED));
        View bar = desk.findViewById(R.id.llErrorMsgBar);
        SignedIn.until(() -> bar.getVisibility() == View.VISIBLE, 5000);
        assertNotNull(findText(bar, "网络连接不可用"));

        // a standalone screen's title bar, updated again with the same model, shows one back button
        ChameleonToolbar toolbar = new ChameleonToolbar(from);
        java.util.List<MoreOptionViewModel> left = new java.util.ArrayList<>(java.util.List.of(
                new MoreOptionViewModel("", "扫一扫", "", R.drawable.scan_btn, ChameleonSpecialIconType.ScanButton.INSTANCE)));
        ChameleonToolbarViewModel model = new ChameleonToolbarViewModel("Desk", null, "", null, "", "", null, 0,
                left, java.util.List.of(), java.util.List.of(), true);
        toolbar.updateWithViewModel(model, true);
        toolbar.updateWithViewModel(model, true);
        assertEquals(2, ((android.view.ViewGroup) toolbar.findViewById(R.id.llLeftSlots)).getChildCount());
        assertEquals(1, left.size());

        // a notice board module showing only the current company's notices asks the server for as many
        // notices as its panel sets (the request as the app's network log records it)
        ARouter.getInstance().build("/chameleon/layout").withString("type", "NOTICES").navigation(from);
        Intent notices = SignedIn.until(() -> SignedIn.nextStarted(ChameleonStandAloneActivity.class), 10000);
        Robolectric.buildActivity(ChameleonStandAloneActivity.class, notices).setup();
        SignedIn.until(() -> ShadowLog.getLogsForTag("NetworkInterceptor").stream().anyMatch(l ->
                l.msg.contains("/enterprisecircle/notice/list") && l.msg.contains("pageSize=3")), 30000);
    }
}
