/*
 * Checks that a voice message received from the peer appears in the one-to-one chat with its
 * length and plays when tapped. The test signs in and logs in over XMPP, registers the audio
 * address with Robolectric's media player shadow and captures each created player. The peer's own
 * XMPP connection then sends a chat message whose DataExtension carries text data, the audio
 * address and an 18-second duration. Once the message is in the local chat history, the chat
 * screen is built and the bubble showing the formatted length is tapped. The test then waits for a
 * player that has started on that address.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.media.MediaPlayer;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * A voice message (with its recognised text) that the other side sends shows in the 1:1
 * chat with its length, and a tap on the bubble plays the recording from its address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class VoiceMessageTest {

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
    public void aReceivedVoiceMessageShowsAndPlays() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        ImSession.loginXmpp();
        String audio = server.base + "/files/voice-1/hello.wav";
        // Registering media info lets the shadow player prepare this address: 18000 ms of audio,
        // matching the 18 seconds in the message, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(18000, 0));
        AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        // Every new MediaPlayer's shadow is stored, so the last one created is the one checked;
        // the AtomicReference lets the listener lambda write it.
        ShadowMediaPlayer.setCreateListener((MediaPlayer p, ShadowMediaPlayer shadow) -> player.set(shadow));

        XMPPTCPConnection peer = ImSession.peer(bob);
        Message m = new Message(JidCreate.entityBareFrom(ImSession.imUser() + "@" + ImSession.DOMAIN), Message.Type.chat);
        m.setStanzaId("voice-1");
        m.setBody("see you at three");
        // The extension's JSON has data-type text, and its data object holds the recognised text,
        // audioUrl and audioDuration, given as 18 to match the media info above.
        m.addExtension(new DataExtension(new JSONObject().put("data-type", "text").put("data", new JSONObject()
                .put("text", "see you at three").put("audioUrl", audio).put("audioDuration", 18)).toString(),
                ImSession.DOMAIN, bob.getString("jg_im_uname"), "", bob.getString("name"), null, "Bob", null, false));
        peer.sendStanza(m);
        String bobJid = bob.getString("jg_im_uname") + "@" + ImSession.DOMAIN;
        // Waits until the stored history query for this pair returns a row, so the chat built next
        // can show the message.
        ImSession.await("the message stored", () -> !IMChatDataDao.getInstance().getChatHistories(ImSession.imUser(), bobJid, 0, 20, null).isEmpty());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class);
        intent.putExtra("username", bobJid);
        intent.putExtra("conTitle", "Bob");
        CoupleChatActivity chat = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();
        // voicetime formatted with 18 is the length text the bubble must show; matching on it
        // picks the voice row and not a text row.
        String length = chat.getString(R.string.voicetime, 18);
        View list = chat.findViewById(R.id.chat_msg_list);
        ImSession.await("the voice message", () -> ImSession.shown(ChatServerCalls.laidOut(list), length) != null);
        // The click goes to the row's left_msg view, not to the row itself.
        ChatServerCalls.row(list, length).findViewById(R.id.left_msg).performClick();

        // Both checks are needed: a player can exist before playback begins, so only the STARTED
        // state shows that it plays.
        ImSession.await("the recording playing", () -> player.get() != null
                && player.get().getState() == ShadowMediaPlayer.State.STARTED);
        // The started player's data source must be the very address carried in the message.
        assertEquals(DataSource.toDataSource(audio), player.get().getDataSource());
        // instantShutdown drops the peer's connection at once, so it does not outlive the test.
        peer.instantShutdown();
    }
}
