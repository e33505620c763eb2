package zenmeto.cn.powerbabe.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import me.jessyan.art.base.App;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;
import zenmeto.cn.powerbabe.mail.model.MailRepository;
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.enums.MailType;

/**
 * Mail through the app's own MailRepository and MailService against the server stand-in's mail
 * proxy: two mailboxes are added, one sends to the other, and the mail arrives unread in the
 * receiver's inbox as the list screens read it (box code, typeNew), then reads as read.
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
        assertEquals(1, repository.getMailsCount(bob).blockingFirst().data.inbox);
        assertTrue(repository.getMailByConfId(ann, inbox, "", "", 1, 20).blockingFirst().data.isEmpty());

        assertTrue(repository.setMailRead(mail.id).blockingFirst().isSuccess());
        assertFalse(repository.getMailByConfId(bob, inbox, "", "", 1, 20).blockingFirst().data.get(0).typeNew);
    }
}
