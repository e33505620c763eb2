package zenmeto.cn.powerbabe.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.jessyan.art.base.App;
import zenmeto.cn.powerbabe.mail.base.SendMailManager;
import zenmeto.cn.powerbabe.mail.model.entity.SendMailReq;
import zenmeto.cn.powerbabe.mail.ui.activity.LookMailActivity;
import zenmeto.cn.powerbabe.mail.ui.activity.MailListActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;
import zenmeto.cn.powerbabe.mail.model.MailRepository;
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.enums.MailType;
import zenmeto.cn.powerbabe.mail.utils.FileUtils;

/**
 * Mail through the app's own MailRepository and MailService against the server stand-in's mail
 * proxy: two mailboxes are added, one sends to the other, and the mail arrives unread in the
 * receiver's inbox as the list screens and the tab lists read it (box code, typeNew), then reads
 * as read. A mail cancelled once its attachment is up is not sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class MailProxyRoundTripTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.start();
    }

    @AfterClass
    public static void stopServer() {
        server.process.destroy();
    }

    private static String addMailbox(MailRepository repository, String owner, String address) {
        BaseResponse<Object> added = repository.save("", "", owner, address, "secret", address, "", "", true, "1", "IMAP",
                "IMAP", "imap.mail.test", address, "secret", "993", true, "SMTP", "smtp.mail.test", address, "secret",
                "465", true, address).blockingFirst();
        assertTrue(added.msg, added.isSuccess());
        return String.valueOf(((Map<?, ?>) added.data).get("id"));
    }

    @Test
    public void aMailSentToAMailboxHereArrivesUnreadInItsInbox() {
        MailApp.setServerUrl(server.base + "/");
        MailRepository repository = new MailRepository(((App) RuntimeEnvironment.getApplication()).getAppComponent().repositoryManager());
        String ann = addMailbox(repository, "ann", "ann@mail.test");
        String bob = addMailbox(repository, "bob", "bob@mail.test");

        BaseResponse<Object> sent = repository.sendMail(ann, "", "Bob <bob@mail.test>", "", "", "Lunch", "<p>At noon</p>", "", "")
                .blockingFirst();
        assertTrue(sent.msg, sent.isSuccess());

        String inbox = String.valueOf(MailType.RECEIVE.getValue());
        List<MailBox> mails = repository.getMailByConfId(bob, inbox, "", "", 1, 20).blockingFirst().data;
        assertEquals(1, mails.size());
        MailBox mail = mails.get(0);
        assertEquals("Lunch", mail.subject);
        assertEquals("ann@mail.test", mail.sendFrom);
        assertEquals(MailType.RECEIVE.getValue(), mail.type);
        assertTrue(mail.typeNew);
        // the tab lists ask with the folder, the tab, the keyword, the page and the page size as strings
        List<MailBox> tab = repository.pullMailByConfId(bob, inbox, "", "", "1", "4").blockingFirst().data;
        assertEquals(1, tab.size());
        assertEquals("Lunch", tab.get(0).subject);
        assertEquals(1, repository.getMailsCount(bob).blockingFirst().data.inbox);
        assertTrue(repository.getMailByConfId(ann, inbox, "", "", 1, 20).blockingFirst().data.isEmpty());

        assertTrue(repository.setMailRead(mail.id).blockingFirst().isSuccess());
        assertFalse(repository.getMailByConfId(bob, inbox, "", "", 1, 20).blockingFirst().data.get(0).typeNew);
    }

    @Test
    public void aMailCancelledOnceItsAttachmentIsUpIsNotSent() throws Exception {
        MailApp.setServerUrl(server.base + "/");
        MailApp.updateUserInfo("1", "cy");
        SignedIn.device();
        MailRepository repository = new MailRepository(((App) RuntimeEnvironment.getApplication()).getAppComponent().repositoryManager());
        String cy = addMailbox(repository, "cy", "cy@cancel.test");
        String dee = addMailbox(repository, "dee", "dee@cancel.test");
        SendMailReq req = new SendMailReq();
        req.confId = cy;
        req.receiveAddress = "dee@cancel.test";
        req.subject = "Plan";
        req.content = "<p>Not yet</p>";
        req.files = Arrays.asList(new MailBox.FileListBean());
        req.files.get(0).file = file("plan.txt", "not yet");
        SendMailManager manager = SendMailManager.getInstance(RuntimeEnvironment.getApplication());
        // the queue shows 95% when the upload is all written, and again when the upload is answered
        // and the mail goes out: Cy cancels then
        int[] at95 = {0};
        manager.addUpdateListener(r -> {
            if (r == req && r.state == 260 && r.percent == 95 && ++at95[0] == 2) {
                manager.cancelSend(r);
            }
        });
        manager.addMail(req);
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        manager.removeUpdateListener(null);
        assertEquals(2, at95[0]);
        assertEquals(256, req.state);
        assertTrue(repository.getMailByConfId(dee, String.valueOf(MailType.RECEIVE.getValue()), "", "", 1, 20).blockingFirst().data.isEmpty());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The mail rows a list shows (header and footer aside), laid out so that each row is bound. */
    private static View row(RecyclerView list, String subject) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), subject) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static File file(String name, String text) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * Ann writes Bob a mail with two attachments (sent as the app's send queue uploads
     * them, both under one part name) and one without; opened from Bob's list, the mail shows both
     * attachments with their sizes; Bob saves one (保存文件, 确定下载) and it is on the device, its menu
     * then opening it; and Bob's mailbox lists only that mail under 含附件.
     */
    @Test
    public void aMailsTwoAttachmentsArriveWithTheirSizesAndFilterItsTab() throws Exception {
        MailApp.setServerUrl(server.base + "/");
        MailApp.updateUserInfo("1", "bob");
        SignedIn.device(); // the host's part, as the start sets it up
        MailRepository repository = new MailRepository(((App) RuntimeEnvironment.getApplication()).getAppComponent().repositoryManager());
        String ann = addMailbox(repository, "ann", "ann@files.test");
        String bob = addMailbox(repository, "bob", "bob@files.test");
        assertTrue(repository.sendMail(ann, "", "bob@files.test", "", "", "Lunch", "<p>At noon</p>", "", "").blockingFirst().isSuccess());
        SendMailReq req = new SendMailReq();
        req.confId = ann;
        req.receiveAddress = "bob@files.test";
        req.subject = "Report";
        req.content = "<p>Both quarters</p>";
        req.files = Arrays.asList(new MailBox.FileListBean(), new MailBox.FileListBean());
        req.files.get(0).file = file("q1.txt", "first quarter");
        req.files.get(1).file = file("q2.txt", "second quarter");
        SendMailManager.getInstance(RuntimeEnvironment.getApplication()).addMail(req);
        SignedIn.until(() -> req.state == 257, 20000);

        MailListActivity box = Robolectric.buildActivity(MailListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MailListActivity.class)
                .putExtra("mailId", bob).putExtra("mailAccount", "bob@files.test")).setup().get();
        ViewPager pages = box.findViewById(R.id.home_vp_vpager);
        RecyclerView all = SignedIn.until(() -> {
            View page = pages.getChildCount() > 0 ? pages.getChildAt(0).findViewById(R.id.email_list_rv_name) : null;
            return page != null && row((RecyclerView) page, "Lunch") != null ? (RecyclerView) page : null;
        }, 20000);
        assertTrue(row(all, "Report") != null);
        row(all, "Report").performClick();
        Intent opened = SignedIn.until(() -> SignedIn.nextStarted(LookMailActivity.class), 10000);
        LookMailActivity look = Robolectric.buildActivity(LookMailActivity.class, opened).setup().get();
        RecyclerView files = look.findViewById(R.id.lookmail_rv_mailbuttom);
        View first = SignedIn.until(() -> files.getAdapter() != null && files.getAdapter().getItemCount() == 2 ? row(files, "q1.txt") : null, 20000);
        assertTrue(find(first, "13.00B") != null);
        assertTrue(find(row(files, "q2.txt"), "14.00B") != null);

        // 保存文件, then 确定下载, fetches q1.txt from the proxy where the app opens it, and its menu then reads 打开文件
        File saved = new File(FileUtils.getDownloadPath("/q1.txt"));
        View screen = look.getWindow().getDecorView();
        first.performClick();
        SignedIn.until(() -> find(screen, "保存文件"), 5000).performClick();
        SignedIn.until(() -> find(screen, "确定下载"), 5000).performClick();
        SignedIn.until(() -> find(row(files, "q1.txt"), "下载完成！"), 20000);
        assertEquals("first quarter", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertTrue(find(row(files, "q1.txt"), "13.00B") != null);
        row(files, "q1.txt").performClick();
        assertTrue(SignedIn.until(() -> find(screen, "打开文件"), 5000) != null);

        pages.setCurrentItem(3); // 含附件
        SignedIn.until(() -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                RecyclerView list = pages.getChildAt(i).findViewById(R.id.email_list_rv_name);
                if (list != all && row(list, "Report") != null && row(list, "Lunch") == null) {
                    return true;
                }
            }
            return false;
        }, 20000);
    }
}
