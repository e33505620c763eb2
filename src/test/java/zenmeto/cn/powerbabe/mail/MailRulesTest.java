/*
 * Checks the pure rules beneath the mail screens: how MailApp joins the server address with a
 * path, how EmailUtils splits addresses, and how RxUtils turns a proxy reply into its data or an
 * error.
 */
package zenmeto.cn.powerbabe.mail;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import io.reactivex.Observable;
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse;
import zenmeto.cn.powerbabe.mail.utils.EmailUtils;
import zenmeto.cn.powerbabe.mail.utils.Person;
import zenmeto.cn.powerbabe.mail.utils.RxUtils;

/**
 * The rules the mail screens rest on: proxy addresses, mail address parsing and how a proxy reply
 * becomes data or an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class MailRulesTest {

    @Test
    public void proxyPathsJoinTheServerAddressWithOneSlash() {
        // With a trailing slash on the base, a path given with or without a leading slash both
        // yield exactly one slash between them.
        MailApp.setServerUrl("http://127.0.0.1:9/");
        assertEquals("http://127.0.0.1:9/upload/uploadFiles", MailApp.getServerUrl("/upload/uploadFiles"));
        assertEquals("http://127.0.0.1:9/upload/uploadFiles", MailApp.getServerUrl("upload/uploadFiles"));
        // Without a trailing slash on the base, one is inserted: "/a" and "a" both give
        // .../mail/a.
        MailApp.setServerUrl("http://127.0.0.1:9/mail");
        assertEquals("http://127.0.0.1:9/mail/a", MailApp.getServerUrl("/a"));
        assertEquals("http://127.0.0.1:9/mail/a", MailApp.getServerUrl("a"));
    }

    @Test
    public void addressesAreReadWithAndWithoutDisplayNames() {
        // The display name keeps the space before the angle bracket ("Bob "). A bare address
        // yields its local part ("ann").
        assertEquals("Bob ", EmailUtils.getEmailName("Bob <bob@acme.example>"));
        assertEquals("bob@acme.example", EmailUtils.getEmail("Bob <bob@acme.example>"));
        assertEquals("ann", EmailUtils.getEmailName("ann@acme.example"));
        // The trailing comma must not produce an empty third entry, so two people come back in
        // input order.
        List<Person> people = EmailUtils.getMails("Bob <bob@acme.example>,ann@acme.example,");
        assertEquals(2, people.size());
        assertEquals("bob@acme.example", people.get(0).getEmail());
        assertEquals("ann@acme.example", people.get(1).getEmail());
    }

    @Test
    public void aProxyReplyBecomesItsDataOrAnErrorWithItsText() {
        BaseResponse<String> ok = new BaseResponse<>();
        // A msgCode of 100 is treated as success and 500 as failure, as the two assertions below
        // show.
        ok.msgCode = 100;
        ok.data = "a,b";
        BaseResponse<String> refused = new BaseResponse<>();
        refused.msgCode = 500;
        refused.msg = "邮箱不存在";
        assertEquals("a,b", Observable.just(ok).compose(RxUtils.<String>noLoadingAnimationWithErrorDispatch()).blockingFirst());
        // Completable.blockingGet returns the error instead of throwing it, so the message of the
        // failed reply can be compared directly.
        Throwable error = Observable.just(refused).compose(RxUtils.<String>noLoadingAnimationWithErrorDispatch()).ignoreElements().blockingGet();
        assertEquals("邮箱不存在", error.getMessage());
    }
}
