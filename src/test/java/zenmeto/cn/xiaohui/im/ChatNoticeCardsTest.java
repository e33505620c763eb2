package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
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
import zenmeto.cn.xiaohui.scan.newscan.ScanUpdateActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The chat's notice cards, received from a colleague (a notice board mention, a network notice, a print
 * approval and a print notice, a shared to-do and task, the assistant's and friends' template cards) or left by the
 * app in the assistant's chat (the background push and app update hints), each show their words on the left, and no
 * sent half stands beside them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class, qualifiers = "w400dp-h2400dp")
public class ChatNoticeCardsTest {

    private static StandInProcess server;
    private static int sent;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void eachNoticeCardShowsItsWordsOnItsSide() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        ImSession.loginXmpp();
        XMPPTCPConnection peer = ImSession.peer(bob);
        card(peer, bob, "chat_cof_at", "Bob mentioned you", new JSONObject().put("cof_id", "7").put("cof_title", "Outing on Friday"));
        card(peer, bob, "network_error", "[network]", new JSONObject());
        card(peer, bob, "print_approval_status", "[print]", new JSONObject().put("fileName", "memo.pdf").put("status", "10")
                .put("updateTime", "2024-05-06 09:00:00"));
        card(peer, bob, "print_notice", "[print]", new JSONObject().put("fileName", "scan.pdf").put("status", "20")
                .put("updateTime", "2024-05-06 09:30:00"));
        card(peer, bob, "backlog", "[to-do]", new JSONObject().put("id", "1").put("fromId", "2").put("title", "Buy milk"));
        card(peer, bob, "pending-task", "[task]", new JSONObject().put("id", "3").put("fromId", "4").put("title", "Write report"));
        for (String kind : new String[] {"assistantApprove", "assistantNotice", "friendApprove", "friendNotice"}) {
            card(peer, bob, "template", "[card]", new JSONObject().put("type", kind).put("template_title", kind)
                    .put("template_content", kind + " text"));
        }
        String bobJid = bob.getString("jg_im_uname") + "@" + ImSession.DOMAIN;
        ImSession.await("the cards", () ->
                IMChatDataDao.getInstance().getChatHistories(ImSession.imUser(), bobJid, 0, 20, null).size() == 10);
        View list = ImSession.openChat(bob, "Bob").findViewById(R.id.chat_msg_list);
        cardsShow(list, "Bob mentioned you", "Outing on Friday", "Network disconnected", "memo.pdf", "待审批",
                "scan.pdf", "审批未通过", "Buy milk", "Write report", "assistantApprove", "assistantNotice text",
                "friendApprove", "friendNotice text");

        // the assistant's hints, as the app leaves them in the assistant's chat
        Robolectric.buildActivity(ScanUpdateActivity.class).setup();
        android.content.Context app = RuntimeEnvironment.getApplication();
        IMChatDataDao.getInstance().saveOpenBackgroundPushTip(app.getString(R.string.xiaohui_im_robot_background_push),
                app.getString(R.string.user_im_robot_title));
        Intent intent = new Intent(app, CoupleChatActivity.class);
        intent.putExtra("username", UserService.getInstance().getCurrentUser().getImRobotNameAtDomain());
        intent.putExtra("conTitle", "Assistant");
        cardsShow(Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get().findViewById(R.id.chat_msg_list),
                "Update the app", "Android", app.getString(R.string.chat_card_background_push_go));
        peer.instantShutdown();
    }

    /** Bob's message with a card of that xh-data type. */
    private static void card(XMPPTCPConnection peer, JSONObject bob, String kind, String body, JSONObject data) throws Exception {
        ChatMediaRowsTest.bobSends(peer, bob, "card-" + (++sent), body, new JSONObject().put("data-type", kind).put("data", data));
    }

    /** The list shows each of the words, and no card's sent half. */
    private static void cardsShow(View list, String... words) {
        for (String each : words) {
            ImSession.await("the card's " + each, () -> ImSession.shown(list, each) != null);
        }
        for (int half : new int[] {R.id.right_item, R.id.right_msg, R.id.send_item}) {
            assertNull(ChatMediaRowsTest.shownView(list, half));
        }
    }
}
