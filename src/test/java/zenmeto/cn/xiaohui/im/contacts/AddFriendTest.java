/*
 * Checks the add-friend path from search to a stored friend request. The server starts with an
 * enterprise and two users; the test logs in as the first, opens /im/addIMContactActivity through
 * ARouter and builds the search screen that is started. A search for an unknown number must show a
 * non-empty empty-list message. After waiting past the button's tap guard, a search for the second
 * user's number lists the peer, and the peer's add button starts the introduction screen. Sending
 * the typed introduction must finish that screen; the peer, logged in over HTTP, must then find
 * the request with the right nickname, invited status and introduction text.
 */
package zenmeto.cn.xiaohui.im.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * Adding a friend: a number nobody has finds no one, and the screen says so; searching Bob's
 * phone number on /im/addIMContactActivity lists him; adding opens the introduction screen, and
 * sending the introduction typed there leaves a friend request with it waiting for Bob.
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
        // Called before navigating, so that the poll below is meant to pick up the screen ARouter
        // starts.
        ChatServerCalls.forgetStarted();

        ARouter.getInstance().build("/im/addIMContactActivity").navigation(RuntimeEnvironment.getApplication());
        // Polls for up to 10000 ms, because the navigation may not start the activity at once.
        Intent opened = SignedIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 10000);
        AddIMContactActivity search = Robolectric.buildActivity(AddIMContactActivity.class, opened).setup().get();
        // a number nobody has: the screen says so
        ((EditText) search.findViewById(R.id.search_contacts_text)).setText("13899999999");
        search.findViewById(R.id.search_friend_button).performClick();
        // The empty-list view becoming visible marks the end of the unknown search; its text must
        // then be non-empty.
        SignedIn.until(() -> search.findViewById(R.id.contacts_list_empty).isShown(), 10000);
        assertTrue(((TextView) search.findViewById(R.id.contacts_list_empty)).getText().length() > 0);
        long tapAgain = System.currentTimeMillis() + 600; // the button passes one tap in 500 ms
        // Waits until 600 ms after the first tap, 100 ms past the 500 ms guard, so the second
        // click is not swallowed; 5000 ms is only the poll limit.
        SignedIn.until(() -> System.currentTimeMillis() > tapAgain, 5000);

        ((EditText) search.findViewById(R.id.search_contacts_text)).setText("13800000001");
        search.findViewById(R.id.search_friend_button).performClick();
        View list = search.findViewById(R.id.im_contact_list);
        // Polls for a laid-out row that shows the peer's name, since search results arrive
        // asynchronously.
        View row = SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(list), "Bob"), 10000);
        row.findViewById(R.id.add_friend_btn).performClick();

        // The add button starts the introduction screen from the search activity, so that
        // activity's shadow records the start.
        Intent ask = shadowOf(search).getNextStartedActivity();
        assertEquals(SendMyIntroductionForFriend.class.getName(), ask.getComponent().getClassName());
        SendMyIntroductionForFriend intro = Robolectric.buildActivity(SendMyIntroductionForFriend.class, ask).setup().get();
        EditText introduction = intro.findViewById(R.id.my_introduction);
        introduction.setText("Ann from Acme sales");
        intro.findViewById(R.id.send_apply_btn).performClick();
        // The screen finishing is taken as the sign that the request was sent.
        SignedIn.until(intro::isFinishing, 10000);

        // The peer logs in separately and gets its own token, so the request is read from the
        // receiving side.
        String bob = ChatServerCalls.login(server.base, "13800000001", "secret").getString("token");
        // Only one request is made in this test, so the first entry of the latest list is expected
        // to be it.
        JSONObject request = ChatServerCalls.post(server.base, "/business/user/friend/getlatest", "token", bob)
                .getJSONArray("data").getJSONObject(0);
        assertEquals("Ann", request.getString("nick_name"));
        // The status is read with getLong, so the constant is cast to long for the comparison.
        assertEquals((long) NewFriend.STATUS_BE_INVITED, request.getLong("status"));
        // The introduction text is a separate record, looked up by the request's friend_id.
        JSONObject said = ChatServerCalls.post(server.base, "/business/user/friend/appeal/list", "token", bob,
                "friend_id", request.getString("friend_id")).getJSONArray("data").getJSONObject(0);
        assertEquals("Ann from Acme sales", said.getString("content"));
    }
}
