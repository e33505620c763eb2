package zenmeto.cn.xiaohui.im.enterprisecontact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.EnterpriseContactActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 48: a colleague's profile from the directory shows their details, and "send message" opens the
 * one-to-one chat with their IM address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ColleagueProfileTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.start("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann",
                "--user", "13800000001:secret:Bob");
        System.setProperty(ServerAddress.PROPERTY, server.base);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerAddress.PROPERTY);
        server.process.destroy();
    }

    @Test
    public void profileFromDirectoryThenChat() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        String bob = ChatServerCalls.login(server.base, "13800000001", "secret").getString("jg_im_uname");
        ChatServerCalls.forgetStarted();

        EnterpriseContactActivity directory = Robolectric.buildActivity(EnterpriseContactActivity.class).setup().get();
        RecyclerView list = directory.findViewById(R.id.rvEnterprise);
        SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(list), "Bob"), 15000).performClick();
        // the directory looks the person up, then opens the profile
        Intent opened = SignedIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 10000);
        assertEquals(EnterpriseContactDetailActivity.class.getName(), opened.getComponent().getClassName());

        EnterpriseContactDetailActivity profile = Robolectric.buildActivity(EnterpriseContactDetailActivity.class, opened).setup().get();
        View root = profile.getWindow().getDecorView();
        SignedIn.until(() -> ChatServerCalls.texts(ChatServerCalls.laidOut(root)).contains("13800000001"), 10000);

        profile.findViewById(R.id.tvSendMsg).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(CoupleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob + "@chat.example", chat.getStringExtra("username"));
    }
}
