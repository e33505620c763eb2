/*
 * Checks which side of the chat each card type lands on. Bob's connection sends eight messages of
 * different data types; once the history holds them, the chat is opened and each expected text is
 * found and its row checked for any sent-half view. The user then makes a meeting from the chat's
 * kit and forwards her own card through the share panel and the conversation picker. After the
 * history grows to ten, the reopened chat must show both of her cards with no received half. The
 * helpers from ChatMediaRowsTest send each stanza and search the views.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity;
import zenmeto.cn.xiaohui.cloudaccount.CreateVideoMeetingActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.cof.util.DateUtils;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The chat's cards: a transfer, a welfare, a video-meeting invitation, the meeting assistant's card, a rich
 * text, a personal card, an embedded app's web card and a voice message that Bob sends stand on the left with their own
 * words and nothing of the sent half; a meeting the user makes from the chat's meeting kit and her personal card
 * forwarded from her card's share panel stand on the right with theirs and nothing of the received half.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ChatPayMeetingCardsTest {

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
    public void bobsCardsStandOnTheLeftAndMineOnTheRight() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        ImSession.loginXmpp();
        XMPPTCPConnection peer = ImSession.peer(bob);
        // An hour ahead of now in milliseconds, and the meeting lasts one more hour, so the card
        // shows a future slot.
        long start = System.currentTimeMillis() + 3_600_000L;
        long end = start + 3_600_000L;
        // Both ends are formatted as MM/dd HH:mm and joined with a tilde; for example, a start at
        // 10:00 and an end at 11:00 give two stamps separated by ~. Both meeting cards' expected
        // texts embed this same string.
        String time = DateUtils.getTime(start, "MM/dd HH:mm") + "~" + DateUtils.getTime(end, "MM/dd HH:mm");
        // The money field 1250 is expected on the card as +12.50, so the amount is read in
        // hundredths and shown with a plus sign.
        send(peer, bob, "xhpay", new JSONObject().put("title", "Lunch refund").put("money", "1250").put("order_id", "P-1").put("status", "3").put("type", "2"));
        send(peer, bob, "welfare", new JSONObject().put("title", "Spring bonus").put("order_id", "W-1").put("status", "3").put("type", "7"));
        // Two type 8 meetings. The plain one is expected to show its time as its own text; the one
        // with assistant true shows topic and time in one text, joined by a newline.
        send(peer, bob, "text", new JSONObject().put("id", "m-1").put("name", "Bob").put("topic", "Weekly").put("type", 8).put("start", start).put("end", end));
        send(peer, bob, "text", new JSONObject().put("id", "m-2").put("name", "Bob").put("topic", "Review").put("type", 8).put("assistant", true).put("start", start).put("end", end));
        send(peer, bob, "richText", new JSONObject().put("content", "Plan for <b>Friday</b>"));
        // card_image_url is left empty; the card is matched by its name and company lines.
        send(peer, bob, "card", new JSONObject().put("im_user_name", bob.getString("jg_im_uname")).put("card_id", "7").put("card_name", "Bob").put("company_name", "Acme").put("card_image_url", ""));
        send(peer, bob, "html", new JSONObject().put("content", "<p>Door unlocked</p>").put("msgHeight", 80).put("msgWidth", 200));
        // The voice message has no data object: its display sits in response-data under a Chatlet
        // data-type. Its sizeInSeconds of 7 is the value R.string.voicetime is formatted with
        // below.
        ChatMediaRowsTest.bobSends(peer, bob, "voice", "[voice]", new JSONObject().put("data-type", "Chatlet")
                .put("response-data", new JSONObject().put("display", new JSONObject().put("type", "voice")
                        .put("content", new JSONObject().put("voiceUrl", server.base + "/files/v/hello.wav").put("sizeInSeconds", 7))))
                .put("chatlet-data", new JSONObject().put("chatlet-id", "c-1").put("chatlet-name", "Voice")));
        String bobJid = bob.getString("jg_im_uname") + "@" + ImSession.DOMAIN;
        // Seven send calls plus the voice message make eight.
        ImSession.await("Bob's eight messages", () -> IMChatDataDao.getInstance().getChatHistories(ImSession.imUser(), bobJid, 0, 20, null).size() == 8);

        CoupleChatActivity chat = ImSession.openChat(bob, "Bob");
        View list = chat.findViewById(R.id.chat_msg_list);
        // One expected text per received card. Each must be shown, and the row holding it must
        // have no sent half.
        String[] words = {"+12.50", "Lunch refund", chat.getString(R.string.chat_welfare_card), chat.getString(R.string.video_meeting_topic, "Weekly"),
                "时间 " + time, chat.getString(R.string.video_meeting_topic, "Review") + "\n时间:" + time, "Plan for Friday", "姓名:Bob", "公司:Acme",
                chat.getString(R.string.voicetime, 7)};
        for (String word : words) {
            ImSession.await(word, () -> ImSession.shown(ChatServerCalls.laidOut(list), word) != null);
            assertFalse(word, sentHalfShown(ChatServerCalls.row(list, word)));
        }
        // Several card types use the left_msg id, so the first one shown may not be the web card.
        // The loop checks row by row until the left_msg found is a com.tencent.smtt.sdk.WebView or
        // the children run out.
        View web = ChatMediaRowsTest.shownView(list, R.id.left_msg);
        for (int i = 0; !(web instanceof com.tencent.smtt.sdk.WebView) && i < ((RecyclerView) list).getChildCount(); i++) {
            web = ChatMediaRowsTest.shownView(((RecyclerView) list).getChildAt(i), R.id.left_msg);
        }
        assertNotNull("the web card", web);
        // The X5 view's getView is the platform WebView here, and Robolectric's shadow records the
        // last loadData call. Its data must be the html content exactly as sent.
        assertEquals("<p>Door unlocked</p>", shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) web).getView()).getLastLoadData().data);
        View webRow = web;
        // Climbs from the web view to the list's direct child, the row, so sentHalfShown searches
        // the whole row.
        while (webRow.getParent() != list) {
            webRow = (View) webRow.getParent();
        }
        assertFalse(sentHalfShown(webRow));

        // the user's own cards: Bob's conversation is listed for sharing
        ImSession.await("Bob's conversation", () -> ConversationService.getInstance().getCacheConList(true).stream().anyMatch(c -> bobJid.equals(c.getTargetAtDomain())));

        // a meeting made from the chat's meeting kit, for this chat
        ChatServerCalls.forgetStarted();
        // Taps the kit entry labelled with the video meeting string; the create screen is then
        // built from the intent that tap started.
        ImSession.tapKit(chat, chat.getString(R.string.chat_video_meeting));
        CreateVideoMeetingActivity create = Robolectric.buildActivity(CreateVideoMeetingActivity.class,
                SignedIn.nextStarted(CreateVideoMeetingActivity.class)).setup().get();
        ((EditText) create.findViewById(R.id.et_createTopic)).setText("Standup");
        // tv_finish comes from the com.yunbiaoju.online R, not the app's. The create screen
        // finishing is taken as the meeting being made.
        create.findViewById(com.yunbiaoju.online.R.id.tv_finish).performClick();
        ImSession.await("the meeting made", create::isFinishing);

        // my card, forwarded to Bob from its share panel
        MyPersonalCardActivity card = Robolectric.buildActivity(MyPersonalCardActivity.class).setup().get();
        // The card screen counts as ready once the user's name is shown inside vPersonalCard.
        ImSession.await("my card", () -> ImSession.shown(card.findViewById(R.id.vPersonalCard), "Ann") != null);
        card.findViewById(R.id.ivShare).performClick();
        // The supplier picks the first ZenmeToCommonShareDialog among the card screen's fragments,
        // or null; SignedIn.until is given 5000 as its limit.
        androidx.fragment.app.DialogFragment panel = SignedIn.until(() -> (androidx.fragment.app.DialogFragment) card.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog).findFirst().orElse(null), 5000);
        View items = ChatServerCalls.laidOut(panel.getView().findViewById(com.yunbiaoju.online.R.id.recycler_view));
        // Picks the panel's forward row, whose tap starts ShareConversationListActivity.
        ChatServerCalls.row(items, "转发").performClick();
        ShareConversationListActivity share = Robolectric.buildActivity(ShareConversationListActivity.class,
                SignedIn.nextStarted(ShareConversationListActivity.class)).setup().get();
        View rows = share.findViewById(R.id.rv_memberList);
        ImSession.await("Bob's conversation listed", () -> ChatServerCalls.row(ChatServerCalls.laidOut(rows), "Bob") != null);
        ChatServerCalls.row(rows, "Bob").performClick();
        // tvSubAction confirms the chosen conversation, Bob's, as the card's destination.
        share.findViewById(com.yunbiaoju.online.R.id.tvSubAction).performClick();

        // back in Bob's chat, opened again from the conversation list
        ImSession.await("both sent", () -> IMChatDataDao.getInstance().getChatHistories(ImSession.imUser(), bobJid, 0, 20, null).size() == 10);
        // A fresh chat screen, so its rows are built from the stored history including the two new
        // messages.
        View mine = ImSession.openChat(bob, "Bob").findViewById(R.id.chat_msg_list);
        for (String word : new String[]{chat.getString(R.string.video_meeting_topic, "Standup"), "姓名:Ann"}) {
            ImSession.await(word, () -> ImSession.shown(ChatServerCalls.laidOut(mine), word) != null);
            View row = ChatServerCalls.row(mine, word);
            // A sent row must show neither the peer's avatar nor any received container.
            assertFalse(word, row.findViewById(R.id.target_avatar).isShown());
            assertFalse(word, ChatMediaRowsTest.shownView(row, R.id.receive_item) != null || ChatMediaRowsTest.shownView(row, R.id.clReceiveContainer) != null);
        }
        peer.instantShutdown();
    }

    /**
     * The stanza id is the data type plus the data's id, e.g. textm-1 and textm-2 for the two
     * meetings. Types without an id give plain ids such as xhpay, since optString returns an empty
     * string. The body is the type in brackets.
     */
    private static void send(XMPPTCPConnection peer, JSONObject bob, String dataType, JSONObject data) throws Exception {
        ChatMediaRowsTest.bobSends(peer, bob, dataType + data.optString("id"), "[" + dataType + "]", new JSONObject().put("data-type", dataType).put("data", data));
    }

    /** Whether any part of the row's sent half shows: one's own avatar, or the half itself. */
    private static boolean sentHalfShown(View row) {
        // True as soon as any of the four sent-half ids is shown anywhere in the row. A row with
        // none of them shown counts as having no sent half.
        for (int id : new int[]{R.id.user_avatar, R.id.send_item, R.id.right_item, R.id.clSendContainer}) {
            if (ChatMediaRowsTest.shownView(row, id) != null) {
                return true;
            }
        }
        return false;
    }
}
