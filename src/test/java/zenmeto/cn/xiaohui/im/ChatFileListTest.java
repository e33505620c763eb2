/*
 * Signs Ann in, has Bob's own XMPP connection send her a file message, and waits until her chat
 * history holds it before any screen opens. The 1:1 file list is then built for Bob's JID and must
 * show the file name; tapping search must start the search screen, which is built from the started
 * intent and, given a part of the name, must show the same file. The server is shared by the whole
 * class, started once before the test and stopped after it.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.im.video.VideoPlayActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

/**
 * A chat's file list (as the contact's info opens it) shows the file Bob sent, and its search finds
 * it by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ChatFileListTest {

    /**
     * Set by startServer before any test runs and stopped by stopServer after all of them.
     */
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
    public void theChatsFileListAndItsSearchShowTheFile() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        // Bob's account JSON is kept because his jg_im_uname and name build his JID and his peer
        // connection.
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        // The XMPP login comes after the sign-in, so Ann's client is online when Bob's message
        // arrives.
        ImSession.loginXmpp();
        // The JID is jg_im_uname plus "@" and the domain, the same key the history is queried with
        // below and the list is opened with.
        String bobJid = bob.getString("jg_im_uname") + "@" + ImSession.DOMAIN;
        XMPPTCPConnection peer = ImSession.peer(bob);
        // The file_size of 6 is the byte count of "budget", the bytes that are uploaded.
        ChatMediaRowsTest.bobSends(peer, bob, "file-2", "[file]", new JSONObject().put("data-type", "file").put("data", new JSONObject()
                .put("file_name", "budget.xlsx").put("file_size", 6).put("file_url", ChatMediaRowsTest.upload("budget.xlsx", "application/octet-stream", "budget".getBytes()))));
        // Without this wait the list could open before the message is stored.
        ImSession.await("the file message", () ->
                !IMChatDataDao.getInstance().getChatHistories(ImSession.imUser(), bobJid, 0, 20, null).isEmpty());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleOrGroupFileListActivity.class);
        // False selects the 1:1 list rather than a group's.
        intent.putExtra("isFromGroup", false);
        intent.putExtra("target", bobJid);
        CoupleOrGroupFileListActivity files = Robolectric.buildActivity(CoupleOrGroupFileListActivity.class, intent).setup().get();
        View root = files.getWindow().getDecorView();
        // Polled because the list can fill after setup returns.
        ImSession.await("the file in the list", () -> ImSession.shown(root, "budget.xlsx") != null);
        files.findViewById(R.id.li_search).performClick();
        // The click only records the intent it starts; a null here means the search screen was
        // never started.
        Intent search = SignedIn.nextStarted(CoupleOrGroupFileSearchListActivity.class);
        assertNotNull("the file search opens", search);
        // The search screen is built by hand from the captured intent, because the click alone
        // does not bring it up.
        CoupleOrGroupFileSearchListActivity searching = Robolectric.buildActivity(CoupleOrGroupFileSearchListActivity.class, search).setup().get();
        ((android.widget.EditText) searching.findViewById(R.id.et_keyword)).setText("budget");
        View found = searching.getWindow().getDecorView();
        ImSession.await("the file found", () -> ImSession.shown(found, "budget.xlsx") != null);
        // Closes Bob's connection at once, without a graceful close.
        peer.instantShutdown();
    }
}
