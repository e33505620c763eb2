package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.LookAuthXzActivity;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The chat's cloud cards: the cards a colleague sends in a 1:1 chat (a shared desktop, a desktop to watch
 * live, a burn-after-reading picture, a device grant, a password expiry, a cloud password, a code check, an office
 * cloud picture) each show their own words on the received side with nothing of the sent half; a desktop and a grant
 * the user shares into the chat from their share screens show their words on her side. No card's bind fails.
 * The code check is kept under its own message type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class, qualifiers = "w360dp-h1600dp")
public class ChatCloudCardsTest {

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
    public void cloudCardsShowTheirWordsOnTheirSide() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        ImSession.loginXmpp();
        XMPPTCPConnection peer = ImSession.peer(bob);
        JSONObject cloud = new JSONObject().put("data-type", "chatlet/cloudaccount").put("type", "chatlet/cloudaccount");
        ChatMediaRowsTest.bobSends(peer, bob, "c1", "[desktop]", new JSONObject(cloud.toString()).put("data", new JSONObject()
                .put("id", "d1").put("fromId", "7").put("name", "Office PC").put("until", "2030-12-31 18:00").put("type", 1).put("remark", "")));
        ChatMediaRowsTest.bobSends(peer, bob, "c2", "[live]", new JSONObject(cloud.toString()).put("data", new JSONObject()
                .put("id", "l1").put("fromId", "8").put("name", "Design review").put("topic", "Retro").put("type", 5)));
        ChatMediaRowsTest.bobSends(peer, bob, "c3", "[grant]", new JSONObject(cloud.toString()).put("data", new JSONObject()
                .put("id", "g1").put("myid", "9").put("subject", "Visitors").put("authUser", "Bob").put("authTime", "2030/12/31 18:00")
                .put("type", 9).put("subType", 2)));
        ChatMediaRowsTest.bobSends(peer, bob, "c4", "[fire]", new JSONObject().put("data-type", "f_image").put("data", new JSONObject()
                .put("fire_time", "10").put("thumb_url", "").put("original_url", "").put("original_size", 2048)));
        ChatMediaRowsTest.bobSends(peer, bob, "c5", "[expiry]", new JSONObject().put("data-type", "cloud/pwd_expire").put("data", new JSONObject()
                .put("title", "Password expiry").put("name", "Office PC").put("expire_time", "2030-12-31").put("desktop_id", "7")
                .put("callback_url", server.base + "/expire")));
        ChatMediaRowsTest.bobSends(peer, bob, "c6", "[password]", new JSONObject().put("data-type", "pwd_cloud").put("data", new JSONObject()
                .put("type", "pwd_cloud").put("json_str", new JSONObject().put("data", new org.json.JSONArray().put(new JSONObject()
                        .put("joint", "Build server").put("shareEndDate", "2030-06-30").put("shareRemark", "for CI"))).toString())));
        ChatMediaRowsTest.bobSends(peer, bob, "c7", "[code]", new JSONObject().put("data-type", "code_digger").put("data", new JSONObject()
                .put("description", "Login module").put("status", 1).put("time", "2030-01-02 10:00").put("extra", "42")));
        String picture = ChatMediaRowsTest.upload("plan.png", "image/png", new byte[1536]);
        ChatMediaRowsTest.bobSends(peer, bob, "c8", "[picture]", new JSONObject().put("data-type", "image").put("offical", true)
                .put("data", new JSONObject().put("thumb_url", picture).put("original_url", picture).put("original_size", 1536)));
        String bobJid = bob.getString("jg_im_uname") + "@" + ImSession.DOMAIN;
        ImSession.await("Bob's cards", () -> IMChatDataDao.getInstance().getChatHistories(ImSession.imUser(), bobJid, 0, 20, null).size() == 8);
        // the code check is kept as a code check, not as a print notice
        assertTrue(IMChatDataDao.getInstance().getChatHistories(ImSession.imUser(), bobJid, 0, 20, null).stream()
                .anyMatch(h -> "c7".equals(h.getStanzaId()) && "code_digger".equals(h.getChatMsgType())));

        CoupleChatActivity chat = ImSession.openChat(bob, "Bob");
        RecyclerView list = chat.findViewById(R.id.chat_msg_list);
        ImSession.await("the cards", () -> list.getChildCount() == 8);
        received(list, "Office PC", chat.getString(R.string.desktop_share_until1, "2030/12/31 18:00"), chat.getString(R.string.msg_yun_share_source_type));
        received(list, chat.getString(R.string.desktop_live_invite_msg, "Bob", "Design review"), chat.getString(R.string.desktop_live_topic, "Retro"));
        received(list, "Visitors", chat.getString(R.string.desktop_share_until1, "2030/12/31 18:00"));
        received(list, "您的云桌面\"Office PC\"的密码将在2030-12-31过期，请前往云桌面本地进行修改！", chat.getString(R.string.chat_cloud_pwd_expire_dont_show));
        received(list, "Build server", "2030-06-30", "for CI");
        received(list, "待检查", "Login module", "申请时间 : 2030-01-02 10:00");
        received(list, FileSizeUnitDisplay.fixFileSizeToDisplayMax2Scale(1536));
        View fire = ChatMediaRowsTest.shownView(list, R.id.receive_image_icon);
        assertNotNull("the fire picture", fire);
        // opened, the picture stands under its cover until a long press
        fire.performClick();
        CoupleChatActivity viewer = chat;
        ImSession.await("the cover", () -> viewer.findViewById(R.id.fragment_bg_image) != null && viewer.findViewById(R.id.fragment_bg_image).isShown());
        assertFalse(viewer.findViewById(R.id.fragment_chat_image).isShown());
        viewer.onBackPressed();
        // nothing of a sent card: no card shows the user's own avatar
        assertNull(ChatMediaRowsTest.shownView(list, R.id.user_avatar));

        // she shares a desktop and a grant into the chat from their share screens: her cards stand on her side
        LinkedBlockingQueue<Message> got = ImSession.chatMessages(peer);
        String api = ChatServerService.getInstance().getCurrentChatServerApi();
        String token = UserService.getInstance().getCurrentUserToken();

        // her desktop, shared with a friend for 2 (of the screen's first unit) from its share screen
        String id = ChatServerCalls.post(api, "/business/user/desktop/add", "token", token, "name", "Lab PC", "ip", "10.0.0.5",
                "port", "3389", "username", "ann", "password", "pw").getString("desktop_id");
        Desktop[] desktop = new Desktop[1];
        DesktopService.getInstance().getDesktop(id, d -> desktop[0] = d, null);
        ImSession.await("the desktop", () -> desktop[0] != null);
        Activity share = Robolectric.buildActivity(ShareCloudAccountActivity.class,
                new Intent().putExtra(ShareCloudAccountActivity.DESKTOP_EXTRA, desktop[0])).setup().get();
        ((TextView) share.findViewById(R.id.cloud_account_share_time)).setText("2");
        share.findViewById(R.id.share_friend).performClick();
        sendToBob(SignedIn.nextStarted(ShareConversationListActivity.class));
        JSONObject sharedDesktop = data(got);
        assertFalse(sharedDesktop.getString("until").isEmpty());

        // her H5 grant, shared from its detail
        String grant = ChatServerCalls.post(api, "/business/user/powerdevice/addtmp", "token", token, "type", "2", "subject", "Open day",
                "expired", String.valueOf(System.currentTimeMillis() + 86_400_000L)).getString("powerdevice_id");
        Activity detail = Robolectric.buildActivity(LookAuthXzActivity.class, new Intent().putExtra("id", grant)).setup().get();
        ImSession.await("the grant", () -> "Open day".equals(((TextView) detail.findViewById(R.id.tvAuthTitleVal)).getText().toString()));
        detail.findViewById(R.id.tvShareAuth).performClick();
        sendToBob(SignedIn.nextStarted(ShareConversationListActivity.class));
        JSONObject sharedGrant = data(got);

        chat = ImSession.openChat(bob, "Bob");
        RecyclerView chatList = chat.findViewById(R.id.chat_msg_list);
        ImSession.await("her cards", () -> ChatServerCalls.row(chatList, "Open day") != null);
        sent(chatList, "Lab PC", chat.getString(R.string.desktop_share_until1, sharedDesktop.getString("until")));
        sent(chatList, "Open day", chat.getString(R.string.desktop_share_until1, sharedGrant.getString("authTime")));
        // every card bound whole: the chat's adapter logged no failed bind
        assertTrue(ShadowLog.getLogsForTag("RecyclerAdapterSafe").toString(), ShadowLog.getLogsForTag("RecyclerAdapterSafe").isEmpty());
        peer.instantShutdown();
    }

    /** The card's row shows the words, with the sender's avatar and not the user's (the received half alone). */
    private static void received(RecyclerView list, String... words) {
        View row = shows(list, words);
        assertTrue(words[0], row.findViewById(R.id.target_avatar).isShown());
        assertFalse(words[0], row.findViewById(R.id.user_avatar).isShown());
    }

    /** The card's row shows the words, with the user's avatar and not the other's (the sent half alone). */
    private static void sent(RecyclerView list, String... words) {
        View row = shows(list, words);
        assertTrue(words[0], row.findViewById(R.id.user_avatar).isShown());
        assertFalse(words[0], row.findViewById(R.id.target_avatar).isShown());
    }

    private static View shows(RecyclerView list, String... words) {
        View row = ChatServerCalls.row(list, words[0]);
        assertNotNull(words[0] + " in " + ChatServerCalls.texts(list), row);
        List<String> texts = ChatServerCalls.texts(row);
        for (String word : words) {
            assertTrue(word + " in " + texts, texts.contains(word));
        }
        return row;
    }

    /** On the chat picker a share screen opens: Bob's chat ticked and the share sent. */
    private static void sendToBob(Intent picker) {
        ShareConversationListActivity chats = Robolectric.buildActivity(ShareConversationListActivity.class, picker).setup().get();
        RecyclerView rows = chats.findViewById(R.id.rv_memberList);
        ImSession.await("Bob's chat to pick", () -> ForwardMessageTest.rowShowing(rows, "Bob") != null);
        View row = ForwardMessageTest.rowShowing(rows, "Bob");
        ForwardMessageTest.tap(row, row.findViewById(R.id.cb_isSelected));
        chats.findViewById(com.yunbiaoju.online.R.id.tvSubAction).performClick();
    }

    /** The data of the next message's xh-data, as Bob's client receives it. */
    private static JSONObject data(LinkedBlockingQueue<Message> got) throws Exception {
        ImSession.await("Bob's message", () -> !got.isEmpty());
        Message m = got.poll();
        return new JSONObject(((DataExtension) m.getExtension(DataExtension.ELEMENT_NAME, DataExtension.NAMESPACE)).getData()).getJSONObject("data");
    }
}
