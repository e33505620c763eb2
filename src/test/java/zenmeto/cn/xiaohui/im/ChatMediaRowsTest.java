/*
 * Drives the signed-in user's 1:1 chat end to end against the app server process started for this
 * class. A second XMPP connection for the peer account sends media messages whose JSON rides in a
 * DataExtension, and the test checks the chat history DAO until they are stored. It then opens
 * CoupleChatActivity under Robolectric and taps rows to check which activity each tap starts.
 * Files are uploaded first, so the messages carry URLs the server returned. The static helpers
 * shownView, upload and bobSends are also called by the other chat tests in this package, so their
 * behaviour is shared.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.emoji.EmojiPacketMangerActivity;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.im.video.VideoPlayActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

/**
 * Short videos, files and stickers in the chat itself: a 1:1 chat holding a short video, a file and a sticker shop card Bob sent
 * opens, the video's row plays it when tapped, the file's row opens its preview and the card opens the sticker shop;
 * a video whose name has no extension, sent while the chat is open, plays from its row too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ChatMediaRowsTest {

    /**
     * Shared by the whole class: started once before its tests and stopped once after them.
     */
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started with an enterprise option; upload later reads the chat server address from
        // ChatServerService, not from this field.
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aReceivedVideoPlaysAndAReceivedFileOpensItsPreview() throws Exception {
        // Ann is the account that signs in and logs into XMPP. Bob's JSON is kept because its
        // jg_im_uname and name fill his JID and the sender fields of each message.
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        ImSession.loginXmpp();
        // Bare JID of the peer, in the same user@domain form used by the history query and by the
        // chat intent's username extra.
        String bobJid = bob.getString("jg_im_uname") + "@" + ImSession.DOMAIN;
        // Bob's own XMPP connection, used only for sending; it is shut down at the end of the
        // test.
        XMPPTCPConnection peer = ImSession.peer(bob);
        // 2048 bytes of video content. The same array is uploaded twice, and its length is what
        // each video message reports as video_size.
        byte[] mp4 = new byte[2048];
        // Each message carries a data-type and a data object. The video's URL comes from upload,
        // so the file is on the server before any row or player asks for it.
        bobSends(peer, bob, "video-1", "[video]", new JSONObject().put("data-type", "video").put("data", new JSONObject()
                .put("video_name", "clip.mp4").put("video_size", mp4.length).put("video_url", upload("clip.mp4", "video/mp4", mp4))
                .put("width", 320).put("height", 240)));
        bobSends(peer, bob, "file-1", "[file]", new JSONObject().put("data-type", "file").put("data", new JSONObject()
                .put("file_name", "plan.pdf").put("file_size", 4).put("file_url", upload("plan.pdf", "application/pdf", "plan".getBytes()))));
        // The sticker shop card needs no upload; its title "New stickers" is the text the test
        // later looks for to find the card.
        bobSends(peer, bob, "shop-1", "[sticker shop]", new JSONObject().put("data-type", "sticker_shop").put("data", new JSONObject()
                .put("title", "New stickers").put("description", "Cats").put("sticker_pkg_id", 1)));
        // The condition counts Ann's stored histories with Bob in the first page of 20. All three
        // must be saved before the chat opens, so the list is built with every row.
        ImSession.await("the three messages", () ->
                IMChatDataDao.getInstance().getChatHistories(ImSession.imUser(), bobJid, 0, 20, null).size() == 3);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class);
        intent.putExtra("username", bobJid);
        intent.putExtra("conTitle", "Bob");
        CoupleChatActivity chat = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();
        View list = chat.findViewById(R.id.chat_msg_list);
        ImSession.await("the sticker shop's card", () -> ImSession.shown(list, "New stickers") != null);
        View card = ImSession.shown(list, "New stickers");
        // The matched view is the card's text deep inside the row. Climbing until the parent is
        // the RecyclerView yields the row's item view, and that item view is what gets clicked.
        while (card.getParent() != list) {
            card = (View) card.getParent();
        }
        card.performClick();
        assertNotNull("the sticker shop opens", SignedIn.nextStarted(EmojiPacketMangerActivity.class));
        ((RecyclerView) list).scrollToPosition(0);
        // Both the container and the file's name must be shown, so a row that is laid out but not
        // yet filled does not count.
        ImSession.await("the file's row", () -> shownView(list, R.id.receive_file_container) != null && ImSession.shown(list, "plan.pdf") != null);
        // A zero height would mean the file row is collapsed even though it reports as shown.
        assertTrue(shownView(list, R.id.receive_file_container).getHeight() > 0);
        shownView(list, R.id.receive_file_container).performClick();
        Intent preview = SignedIn.nextStarted(ChatFilePreviewActivity.class);
        assertNotNull("the file's preview opens", preview);

        // receive_photo is the received video's picture. shownView returns the first shown one,
        // which at this point belongs to the only video row.
        ImSession.await("the video's row", () -> shownView(list, R.id.receive_photo) != null);
        shownView(list, R.id.receive_photo).performClick();
        Intent play = SignedIn.nextStarted(VideoPlayActivity.class);
        assertNotNull("the player opens", play);
        // Robolectric records the start instead of running the new screen, so the recorded intent
        // is replayed into a fresh player activity.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        // The test takes the rotate control becoming visible as its sign that the download
        // finished and playback began.
        ImSession.await("the video downloaded and playing", () -> player.findViewById(R.id.rotate).getVisibility() == View.VISIBLE);
        // the player's picture buttons say what they do, and its time reads light on the black player
        assertTrue(ChatServerCalls.texts((View) player.findViewById(R.id.pause).getParent()).contains("播放/暂停"));
        assertTrue(ChatServerCalls.texts((View) player.findViewById(R.id.media_controller).findViewById(R.id.pause).getParent()).contains("播放/暂停"));
        assertTrue(ChatServerCalls.texts((View) player.findViewById(R.id.rotate).getParent()).contains("旋转"));
        assertTrue(ChatServerCalls.texts((View) player.findViewById(R.id.cut).getParent()).contains("截图"));
        // Color.luminance is 0 for black and 1 for white, so a value above 0.7 demands a light
        // text colour.
        assertTrue(android.graphics.Color.luminance(((TextView) player.findViewById(R.id.time)).getCurrentTextColor()) > 0.7f);
        // a grabbed frame opens its panel with its actions
        View toUpcoming = player.findViewById(R.id.add_to_upcoming);
        // add_to_upcoming must start hidden, so the assertion after the cut tap proves that tap
        // revealed it.
        assertFalse(toUpcoming.isShown());
        player.findViewById(R.id.cut).performClick();
        assertTrue(toUpcoming.isShown());

        // a video whose file name has no extension, sent after the chat opened, also downloads and plays from its row
        bobSends(peer, bob, "video-2", "[video]", new JSONObject().put("data-type", "video").put("data", new JSONObject()
                .put("video_name", "clip").put("video_size", mp4.length).put("video_url", upload("clip", "video/mp4", mp4))
                .put("width", 320).put("height", 240)));
        RecyclerView rows = (RecyclerView) list;
        View[] newest = new View[1];
        // The lambda re-scrolls on every check and only looks at position 3 once the adapter holds
        // exactly four items. The hit is passed out through a one-element array, because a lambda
        // can only capture effectively final locals.
        ImSession.await("the new video's row", () -> {
            rows.scrollToPosition(3);
            RecyclerView.ViewHolder row = rows.getAdapter().getItemCount() == 4 ? rows.findViewHolderForAdapterPosition(3) : null;
            newest[0] = row == null ? null : shownView(row.itemView, R.id.receive_photo);
            return newest[0] != null;
        });
        newest[0].performClick();
        // Same pattern as the first video: replay the started intent and wait for the rotate
        // control, this time for a name with no extension.
        VideoPlayActivity second = Robolectric.buildActivity(VideoPlayActivity.class, SignedIn.nextStarted(VideoPlayActivity.class)).setup().get();
        ImSession.await("the video without an extension downloaded and playing", () -> second.findViewById(R.id.rotate).getVisibility() == View.VISIBLE);
        // Ends the peer connection at once; the server itself is stopped by stopServer.
        peer.instantShutdown();
    }

    /**
     * Depth-first search from view (itself first) for the first view with the id whose isShown is
     * true, which means it and every ancestor are visible and it is attached. A matching but
     * hidden view is passed over and its children are searched. Returns null when nothing matches.
     */
    static View shownView(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownView(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Posts the bytes as a multipart form part named file, with the given name and MIME type, to
     * the chat server API's /chat/file/upload. Returns data.file[0].url from the JSON reply. A
     * reply without those keys throws JSONException, and try-with-resources closes the response
     * whichever way the call ends.
     */
    static String upload(String name, String type, byte[] bytes) throws Exception {
        String api = ChatServerService.getInstance().getCurrentChatServer().getChatServerApi();
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", name,
                RequestBody.create(MediaType.parse(type), bytes)).build();
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(api + "/chat/file/upload").post(body).build()).execute()) {
            return new JSONObject(r.body().string()).getJSONObject("data").getJSONArray("file").getJSONObject(0).getString("url");
        }
    }

    /**
     * Builds a chat-type stanza addressed to the signed-in user's bare JID, with the given stanza
     * id and a plain-text body, and attaches the JSON as a DataExtension naming Bob as sender.
     * Callers pass a distinct id for each message.
     */
    static void bobSends(XMPPTCPConnection peer, JSONObject bob, String id, String text, JSONObject data) throws Exception {
        Message m = new Message(JidCreate.entityBareFrom(ImSession.imUser() + "@" + ImSession.DOMAIN), Message.Type.chat);
        m.setStanzaId(id);
        m.setBody(text);
        m.addExtension(new DataExtension(data.toString(), ImSession.DOMAIN, bob.getString("jg_im_uname"), "", bob.getString("name"),
                null, "Bob", null, false));
        peer.sendStanza(m);
    }
}
