/*
 * Sends a file from a 1:1 chat and checks what the peer receives. After sign-in and XMPP login,
 * the test opens the "+" panel, finds the file kit among the chat's kit beans and clicks its shown
 * item by the kit's label. It catches the activity the chat starts for a result, writes a small
 * file to the app's files dir, and hands its URI back as the picker's result. The peer's
 * chat-message queue must then receive a message whose xh-data names the file.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.filepicker.FilePickerActivity;
import zenmeto.cn.xiaohui.im.filepicker.Utils;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * In a 1:1 chat the user opens the "+" panel, taps the file kit, picks a file in the file
 * picker; the file is uploaded and the other side gets a file message naming it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class SendFileTest {

    /**
     * Shared by the test; started before it and stopped after it.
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
    public void aPickedFileReachesThePeer() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        XMPPTCPConnection peer = ImSession.peer(bob);
        LinkedBlockingQueue<Message> got = ImSession.chatMessages(peer);
        ImSession.loginXmpp();
        CoupleChatActivity chat = ImSession.openChat(bob, "Bob");

        chat.findViewById(R.id.show_custom_msg_view).performClick();
        // If several beans have the FILE type, the loop keeps the last; its string id gives the
        // label shown in the panel.
        FixedChatkitViewBean fileKit = null;
        for (ChatkitViewBean bean : chat.chatkitBeans) {
            if (bean instanceof FixedChatkitViewBean && ((FixedChatkitViewBean) bean).getChatkitType() == ChatkitType.FILE) {
                fileKit = (FixedChatkitViewBean) bean;
            }
        }
        assertNotNull("no file kit in the panel", fileKit);
        String label = chat.getString(fileKit.getNameStrId());
        // The panel's pager may build its pages after the click, so the label is awaited rather
        // than looked up once.
        ImSession.await("the file kit", () -> ImSession.shown(chat.findViewById(R.id.vp_customview), label) != null);
        // The label's parent is the kit's item; each child with a click listener is clicked, so
        // the listener may sit on any of them.
        android.view.ViewGroup item = (android.view.ViewGroup) ImSession.shown(chat.findViewById(R.id.vp_customview), label).getParent();
        for (int i = 0; i < item.getChildCount(); i++) {
            if (item.getChildAt(i).hasOnClickListeners()) {
                item.getChildAt(i).performClick();
            }
        }

        // A one-element array so the lambda can store the intent it finds.
        Intent[] started = new Intent[1];
        ImSession.await("the file picker", () -> {
            // getNextStartedActivityForResult removes each intent it returns, so every poll
            // consumes one started activity; intents for other activities are dropped until the
            // picker's appears.
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(chat).getNextStartedActivityForResult();
            if (next != null && FilePickerActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                started[0] = next.intent;
            }
            return started[0] != null;
        });
        Intent picker = started[0];
        assertEquals(FilePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The file is written under the app's own files dir, so Utils.getUriForFile can build a
        // URI the chat can read.
        File file = new File(chat.getFilesDir(), "minutes.txt");
        Files.write(file.toPath(), "the minutes".getBytes());
        // Delivers RESULT_OK with the file's URI as if the picker had returned, which sets off the
        // upload and the send.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Utils.getUriForFile(chat, file)));

        // isEmpty only peeks, so the following poll returns the first message the peer got.
        ImSession.await("the file message at the peer", () -> !got.isEmpty());
        Message sent = got.poll();
        String data = ((DataExtension) sent.getExtension(DataExtension.ELEMENT_NAME, DataExtension.NAMESPACE)).getData();
        // Only the file name is asserted, and the whole data string is the failure message.
        assertTrue(data, data.contains("minutes.txt"));
        peer.instantShutdown();
    }
}
