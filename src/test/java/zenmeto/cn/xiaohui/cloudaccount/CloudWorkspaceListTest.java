package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.CloudAccountStandAloneActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.message.MessageListActivity;

/**
 * The cloud workspace (/cloud/account) lists every kind of cloud account the signed-in user
 * has on the chat server; its default (non-empty) filter shows only the kinds that have accounts. Its
 * desktop list shows the user's desktop, or its empty words to a user with none; a section's head folds its
 * accounts away and unfolds them, its arrow pointing the way it will go; no wave stands over these screens.
 * The cloud messages show each notice once, or their empty words; the system messages (notices of type 3) likewise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class CloudWorkspaceListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    @Test
    public void workspaceListsTheAccountsOfEachKindThatHasSome() throws Exception {
        String api = CloudTestServer.signIn();
        // added from another device of the same user
        CloudTestServer.post(api, "/business/user/desktop/add", "name", "Office PC", "ip", "10.0.0.5", "port", "3389",
                "username", "ann", "password", "pw");
        String site = CloudTestServer.get(CloudTestServer.server.base + "/standin/thirdparty_system?name=Web+Mail")
                .getJSONObject("data").getString("id");
        CloudTestServer.post(api, "/business/user/thirdparty/bind", "thirdparty_id", site, "user_name", "ann");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        while (shadowOf(from).getNextStartedActivity() != null) {
            // the login's own next screen
        }
        ARouter.getInstance().build("/cloud/account").navigation(from);
        // the route's interceptors run on ARouter's own threads
        Intent[] started = new Intent[1];
        CloudTestServer.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(CloudAccountStandAloneActivity.class.getName(), started[0].getComponent().getClassName());
        Activity cloud = Robolectric.buildActivity(CloudAccountStandAloneActivity.class, started[0]).setup().get();

        View list = cloud.findViewById(zenmeto.cn.xiaohui.R.id.desktop_list);
        CloudTestServer.waitFor(() -> CloudTestServer.texts(list, new ArrayList<>()).contains("Web Mail"));
        List<String> shown = CloudTestServer.texts(list, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Office PC"));
        // no SSH account: the non-empty filter leaves its section out
        assertTrue(shown.toString(), !shown.contains(cloud.getString(zenmeto.cn.xiaohui.R.string.tab_name_ssh_desktop)));
        // the bar stands over the list: its more menu (which holds the add) has room
        assertTrue(cloud.findViewById(com.yunbiaoju.online.R.id.toolbar_more).getHeight() > 0);
        assertSmallWaves(cloud);
        aSectionHeadFoldsAndUnfoldsItsAccounts(cloud);

        // one desktop: the desktop list shows it, and its empty words are gone
        Activity one = Robolectric.buildActivity(CloudAccountStandAloneActivity.class, new Intent().putExtra("type", "desktop")).setup().get();
        View desktops = one.findViewById(R.id.desktop_list);
        CloudTestServer.waitFor(() -> CloudTestServer.texts(desktops, new ArrayList<>()).contains("Office PC")
                && !one.findViewById(R.id.list_background).isShown());
        assertTrue(desktops.isShown());
        assertSmallWaves(one);

        // two notices, each shown once, however often the list asks for its next page
        String[] notices = {"Office PC shared with you", "Web Mail bound"};
        for (String notice : notices) {
            CloudTestServer.get(CloudTestServer.server.base + "/standin/dynamic?mobile=13800000000&type=1&content="
                    + java.net.URLEncoder.encode(notice, "UTF-8"));
        }
        Activity messages = Robolectric.buildActivity(CloudAccountMessageListActivity.class).setup().get();
        View messageList = messages.findViewById(R.id.message_list);
        CloudTestServer.waitFor(() -> CloudTestServer.texts(messageList, new ArrayList<>()).contains(notices[1]));
        long more = System.currentTimeMillis() + 2000; // the list asks for its next pages as it shows its end
        CloudTestServer.waitFor(() -> System.currentTimeMillis() > more);
        List<String> listed = CloudTestServer.texts(messageList, new ArrayList<>());
        for (String notice : notices) {
            assertEquals(listed.toString(), 1, java.util.Collections.frequency(listed, notice));
        }
        assertFalse(messages.findViewById(R.id.no_message_text).isShown());

        // a notice of type 3 (the home page's system-message row) is a system message: their list shows it alone
        CloudTestServer.get(CloudTestServer.server.base + "/standin/dynamic?mobile=13800000000&type=3&content=Maintenance+tonight");
        Activity system = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        View systemList = system.findViewById(R.id.rv_system_message);
        CloudTestServer.waitFor(() -> CloudTestServer.texts(systemList, new ArrayList<>()).contains("Maintenance tonight"));
        assertFalse(CloudTestServer.texts(systemList, new ArrayList<>()).contains(notices[1]));
        assertFalse(system.findViewById(R.id.tv_system_message_empty).isShown());

        // Bob has no desktops: his desktop list shows its empty words
        CloudTestServer.signIn("13800000001");
        Activity none = Robolectric.buildActivity(CloudAccountStandAloneActivity.class, new Intent().putExtra("type", "desktop")).setup().get();
        CloudTestServer.waitFor(() -> none.findViewById(R.id.desktop_list).getVisibility() == View.GONE);
        TextView emptyWords = none.findViewById(R.id.tv_empty);
        assertTrue(emptyWords.isShown());
        assertEquals(none.getString(R.string.cloud_list_empty), emptyWords.getText().toString());

        Activity noMessages = Robolectric.buildActivity(CloudAccountMessageListActivity.class).setup().get();
        TextView noMessageText = noMessages.findViewById(R.id.no_message_text);
        CloudTestServer.waitFor(noMessageText::isShown);
        assertEquals(none.getString(R.string.cloud_account_no_message), noMessageText.getText().toString());
        Activity noSystem = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        CloudTestServer.waitFor(noSystem.findViewById(R.id.tv_system_message_empty)::isShown);
    }

    /** The decorative waves keep a wave's height instead of filling the screen below the list. */
    private static void assertSmallWaves(Activity cloud) {
        for (int wave : new int[] {R.id.ripple_view, R.id.ripple_view_close}) {
            View ripple = cloud.findViewById(wave);
            assertTrue(ripple.getHeight() <= 24 * cloud.getResources().getDisplayMetrics().density);
        }
    }

    /** The workspace's desktop section: its head folds the desktops away, and unfolds them again. */
    private static void aSectionHeadFoldsAndUnfoldsItsAccounts(Activity cloud) throws Exception {
        RecyclerView sections = cloud.findViewById(R.id.desktop_list);
        View[] head = new View[1];
        CloudTestServer.waitFor(() -> {
            for (int i = 0; i < sections.getChildCount(); i++) {
                View s = sections.getChildAt(i);
                TextView name = s.findViewById(R.id.tv_cloudgroupname);
                if (name != null && cloud.getString(R.string.tab_name_desktop).equals(name.getText().toString())
                        && CloudTestServer.texts(s, new ArrayList<>()).contains("Office PC")) {
                    head[0] = s;
                }
            }
            return head[0] != null;
        });
        View accounts = head[0].findViewById(com.yunbiaoju.online.R.id.recycler_view);
        ImageView arrow = head[0].findViewById(R.id.iv_slide);
        assertEquals(R.drawable.icon_cloud_arrow_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        head[0].findViewById(R.id.ll_head).performClick();
        CloudTestServer.waitFor(() -> accounts.getHeight() == 0);
        assertEquals(R.drawable.icon_cloud_arrow_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        Thread.sleep(com.lanvalor.xhcommonlib.NoDoubleClickListener.MIN_CLICK_DELAY_TIME); // a second tap, not a double tap
        head[0].findViewById(R.id.ll_head).performClick();
        CloudTestServer.waitFor(() -> accounts.getHeight() > 0 && arrow.isShown());
        assertEquals(R.drawable.icon_cloud_arrow_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }
}
