/*
 * Checks that a chatlet card received in a one-to-one chat is shown and opens the chatlet's web
 * page when tapped. The test creates a chatlet on the server, registers two accounts, signs in and
 * waits until ChatletService holds the chatlet. It then opens the peer's XMPP connection, logs the
 * user in over XMPP and builds the chat. The peer sends a chat message whose DataExtension holds a
 * chatlet-bubble with a page URL, a title and a message, plus the chatlet's id and name. Once the
 * title and message show, the card is tapped. The started activity must be CommonWebPageActivity,
 * with a URL that begins with the page and carries the user's token.
 */
package zenmeto.cn.xiaohui.im.chatlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * A chatlet's card comes into a 1:1 chat (a third-party chatlet bubble over XMPP); the chat shows
 * it, and tapping it opens the chatlet's H5 page with the message's URL and the token of the user's
 * chatlet list, loaded from the chat server at sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class SimpleChatletCardTest {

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
    public void tappingAChatletCardOpensItsPage() throws Exception {
        // The returned data.id is the chatlet id that the card below names in its chatlet-data.
        String chatletId = ChatServerCalls.post(server.base + "/standin/chatlet", "", "name", "Leave",
                "url", server.base + "/h5/leave", "icon", "/leave.png", "chatScope", "0")
                .getJSONObject("data").getString("id");
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        // Waiting here makes sure the app knows the chatlet by this id before its card arrives and
        // is tapped.
        ImSession.await("the chatlet list", () -> ChatletService.getInstance().getSimpleChatletBeanById(chatletId) != null);
        XMPPTCPConnection peer = ImSession.peer(bob);
        ImSession.loginXmpp();
        String bobJid = bob.getString("jg_im_uname") + "@" + ImSession.DOMAIN;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class);
        intent.putExtra("username", bobJid);
        intent.putExtra("conTitle", "Bob");
        // The chat is built before the card is sent, so the card has to reach an open chat.
        CoupleChatActivity chat = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();

        // The page already has its own query string; the assertion below only needs the opened URL
        // to start with it, so anything the app appends, such as the token, still passes.
        String page = server.base + "/h5/leave?note=7";
        Message card = new Message(JidCreate.entityBareFrom(ImSession.imUser() + "@" + ImSession.DOMAIN), Message.Type.chat);
        card.setStanzaId("chatlet-card-1");
        card.setBody("Leave request");
        // The outer JSON has data-type chatlet/third-party, a data object typed chatlet-bubble for
        // the card, and a chatlet-data object with the id created above.
        card.addExtension(new DataExtension(new JSONObject().put("data-type", "chatlet/third-party")
                .put("data", new JSONObject().put("type", "chatlet-bubble").put("url", page)
                        .put("title", "Leave request").put("message", "2 days from Monday"))
                .put("chatlet-data", new JSONObject().put("chatlet-id", chatletId).put("chatlet-name", "Leave")).toString(),
                ImSession.DOMAIN, bob.getString("jg_im_uname"), "", bob.getString("name"), null, "Bob", null, false));
        peer.sendStanza(card);

        View list = chat.findViewById(R.id.chat_msg_list);
        // Waits on the card's title text, then checks its message text once.
        ImSession.await("the chatlet card", () -> ImSession.shown(list, "Leave request") != null);
        assertNotNull(ImSession.shown(list, "2 days from Monday"));
        // Called just before the tap, so that the next started activity read below is meant to be
        // the one the tap starts.
        ChatServerCalls.forgetStarted();
        // The card's container is looked up in the whole message list and clicked directly.
        list.findViewById(R.id.receive_chatlet_leave_container).performClick();

        // A one-element array lets the lambda keep the intent it polled, because a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        // The application's shadow is read rather than the chat's, so starts made through the
        // application context are seen too.
        ImSession.await("the chatlet's page", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent opened = started[0];
        assertEquals(CommonWebPageActivity.class.getName(), opened.getComponent().getClassName());
        String url = opened.getStringExtra("url");
        assertTrue(url, url.startsWith(page));
        // The token must be the current user's, the same token used for the chatlet list loaded at
        // sign-in.
        assertTrue(url, url.contains("token=" + UserService.getInstance().getCurrentUserToken()));
        peer.instantShutdown();
    }
}
