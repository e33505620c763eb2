/*
 * Drives PrintActivity with a PDF from the app cache while the server has one printer and
 * cloudprint_approval set to 1. It checks that the sure button first raises a toast and queues
 * nothing, and that after Bob is chosen as approver it queues exactly one job, counted through the
 * server's print_job state. A second part opens the 1:1 chat with Bob. A chat message carrying a
 * print_approval_status DataExtension is sent from Bob's own XMPP connection. The card must then
 * show the file name and the update time.
 */
package zenmeto.cn.xiaohui.im.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The approval rule of cloud printing: when the cloud printer asks for approval, printing without an approver is
 * refused on the screen; with a colleague picked as approver the job is queued, and the approval's card
 * in a chat shows the file and its time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class PrintApprovalTest {

    /**
     * Shared by the class: started before the test and stopped after it.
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
    public void anApproverMustBePicked() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        // The printer and the approval flag are set on the server before sign-in, so the screen
        // finds them on its first load.
        ImSession.post(server.base + "/standin/printer", "name", "Hall printer", "identity", "P-1");
        ImSession.post(server.base + "/standin/config", "key", "cloudprint_approval", "value", "1");
        ImSession.signIn(server, "13800000000");
        // The file holds only a PDF header line; its path and length go into the SIMFileContent
        // the screen receives.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf");
        Files.write(file.toPath(), "%PDF-1.4 report".getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintActivity.class);
        intent.putExtra(PrintActivity.SIM_FILE_CONTENT_KEY,
                new SIMFileContent("report.pdf", file.getPath(), file.length(), null, 0L, false, null));
        PrintActivity screen = Robolectric.buildActivity(PrintActivity.class, intent).setup().get();
        // The approval row becomes visible and the approver list non-null only after the server
        // answers, so both are polled together.
        ImSession.await("the approvers", () -> screen.findViewById(R.id.clApproval).getVisibility() == View.VISIBLE
                && screen.getApprovalBeanList() != null);

        // With no approver chosen, sure only shows the print_approval_please toast; the job count
        // checked below shows nothing was queued.
        screen.findViewById(R.id.tvSure).performClick();
        assertEquals(screen.getString(R.string.print_approval_please), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.clApprovalChoose).performClick();
        ImSession.await("the approver picker", () -> screen.getSupportFragmentManager().findFragmentByTag("showPrintApprovalDialog") != null);
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("showPrintApprovalDialog");
        // tvCancel comes from the com.lc.library resources; after it is clicked tvChoose shows
        // Bob, and Ann and Bob are the only accounts created.
        picker.requireView().findViewById(com.lc.library.R.id.tvCancel).performClick();
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.tvChoose)).getText().toString());
        // The print_job counter is still 0 here, which proves the refused tap above added no job.
        assertEquals(0, ImSession.post(server.base + "/standin/state").getInt("print_job"));
        screen.findViewById(R.id.tvSure).performClick();

        // The screen finishes once the job is added, so finishing is the signal to read the
        // counter again.
        ImSession.await("the print job added", screen::isFinishing);
        assertEquals(1, ImSession.post(server.base + "/standin/state").getInt("print_job"));

        // the approval's card, as the print service sends it, names the file and shows its time
        XMPPTCPConnection peer = ImSession.peer(bob);
        // The print part ran without an XMPP login; the session is logged in only now, for the
        // chat card.
        ImSession.loginXmpp();
        CoupleChatActivity chat = ImSession.openChat(bob, "Bob");
        // The card is a chat-type message addressed to the signed-in user's bare JID on
        // ImSession.DOMAIN and sent from Bob's connection.
        Message card = new Message(JidCreate.entityBareFrom(ImSession.imUser() + "@" + ImSession.DOMAIN), Message.Type.chat);
        // The body is plain text; the card's content comes from the DataExtension's JSON:
        // data-type print_approval_status, with the file name, a status and updateTime.
        card.setBody("[print]");
        card.addExtension(new DataExtension(new JSONObject().put("data-type", "print_approval_status").put("data", new JSONObject()
                .put("fileName", "report.pdf").put("status", "30").put("updateTime", "2024-05-06 09:30:00")).toString(),
                ImSession.DOMAIN, bob.getString("jg_im_uname"), "", bob.getString("name"), null, "Bob", null, false));
        peer.sendStanza(card);
        View list = chat.findViewById(R.id.chat_msg_list);
        ImSession.await("the print card", () -> ImSession.shown(list, "report.pdf") != null);
        List<String> texts = ChatServerCalls.texts(list);
        // The card shows updateTime with slashes in place of dashes and without the seconds, so
        // the check looks for that shorter form; the list's texts serve as the failure message.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("2024/05/06 09:30")));
        peer.instantShutdown();
    }
}
