package zenmeto.cn.powerbabe.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import me.jessyan.art.base.App;
import zenmeto.cn.powerbabe.mail.model.MailRepository;
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.enums.MailType;
import zenmeto.cn.powerbabe.mail.ui.activity.MailMultipleCtrActivity;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Batch operations: the inbox's mails open on the multiple-choice screen, the user
 * selects all, presses move and picks the archive; the proxy then lists the mail under archive.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class MailBatchMoveTest {

    /**
     * Shared by every test in the class; startServer sets it and stopServer destroys its process.
     */
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.start();
    }

    @AfterClass
    public static void stopServer() {
        server.process.destroy();
    }

    /**
     * Registers a mailbox with IMAP on port 993 and SMTP on port 465 for the given address. It
     * blocks for the reply and reads the new id from the data map. No success check is made here,
     * so a map without an id yields the string "null".
     */
    private static String addMailbox(MailRepository repository, String owner, String address) {
        BaseResponse<Object> added = repository.save("", "", owner, address, "secret", address, "", "", true, "1", "IMAP",
                "IMAP", "imap.mail.test", address, "secret", "993", true, "SMTP", "smtp.mail.test", address, "secret",
                "465", true, address).blockingFirst();
        return String.valueOf(((Map<?, ?>) added.data).get("id"));
    }

    /**
     * Asks for page 1 with 20 mails per page, passing the folder's numeric value as a string, and
     * blocks for the result.
     */
    private static List<MailBox> box(MailRepository repository, String conf, MailType type) {
        return repository.getMailByConfId(conf, String.valueOf(type.getValue()), "", "", 1, 20).blockingFirst().data;
    }

    @Test
    public void selectedInboxMailsMoveToTheArchive() throws Exception {
        MailApp.setServerUrl(server.base + "/");
        // Signs Bob in, the owner of the mailbox whose inbox the screen opens.
        MailApp.updateUserInfo("7", "bob");
        MailRepository repository = new MailRepository(((App) RuntimeEnvironment.getApplication()).getAppComponent().repositoryManager());
        String ann = addMailbox(repository, "ann", "ann@mail.test");
        String bob = addMailbox(repository, "bob", "bob@mail.test");
        repository.sendMail(ann, "", "bob@mail.test", "", "", "Lunch", "<p>At noon</p>", "", "").blockingFirst();

        // Fills MailApp's mailbox cache with Bob's inbox before the screen opens. The intent
        // itself carries only the folder type and the mailbox id.
        MailApp.getInstance().setMailBoxCacheList(box(repository, bob, MailType.RECEIVE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailMultipleCtrActivity.class)
                .putExtra("type", MailType.RECEIVE.getValue()).putExtra("mailId", bob);
        MailMultipleCtrActivity screen = Robolectric.buildActivity(MailMultipleCtrActivity.class, intent).setup().get();
        screen.findViewById(R.id.toolbar_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        // After the toolbar action, the title must count exactly the one mail Ann sent.
        assertEquals("已选择1封邮件", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        screen.findViewById(R.id.iv_move).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The move dialog is found by its fragment tag, and its first option must name the Archive
        // folder.
        DialogFragment move = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MailMoveDialog");
        TextView toArchive = move.requireView().findViewById(R.id.tv_move_one);
        assertEquals("移动至Archive邮件", toArchive.getText().toString());
        toArchive.performClick();

        // Polls for at most 200 rounds of 25 ms, about 5 seconds. Each round idles the main looper
        // so the move's reply can run on it, and the loop stops early once the screen is
        // finishing.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(screen.isFinishing());
        // The inbox is read again from the server, so the move is checked on the server side and
        // not only on the screen.
        assertTrue(box(repository, bob, MailType.RECEIVE).isEmpty());
        assertEquals("Lunch", box(repository, bob, MailType.ARCHIVE).get(0).subject);
    }
}
