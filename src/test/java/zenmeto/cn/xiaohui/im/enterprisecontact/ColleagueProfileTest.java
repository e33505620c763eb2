package zenmeto.cn.xiaohui.im.enterprisecontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.accountassociation.UserBlackListService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * A colleague's profile, as the directory opens it, shows their details, and "send message" opens the
 * one-to-one chat with their IM address. Once the colleague has put me on their blacklist, the profile shows the
 * blocked status instead of the send and call actions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ColleagueProfileTest {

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
    public void profileFromDirectoryThenChat() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        org.json.JSONObject bobLogin = ChatServerCalls.login(server.base, "13800000001", "secret");
        String bob = bobLogin.getString("jg_im_uname");
        ChatServerCalls.forgetStarted();

        // as the directory opens it on a tap: the person looked up, then shown
        AtomicReference<BranchUser> found = new AtomicReference<>();
        EnterpriseContactService.getInstance().detailUser(bob, found::set, (code, msg) -> { });
        BranchUser user = SignedIn.until(found::get, 10000);
        // a person the server does not know: the caller hears of the failure
        AtomicReference<Integer> failed = new AtomicReference<>();
        EnterpriseContactService.getInstance().detailUser("nobody", found::set, (code, msg) -> failed.set(code));
        assertEquals(Integer.valueOf(404), SignedIn.until(failed::get, 10000));
        Intent opened = new Intent().putExtra(EnterpriseContactDetailActivity.CONTACT_EXTRA_KEY, (Serializable) ContactDetailBean.from(user))
                .putExtra(EnterpriseContactDetailActivity.HIDE_CHAT_KEY, true);
        EnterpriseContactDetailActivity profile = Robolectric.buildActivity(EnterpriseContactDetailActivity.class, opened).setup().get();
        View root = profile.getWindow().getDecorView();
        SignedIn.until(() -> ChatServerCalls.texts(ChatServerCalls.laidOut(root)).contains("Bob"), 10000);

        assertTrue(profile.findViewById(R.id.tvSendMsg).isShown());
        assertFalse(profile.findViewById(R.id.tv_black_status).isShown());
        profile.findViewById(R.id.tvSendMsg).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(CoupleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob + "@chat.example", chat.getStringExtra("username"));

        // Bob blocks me; the app reloads who blocked me (as MainActivity does once the chat server is loaded)
        ChatServerCalls.post(server.base, "/business/user/blacklist/add", "token", bobLogin.getString("token"),
                "black_im_user_name", UserService.getInstance().getCurrentUser().getImUser());
        UserBlackListService.getInstance().updateData(false);
        SignedIn.until(() -> UserBlackListService.getInstance().checkUserBlackStatus(bob), 10000);
        EnterpriseContactDetailActivity blocked = Robolectric.buildActivity(EnterpriseContactDetailActivity.class, opened).setup().get();
        TextView status = blocked.findViewById(R.id.tv_black_status);
        assertTrue(status.isShown());
        assertEquals(blocked.getString(R.string.contact_blocked_status), status.getText().toString());
        for (int action : new int[]{R.id.tvSendMsg, R.id.ivSendMsg, R.id.tvBtnVideoCall, R.id.tvBtnAudioCall}) {
            assertFalse(blocked.findViewById(action).isShown());
        }
    }
}
