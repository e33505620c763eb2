package zenmeto.cn.xiaohui.im.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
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

import java.time.Duration;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.calling.activity.AudioCallActivity;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.GroupMessageService;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.im.assistant.AssistantDetailActivity;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriend;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Bob asks Ann to be friends; Ann's contacts (/im/contact) open the new-friend list, which shows
 * the request under its title row (which has no buttons), and Bob's profile from it agree and deny, not "send
 * message"; agreeing makes them friends on the chat server, and the words "audio call" on his profile call him.
 * The contacts show the waiting request's badge, and a contact without a picture (the assistant) can be tapped;
 * a row bound to him while the picture of the contact it showed before still loads keeps the default picture.
 * The friend's profile opens with its secret-message switch on when Ann keeps them on with him; its
 * "send message" opens his one-to-one chat (no room is linked to him), which stays open, and a text sent there
 * reaches him and shows as sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class FriendRequestTest {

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
    public void requestShownAndAgreed() throws Exception {
        JSONObject bobLogin = ChatServerCalls.login(server.base, "13800000001", "secret");
        String bob = bobLogin.getString("token");
        ChatServerCalls.post(server.base, "/business/user/friend/invite", "token", bob, "name", "13800000000", "remark", "Hi Ann");
        SignedIn.logIn(server.base, "13800000000");
        ChatServerCalls.forgetStarted();
        // the enterprise's friend switch, stored with the profile
        SignedIn.until(() -> UserService.getInstance().getCurrentUser().isFriendEnable(), 5000);

        ARouter.getInstance().build("/im/contact").navigation(RuntimeEnvironment.getApplication());
        Intent opened = SignedIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 10000);
        IMContactsActivity contacts = Robolectric.buildActivity(IMContactsActivity.class, opened).setup().get();
        // Bob's request waits: the new-friend row shows its badge
        SignedIn.until(() -> contacts.findViewById(R.id.being_invited_badge).isShown(), 10000);
        // the assistant, a contact without a picture here, binds whole: a tap opens its page
        View contactsRoot = contacts.getWindow().getDecorView();
        View assistant = SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(contactsRoot),
                contacts.getString(R.string.user_im_robot_title)), 10000);
        assistant.performClick();
        assertEquals(AssistantDetailActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
        contacts.findViewById(R.id.new_friend_row).performClick();

        Intent next = shadowOf(contacts).getNextStartedActivity();
        assertEquals(NewFriendActivity.class.getName(), next.getComponent().getClassName());
        NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class, next).setup().get();
        View root = requests.getWindow().getDecorView();
        View row = SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(root), "Bob"), 10000);
        // the list's title rows ("received requests") show their title alone, with no buttons
        RecyclerView list = requests.findViewById(R.id.new_friend_list);
        int titles = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View each = list.getChildAt(i);
            if (each.findViewById(com.yunbiaoju.online.R.id.tv_title).isShown()) {
                titles++;
                assertFalse(each.findViewById(R.id.agree_new_friend).isShown());
            }
        }
        assertTrue(titles > 0);
        // Bob's profile from his request: agree and deny, no "send message" while he is no friend
        row.performClick();
        Intent profile = shadowOf(requests).getNextStartedActivity();
        ImContactInfoActivity asking = Robolectric.buildActivity(ImContactInfoActivity.class, profile).setup().get();
        assertTrue(asking.findViewById(R.id.tvFriendInvitationAgree).isShown());
        assertFalse(asking.findViewById(R.id.tvSendMsg).isShown());
        View agree = row.findViewById(R.id.agree_new_friend);
        agree.performClick();
        // agreed, and the contacts reloaded
        SignedIn.until(() -> !agree.isEnabled(), 10000);

        // Bob sees Ann as a friend now, no longer only as a colleague
        JSONArray bobs = ChatServerCalls.post(server.base, "/business/user/friend/list", "token", bob).getJSONArray("data");
        boolean friends = false;
        for (int i = 0; i < bobs.length(); i++) {
            JSONObject o = bobs.getJSONObject(i);
            friends |= o.getString("nick_name").equals("Ann") && o.getLong("status") == NewFriend.STATUS_BE_FRIENDS;
        }
        assertTrue(bobs.toString(), friends);
        // contacts opened again: a row bound to Bob and at once to the assistant keeps the default picture,
        // while another row shows Bob's picture, loaded alongside
        Thread.sleep(1100); // the friend list's last answer ages past the request layer's one-second reuse
        IMContactsActivity again = Robolectric.buildActivity(IMContactsActivity.class, opened).setup().get();
        RecyclerView contactList = again.findViewById(R.id.rv_memberList);
        IMContactsAdapter rows = (IMContactsAdapter) contactList.getAdapter();
        SignedIn.until(() -> rows.getItemCount() == 2, 10000);
        int bobAt = rows.getDatas().get(0).getAvatar() != null ? 0 : 1;
        IMContactsAdapter.ViewHolder reused = rows.onCreateViewHolder(contactList, 0);
        IMContactsAdapter.ViewHolder other = rows.onCreateViewHolder(contactList, 0);
        com.bumptech.glide.Glide.get(again).clearMemory();
        rows.onBindViewHolder(reused, bobAt);
        rows.onBindViewHolder(reused, 1 - bobAt);
        rows.onBindViewHolder(other, bobAt);
        SignedIn.until(() -> other.userFace.getDrawable() != null && shadowOf(other.userFace.getDrawable()).getCreatedFromResId() != R.drawable.default_avatar, 10000);
        assertEquals(R.drawable.default_avatar, shadowOf(reused.userFace.getDrawable()).getCreatedFromResId());

        // his profile's "send message": a friend with no linked room gets the one-to-one chat, which stays open;
        // a text there reaches him and shows in the chat as sent
        ImSession.loginXmpp();
        XMPPTCPConnection peer = ImSession.peer(bobLogin);
        // Ann keeps secret messages with him on: the profile's switch opens on, its thumb drawn on the on side
        ChatServerCalls.post(server.base, "/business/user/chat/setting/set", "token", UserService.getInstance().getCurrentUserToken(),
                "im_user_name", bobLogin.getString("jg_im_uname"), "type", "1", "value", "true");
        // as a user takes longer than the second for which the request layer answers a repeated request with its last answer
        Thread.sleep(1500);
        ImContactInfoActivity friend = Robolectric.buildActivity(ImContactInfoActivity.class, profile).setup().get();
        SignedIn.until(() -> friend.findViewById(R.id.tvSendMsg).isShown(), 10000);
        Switch secret = friend.findViewById(R.id.switch_showSecretMsg);
        SignedIn.until(secret::isChecked, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        secret.draw(new Canvas(Bitmap.createBitmap(secret.getWidth(), secret.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(secret.getThumbDrawable().getBounds().centerX() > secret.getTrackDrawable().getBounds().centerX());
        friend.findViewById(R.id.tvSendMsg).performClick();
        CoupleChatActivity chat = Robolectric.buildActivity(CoupleChatActivity.class, shadowOf(friend).getNextStartedActivity()).setup().get();
        List<String> got = ImSession.received(peer);
        ((EditText) chat.findViewById(R.id.msg_input)).setText("hello bob");
        chat.findViewById(R.id.send_btn).performClick();
        ImSession.await("the text to him", () -> got.stream().anyMatch(m -> m.contains("hello bob") && m.contains("type='chat'")));
        ImSession.await("the text in the chat", () -> ImSession.shown(ChatServerCalls.laidOut(chat.findViewById(R.id.chat_msg_list)), "hello bob") != null);
        assertFalse(chat.isFinishing());
        assertFalse(chat.getMessageService() instanceof GroupMessageService);
        peer.instantShutdown();
        // the "audio call" words on his profile call him, as their picture does
        asking.findViewById(R.id.tvBtnAudioCall).performClick();
        SignedIn.until(() -> SignedIn.nextStarted(AudioCallActivity.class), 20000);
    }
}
