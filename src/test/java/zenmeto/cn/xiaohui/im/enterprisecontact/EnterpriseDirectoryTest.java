package zenmeto.cn.xiaohui.im.enterprisecontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.im.assistant.AssistantDetailActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.EnterpriseContactActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The enterprise directory (/enterprise/contact) lists the enterprise's departments and members
 * from the chat server's branch list; tapping a department opens its level, back returns to the root.
 * Tapping a member there opens their profile, from which a chat with them opens.
 * Its search finds a member by name, whose hit opens their profile, and says so when it finds nobody; the
 * assistant the app lists opens the assistant's page. The view last chosen is kept: the departments, or after the switch all contacts (flat).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class EnterpriseDirectoryTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann",
                "--user", "13800000001:secret:Bob");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void browseDepartmentsAndMembers() throws Exception {
        String sales = ChatServerCalls.post(server.base, "/standin/department", "name", "Sales").getJSONObject("data").getString("id");
        ChatServerCalls.post(server.base, "/standin/user", "mobile", "13800000002", "name", "cid", "nick_name", "Cid",
                "password", "secret", "department_id", sales);
        // signed in, with the profile the main screen loads (the assistant's IM name in it)
        ImSession.signIn(server, "13800000000");
        ChatServerCalls.forgetStarted();

        ARouter.getInstance().build("/enterprise/contact").navigation(RuntimeEnvironment.getApplication());
        // the route's interceptors run on ARouter's threads
        Intent opened = SignedIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 10000);
        assertEquals(EnterpriseContactActivity.class.getName(), opened.getComponent().getClassName());
        EnterpriseContactActivity screen = Robolectric.buildActivity(EnterpriseContactActivity.class, opened).setup().get();
        // the picture that switches between the departments and all contacts says so beside it
        assertTrue(ChatServerCalls.texts((View) screen.findViewById(R.id.ivSwitchContact).getParent()).contains("切换"));

        // the root level: the Sales department and Bob, who is in no department
        RecyclerView list = screen.findViewById(R.id.rvEnterprise);
        SignedIn.until(() -> ChatServerCalls.texts(ChatServerCalls.laidOut(list)).contains("Bob"), 15000);
        List<String> root = ChatServerCalls.texts(list);
        assertTrue(root.toString(), root.contains("Sales") && !root.contains("Cid"));

        // the assistant, which the app lists at the root, opens the assistant's page
        ChatServerCalls.row(list, screen.getString(R.string.user_im_robot_title)).performClick();
        SignedIn.until(() -> SignedIn.nextStarted(AssistantDetailActivity.class), 10000);

        // into Sales: its member
        View salesRow = ChatServerCalls.row(list, "Sales");
        salesRow.performClick();
        SignedIn.until(() -> ChatServerCalls.texts(ChatServerCalls.laidOut(list)).contains("Cid"), 5000);
        assertFalse(ChatServerCalls.texts(list).contains("Bob"));

        // back goes up a level before it closes the screen
        screen.onBackPressed();
        assertTrue(ChatServerCalls.texts(ChatServerCalls.laidOut(list)).contains("Bob"));
        assertFalse(screen.isFinishing());

        // a member: the profile, then the chat
        ChatServerCalls.row(list, "Bob").performClick();
        Intent profileIntent = SignedIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 10000);
        assertEquals(EnterpriseContactDetailActivity.class.getName(), profileIntent.getComponent().getClassName());
        EnterpriseContactDetailActivity profile = Robolectric.buildActivity(EnterpriseContactDetailActivity.class, profileIntent).setup().get();
        SignedIn.until(() -> ChatServerCalls.texts(ChatServerCalls.laidOut(profile.getWindow().getDecorView())).contains("Bob"), 10000);
        profile.findViewById(R.id.tvSendMsg).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(CoupleChatActivity.class.getName(), chat.getComponent().getClassName());

        // the directory's search: Cid is found; a name nobody has shows the search's words
        EditText search = screen.findViewById(R.id.etSearchInput);
        search.requestFocus();
        View layer = (View) SignedIn.<View>until(() -> screen.findViewById(R.id.rvSearchResult), 5000).getParent();
        search.setText("cid");
        SignedIn.until(() -> ChatServerCalls.texts(ChatServerCalls.laidOut(layer)).contains("Cid"), 10000);
        // while searching the switch is hidden, and its word with it
        ArrayList<View> switchWords = new ArrayList<>();
        ChatServerCalls.laidOut(screen.getWindow().getDecorView()).findViewsWithText(switchWords, "切换", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("切换 stays without its picture", !switchWords.isEmpty() && switchWords.stream().allMatch(w -> w.getWidth() == 0));
        // a hit opens that member's profile
        ChatServerCalls.row(layer, "Cid").performClick();
        Intent cidIntent = SignedIn.until(() -> SignedIn.nextStarted(EnterpriseContactDetailActivity.class), 10000);
        EnterpriseContactDetailActivity cid = Robolectric.buildActivity(EnterpriseContactDetailActivity.class, cidIntent).setup().get();
        SignedIn.until(() -> ChatServerCalls.texts(ChatServerCalls.laidOut(cid.getWindow().getDecorView())).contains("Cid"), 10000);
        search.setText("zed");
        TextView none = layer.findViewById(R.id.tvEmptyData);
        SignedIn.until(() -> none.isShown() && !ChatServerCalls.texts(layer).contains("Cid"), 10000);
        assertEquals(screen.getString(R.string.contact_search_empty), none.getText().toString());

        // out of the search the departments are the view kept; the switch to all contacts keeps the flat one
        screen.findViewById(R.id.tvSearchCancel).performClick();
        assertEquals("hierarchy", EnterpriseContactService.getInstance().getEnterpriseContactViewFromDao());
        screen.findViewById(R.id.ivSwitchContact).performClick();
        assertEquals("flat", EnterpriseContactService.getInstance().getEnterpriseContactViewFromDao());
    }
}
