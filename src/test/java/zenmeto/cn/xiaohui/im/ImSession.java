package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertTrue;


import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.embed.EmbedAppService;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Chat tests' footing: accounts made on the stand-in (its admin endpoint), the app signed in through its
 * own chat-server lookup and password login, and a second account on a plain Smack connection (the peer).
 */
public final class ImSession {

    public static final String DOMAIN = "chat.example";

    private ImSession() {
    }

    /** POSTs a form to the stand-in and returns its JSON answer. */
    public static JSONObject post(String url, String... kv) throws Exception {
        return ChatServerCalls.post(url, "", kv);
    }

    /** An account of the stand-in's only enterprise: its profile, with jg_im_uname and jg_im_pwd. */
    public static JSONObject account(StandInProcess server, String mobile, String nick) throws Exception {
        return post(server.base + "/standin/user", "mobile", mobile, "password", "secret", "nick_name", nick);
    }

    /** Signs the app in on its login screen (SignedIn) as the account with that mobile number, and loads its profile. */
    public static User signIn(StandInProcess standIn, String mobile) throws Exception {
        zenmeto.cn.xiaohui.main.SignedIn.logIn(standIn.base, mobile);
        // the profile, as the main screen loads it after login
        boolean[] loaded = new boolean[1];
        for (int attempt = 0; attempt < 3 && !loaded[0]; attempt++) {
            boolean[] answered = new boolean[1];
            UserApiService.getInstance().loadUserInfo(() -> loaded[0] = answered[0] = true, (code, msg) -> answered[0] = true);
            await("the profile", () -> answered[0]);
            if (!loaded[0]) {
                Thread.sleep(1100); // the app answers a repeated request within a second from its last answer
            }
        }
        assertTrue("the profile did not load", loaded[0]);
        return zenmeto.cn.xiaohui.user.UserService.getInstance().getCurrentUser();
    }

    /** The peer: another account logged in to the XMPP stand-in with plain Smack, as another client. */
    public static XMPPTCPConnection peer(JSONObject account) throws Exception {
        ChatServerInfo cs = ChatServerService.getInstance().getCurrentChatServer();
        for (int attempt = 1; ; attempt++) {
            XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(DOMAIN)
                    .setHostAddress(InetAddress.getByName(cs.getOpenfireXmppHost()))
                    .setPort(cs.getOpenfireXmppPort())
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
                    .setUsernameAndPassword(account.getString("jg_im_uname"), account.getString("jg_im_pwd"))
                    .setResource("peer")
                    .build());
            c.setReplyTimeout(30000);
            try {
                c.connect().login();
                return c;
            } catch (org.jivesoftware.smack.SmackException e) {
                // the stand-in's XMPP server may close a new connection before its login ends ("Parser got
                // END_DOCUMENT"); a client then connects again, as the app's own client does
                c.instantShutdown();
                if (attempt == 2) {
                    throw e;
                }
            }
        }
    }

    /** The signed-in user's IM name. */
    public static String imUser() {
        return zenmeto.cn.xiaohui.user.UserService.getInstance().getCurrentUser().getImUser();
    }

    /** Logs the signed-in app in to XMPP as the app does after sign-in, and waits until it is authenticated. */
    public static void loginXmpp() {
        zenmeto.cn.xiaohui.im.smack.CommonMessageService.getInstance().tryLogin();
        await("XMPP login", () -> zenmeto.cn.xiaohui.im.smack.CommonMessageService.getInstance().getSmackClientOrNull().isAuthed());
    }

    /** Whether a shown TextView under view has exactly that text. */
    public static android.widget.TextView shown(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().equals(text) && view.isShown()) {
            return (android.widget.TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.TextView found = shown(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The peer sends a 1:1 text to the signed-in user, with the xh-data element the app's clients add. */
    public static void peerSays(XMPPTCPConnection peer, JSONObject peerAccount, String id, String text) throws Exception {
        org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message(
                org.jxmpp.jid.impl.JidCreate.entityBareFrom(imUser() + "@" + DOMAIN), org.jivesoftware.smack.packet.Message.Type.chat);
        m.setStanzaId(id);
        m.setBody(text);
        m.addExtension(new zenmeto.cn.xiaohui.im.smack.DataExtension(new JSONObject().put("data-type", "text")
                .put("data", new JSONObject().put("text", text)).toString(), DOMAIN,
                peerAccount.getString("jg_im_uname"), "", peerAccount.getString("name"), null, peerAccount.getString("nick_name"), null, false));
        peer.sendStanza(m);
    }

    /** The peer joins the group room (name@muc) under its IM name, as the app's clients do. */
    public static org.jivesoftware.smackx.muc.MultiUserChat joinRoom(XMPPTCPConnection peer, JSONObject peerAccount, String roomAtDomain) throws Exception {
        org.jivesoftware.smackx.muc.MultiUserChat room = org.jivesoftware.smackx.muc.MultiUserChatManager.getInstanceFor(peer)
                .getMultiUserChat(org.jxmpp.jid.impl.JidCreate.entityBareFrom(roomAtDomain));
        room.join(org.jxmpp.jid.parts.Resourcepart.from(peerAccount.getString("jg_im_uname")));
        return room;
    }

    /** The peer says a text in the group room, with the xh-data element the app's clients add. */
    public static void peerSaysInRoom(org.jivesoftware.smackx.muc.MultiUserChat room, JSONObject peerAccount, String id, String text) throws Exception {
        peerSaysInRoom(room, peerAccount, id, text, new JSONObject().put("data-type", "text").put("data", new JSONObject().put("text", text)));
    }

    /** The peer's message to the group room: the body, and the xh-data (its data) the app's clients add; id null keeps Smack's own. */
    public static void peerSaysInRoom(org.jivesoftware.smackx.muc.MultiUserChat room, JSONObject peerAccount, String id, String body, JSONObject data) throws Exception {
        org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message();
        if (id != null) {
            m.setStanzaId(id);
        }
        m.setBody(body);
        m.addExtension(new zenmeto.cn.xiaohui.im.smack.DataExtension(data.toString(), DOMAIN,
                peerAccount.getString("jg_im_uname"), "", peerAccount.getString("name"), null, peerAccount.getString("nick_name"), null, false));
        room.sendMessage(m);
    }

    /**
     * The peer's app sends a call signal to the signed-in user (data: type video_call, audio_call, reject_call...
     * with room_id), as the app's CoupleMessageService sends them: a new_calling headline in a chat message.
     */
    public static void peerCallSignal(XMPPTCPConnection peer, JSONObject peerAccount, String id, JSONObject data) throws Exception {
        org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message(
                org.jxmpp.jid.impl.JidCreate.entityBareFrom(imUser() + "@" + DOMAIN), org.jivesoftware.smack.packet.Message.Type.chat);
        m.setStanzaId(id);
        m.setBody(data.getString("type"));
        data.put("chat_id", peerAccount.getString("jg_im_uname")).put("true_name", peerAccount.getString("nick_name")).put("avatar_url", "");
        JSONObject extend = new JSONObject().put("create_time", zenmeto.cn.xiaohui.utils.SystemTimeService.getInstance().getAppccSystemTime())
                .put("type", "new_calling").put("data-type", "new_calling").put("is_headline", 1).put("data", data);
        m.addExtension(new zenmeto.cn.xiaohui.im.smack.DataExtension(extend.toString(), DOMAIN, peerAccount.getString("jg_im_uname"), "",
                peerAccount.getString("name"), null, peerAccount.getString("nick_name"), null, false));
        peer.sendStanza(m);
    }

    /**
     * The peer's app answers the signed-in user's call with that room key as the app's callee does: it joins the
     * call on the calling server (person/add, then the call's WebSocket under its IM name) and, once both are in
     * the room, sends its play signal (answerType 1 with camera, 0 without). Returns the peer's call socket.
     */
    public static okhttp3.WebSocket peerAnswersCall(JSONObject peerAccount, String key, int answerType) throws Exception {
        String name = peerAccount.getString("jg_im_uname");
        List<String> got = new java.util.concurrent.CopyOnWriteArrayList<>();
        okhttp3.WebSocket call = peerOpensCall(peerAccount, key, got);
        await("both in the call", () -> got.stream().anyMatch(m -> m.contains(imUser())));
        call.send(new JSONObject().put("type", "play").put("from", name).put("to", "")
                .put("data", new JSONObject().put("answerType", answerType)).toString());
        return call;
    }

    /**
     * The peer's app opens a call's room under that key as the app's caller does: person/add on the calling
     * server, then the call's WebSocket under its IM name. The signals it receives there go to got.
     */
    public static okhttp3.WebSocket peerOpensCall(JSONObject peerAccount, String key, List<String> got) throws Exception {
        String name = peerAccount.getString("jg_im_uname");
        ChatServerCalls.post(ChatServerService.getInstance().getCurrentChatServer().getCallingApi(), "/meeting/subject/person/add",
                "bizType", "VideoCall", "key", key, "xiaohui", name);
        return new okhttp3.OkHttpClient().newWebSocket(new okhttp3.Request.Builder().url(
                zenmeto.cn.xiaohui.xhnetlib.ServerAddress.of("wss://videocall.example/connection") + "?key=" + key + "&userId=" + name).build(),
                new okhttp3.WebSocketListener() {
                    @Override
                    public void onMessage(okhttp3.WebSocket ws, String text) {
                        got.add(text);
                    }
                });
    }

    /** The chat messages the peer's client receives from now on. */
    public static java.util.concurrent.LinkedBlockingQueue<org.jivesoftware.smack.packet.Message> chatMessages(XMPPTCPConnection peer) {
        java.util.concurrent.LinkedBlockingQueue<org.jivesoftware.smack.packet.Message> got = new java.util.concurrent.LinkedBlockingQueue<>();
        peer.addAsyncStanzaListener(s -> got.add((org.jivesoftware.smack.packet.Message) s), s -> s instanceof org.jivesoftware.smack.packet.Message
                && ((org.jivesoftware.smack.packet.Message) s).getType() == org.jivesoftware.smack.packet.Message.Type.chat);
        return got;
    }

    /** Opens the 1:1 chat with the peer, titled with the given name, as a conversation opens it. */
    public static CoupleChatActivity openChat(JSONObject peerAccount, String title) throws Exception {
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class);
        intent.putExtra("username", peerAccount.getString("jg_im_uname") + "@" + DOMAIN);
        intent.putExtra("conTitle", title);
        return Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();
    }

    /** The messages the peer's client receives from now on, as XML. */
    public static List<String> received(XMPPTCPConnection peer) {
        List<String> got = new java.util.concurrent.CopyOnWriteArrayList<>();
        peer.addAsyncStanzaListener(s -> got.add(s.toXML(null).toString()), org.jivesoftware.smack.filter.StanzaTypeFilter.MESSAGE);
        return got;
    }

    /** Opens the chat's function ("+") panel and taps the kit with that label, on whichever page it is. */
    public static void tapKit(AbstractChatActivity chat, String label) {
        chat.findViewById(R.id.show_custom_msg_view).performClick();
        androidx.viewpager.widget.ViewPager pages = chat.findViewById(R.id.vp_customview);
        await("the kit " + label, () -> {
            for (int i = 0; pages.getAdapter() != null && i < pages.getAdapter().getCount(); i++) {
                pages.setCurrentItem(i, false);
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                if (shown(pages, label) != null) {
                    return true;
                }
            }
            return false;
        });
        android.view.ViewGroup item = (android.view.ViewGroup) shown(pages, label).getParent();
        for (int i = 0; i < item.getChildCount(); i++) {
            if (item.getChildAt(i).hasOnClickListeners()) {
                item.getChildAt(i).performClick();
            }
        }
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void await(String what, BooleanSupplier condition) {
        try {
            zenmeto.cn.xiaohui.main.SignedIn.until(condition::getAsBoolean, 20000);
        } catch (AssertionError e) {
            throw new AssertionError("timed out waiting for " + what, e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ann (13800000000) signed in with the embedded app "Door lock" (its IM account 13800000009, one menu
     * "Unlock") on her list, bound as the user_embedment fields say (flag, login_name), and its chat open.
     */
    public static EmbedAppChatActivity doorLockChat(StandInProcess server, String... binding) throws Exception {
        account(server, "13800000000", "Ann");
        String lock = account(server, "13800000009", "Door lock").getString("jg_im_uname");
        long app = post(server.base + "/standin/embedment_app", "name", "Door lock", "type", "1")
                .getJSONObject("data").getLong("id");
        List<String> fields = new ArrayList<>(Arrays.asList("mobile", "13800000000", "embedment_id", String.valueOf(app),
                "im_user_name", lock, "menus", "[{\"id\":1,\"name\":\"Unlock\",\"url\":\"https://lock.example/unlock\"}]"));
        fields.addAll(Arrays.asList(binding));
        post(server.base + "/standin/user_embedment", fields.toArray(new String[0]));
        signIn(server, "13800000000");
        boolean[] loaded = new boolean[1];
        EmbedAppService.getInstance().tryInitAllUserEmbedments(() -> loaded[0] = true);
        await("the user's embedded apps", () -> loaded[0]);

        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), EmbedAppChatActivity.class);
        intent.putExtra("username", lock + "@" + DOMAIN);
        intent.putExtra("conTitle", "Door lock");
        return Robolectric.buildActivity(EmbedAppChatActivity.class, intent).setup().get();
    }
}
