package zenmeto.cn.xiaohui.im.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AddIMContactActivity;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriend;
import zenmeto.cn.xiaohui.im.contacts.search.SendMyIntroductionForFriend;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 47: add a friend. Searching Bob's phone number on /im/addIMContactActivity lists him; adding
 * opens the introduction screen, and sending it leaves a friend request waiting for Bob.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class AddFriendTest {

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
    public void searchByPhoneAndAsk() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        ChatServerCalls.forgetStarted();

        ARouter.getInstance().build("/im/addIMContactActivity").navigation(RuntimeEnvironment.getApplication());
        Intent opened = SignedIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 10000);
        AddIMContactActivity search = Robolectric.buildActivity(AddIMContactActivity.class, opened).setup().get();
        ((EditText) search.findViewById(R.id.search_contacts_text)).setText("13800000001");
        search.findViewById(R.id.search_friend_button).performClick();
        View list = search.findViewById(R.id.im_contact_list);
        View row = SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(list), "Bob"), 10000);
        row.findViewById(R.id.add_friend_btn).performClick();

        Intent ask = shadowOf(search).getNextStartedActivity();
        assertEquals(SendMyIntroductionForFriend.class.getName(), ask.getComponent().getClassName());
        SendMyIntroductionForFriend intro = Robolectric.buildActivity(SendMyIntroductionForFriend.class, ask).setup().get();
        intro.findViewById(R.id.send_apply_btn).performClick();
        SignedIn.until(intro::isFinishing, 10000);

        String bob = ChatServerCalls.login(server.base, "13800000001", "secret").getString("token");
        JSONObject request = ChatServerCalls.post(server.base, "/business/user/friend/getlatest", "token", bob)
                .getJSONArray("data").getJSONObject(0);
        assertEquals("Ann", request.getString("nick_name"));
        assertEquals((long) NewFriend.STATUS_BE_INVITED, request.getLong("status"));
    }
}
