/*
 * Creates two accounts, signs Ann in, and connects Bob as a separate XMPP peer whose incoming chat
 * messages are collected in a queue. Bob then messages Ann so that a conversation with him exists.
 * A text file written to external storage is shared into ShareActivity through an ACTION_SEND
 * intent. The test plays each started screen's part by hand: it answers the loading screen with
 * RESULT_OK, builds the conversation list from the next intent, picks Bob's row and taps Send. The
 * check is that a message reaching Bob's peer names the file.
 */
package zenmeto.cn.xiaohui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.main.LoadingActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * A file shared from another app goes through the launcher (for the session) to the
 * conversation list; the picked chat's member gets it when the user taps Send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ShareFileTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Only the enterprise is created here; both users are added inside the test through
        // ImSession.account.
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aSharedFileReachesThePickedChat() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        // Bob's account JSON is kept because its jg_im_uname forms his JID and his peer login.
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        XMPPTCPConnection peer = ImSession.peer(bob);
        // The queue is set up before anything is sent, so the shared file's message cannot arrive
        // unseen.
        LinkedBlockingQueue<Message> got = ImSession.chatMessages(peer);
        ImSession.loginXmpp();
        // The JID built here must match the one the app stores, because the history lookup below
        // is keyed on it.
        String bobJid = bob.getString("jg_im_uname") + "@chat.example";
        ImSession.peerSays(peer, bob, "b1", "send me the minutes");
        // Exactly one stored message from Bob means the conversation exists and can appear in the
        // share picker.
        ImSession.await("Bob's chat", () -> IMChatDataDao.getInstance().getChatHistorySize(ImSession.imUser(), bobJid, null) == 1);

        File file = new File(Environment.getExternalStorageDirectory(), "minutes.txt");
        Files.write(file.toPath(), "the minutes".getBytes());
        Intent send = new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        // ShareActivity's first step is a for-result start of LoadingActivity, carrying the file's
        // path.
        IntentForResult loading = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(LoadingActivity.class.getName(), loading.intent.getComponent().getClassName());
        assertEquals(file.getPath(), loading.intent.getStringExtra(ShareActivity.EXTRA_SHARE_FILEPATH));
        // Answering RESULT_OK with no data lets ShareActivity go on to its next step.
        shadowOf(share).receiveResult(loading.intent, Activity.RESULT_OK, null);

        // The next for-result start is the conversation list, built from that same intent.
        Intent list = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(ShareConversationListActivity.class.getName(), list.getComponent().getClassName());
        ShareConversationListActivity picker = Robolectric.buildActivity(ShareConversationListActivity.class, list).setup().get();
        RecyclerView rows = picker.findViewById(R.id.rv_memberList);
        // Rows bind after the list loads, so the test waits; rowShowing returns null until Bob's
        // row is bound.
        ImSession.await("Bob's conversation", () -> rowShowing(rows, "Bob") != null);
        rowShowing(rows, "Bob").performClick();
        // The id comes from a library's R class, not the app's own.
        TextView action = picker.findViewById(com.yunbiaoju.online.R.id.tvSubAction);
        assertEquals(picker.getString(R.string.send), action.getText().toString());
        action.performClick();

        ImSession.await("the file at Bob's", () -> !got.isEmpty());
        // toXML(null) turns the stanza into text so the file name can be searched for anywhere in
        // it.
        String sent = got.poll().toXML(null).toString();
        assertTrue(sent, sent.contains("minutes.txt"));
        // instantShutdown drops the peer connection at once so it does not outlive the test.
        peer.instantShutdown();
    }

    /**
     * Returns the first child of the RecyclerView in which ImSession.shown finds the text, or
     * null. Only children currently laid out are searched.
     */
    private static View rowShowing(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (ImSession.shown(rows.getChildAt(i), text) != null) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}
