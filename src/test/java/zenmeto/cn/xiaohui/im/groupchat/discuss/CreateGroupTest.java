package zenmeto.cn.xiaohui.im.groupchat.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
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
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Creating a group: the topic screen takes the name and opens the member picker; picking two
 * colleagues and finishing creates the room on the chat server with both members, and the group chat opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class CreateGroupTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann",
                "--user", "13800000001:secret:Bob", "--user", "13800000002:secret:Cid");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void nameThenPickMembersCreatesTheRoom() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        ChatServerCalls.forgetStarted();

        CreateTopicActivity topic = Robolectric.buildActivity(CreateTopicActivity.class).setup().get();
        ((EditText) topic.findViewById(R.id.etGroupNameInput)).setText("Launch");
        // The id of the submit view lives in the com.yunbiaoju.online resource class, not in this
        // app's R.
        topic.findViewById(com.yunbiaoju.online.R.id.tvSubAction).performClick();
        Intent pick = shadowOf(topic).getNextStartedActivity();
        assertEquals(SelectOriginContactPeopleActivity.class.getName(), pick.getComponent().getClassName());
        // The typed name must reach the picker as topicName; the chat started later carries it
        // back as conTitle.
        assertEquals("Launch", pick.getStringExtra("topicName"));

        SelectOriginContactPeopleActivity picker = Robolectric.buildActivity(SelectOriginContactPeopleActivity.class, pick).setup().get();
        View root = picker.getWindow().getDecorView();
        // a new group needs two colleagues besides its creator
        SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(root), "Bob"), 15000).performClick();
        // Once Bob's row has shown, the list has loaded, so Cid's row is looked up without another
        // wait.
        ChatServerCalls.row(root, "Cid").performClick();
        picker.findViewById(com.yunbiaoju.online.R.id.tvSubAction).performClick();

        // The chat starts only after the picker finishes its work, so the start is polled for up
        // to fifteen seconds rather than read at once.
        Intent chat = SignedIn.until(() -> shadowOf(picker).getNextStartedActivity(), 15000);
        assertEquals(ChatGroupActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Launch", chat.getStringExtra("conTitle"));

        // Bob finds the group among his
        String bobToken = ChatServerCalls.login(server.base, "13800000001", "secret").getString("token");
        // Asked as Bob, with no search_type, so the check shows that the room reached an invited
        // member and not only its creator.
        JSONArray rooms = ChatServerCalls.post(server.base, "/business/user/chat/room/list", "token", bobToken).getJSONArray("data");
        assertEquals(1, rooms.length());
        JSONObject room = rooms.getJSONObject(0);
        assertEquals("Launch", room.getString("natural_name"));
        // Three members: Ann as the creator, plus Bob and Cid.
        assertEquals(3, room.getJSONArray("members").length());
    }
}
