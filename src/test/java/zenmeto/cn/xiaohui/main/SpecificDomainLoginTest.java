/*
 * Drives the enterprise-domain login end to end in Robolectric against a StandInProcess app server
 * that holds one enterprise and one user. The single test opens the login screen through ARouter,
 * types the domain, switches to account mode and submits a password. It then checks the login's
 * result extra, the stored token and the remembered domain. Next it opens the all-domains list by
 * letter, picks the enterprise and checks the login intent that the pick starts. Last, it runs a
 * second login screen through its whole lifecycle before the domain's settings arrive, then lets
 * those settings land.
 */
package zenmeto.cn.xiaohui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * On the enterprise-domain login the user names the domain and logs in with account and
 * password; the domain's server takes the login and the domain is remembered for next time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class SpecificDomainLoginTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The mobile and password in the user spec are the ones submitPassword types below, and
        // the lower-case name after the enterprise's colon is what is typed into company_domain.
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aDomainAccountLogsIn() throws Exception {
        // Only the memory info is set here, not all of SignedIn.device(), so JsonRestRequest does
        // not refuse bodies for lack of free memory.
        SignedIn.deviceWithMemoryToSpare();
        // A bare Activity is the navigation source, so the start ARouter makes is recorded on its
        // shadow and read back by getNextStartedActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/main/SpecificDomainLoginActivity").navigation(from);
        // until idles the main looper and polls every 20 ms, failing with an AssertionError if no
        // intent appears within 5 s.
        Intent open = SignedIn.until(() -> shadowOf(from).getNextStartedActivity(), 5000);
        SpecificDomainLoginActivity login = Robolectric.buildActivity(SpecificDomainLoginActivity.class, open).setup().get();
        // the picture that lists the enterprises signed into before says so beside it
        assertTrue(ChatServerCalls.texts((View) login.findViewById(R.id.iv_domains).getParent()).contains("选择企业"));

        ((EditText) login.findViewById(R.id.company_domain)).setText("acme");
        // Switches the screen to its account mode, where etPwd is used; idling lets the switch
        // apply before the fields are filled.
        login.findViewById(R.id.tv_account_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SignedIn.submitPassword(login, "13800000000", "secret");

        // until treats Boolean false as "not yet", so this waits up to 20 s for the screen to
        // finish after the submit.
        SignedIn.until(login::isFinishing, 20000);
        // With a default of false, a missing LOGIN_RESULT extra fails this assertion.
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("LOGIN_RESULT", false));
        assertFalse(TextUtils.isEmpty(UserService.getInstance().getCurrentUserToken()));
        // The domain typed on the screen must be kept in the domainHistory store under
        // LAST_DOMAIN_NAME_KEY.
        assertEquals("acme", KeyValueDao.getDao("domainHistory").get(AbstractNoDomainActivity.LAST_DOMAIN_NAME_KEY));

        // all domains by letter (as the login's 查找所有域名 opens them): the enterprise under its letter opens its login
        ARouter.getInstance().build("/main/searchRecommendActivity")
                .withSerializable(BaseDomainActivity.domainActionExtra, new DomainLoginImpl()).navigation(from);
        Intent openAll = SignedIn.until(() -> shadowOf(from).getNextStartedActivity(), 5000);
        SortDomainsActivity all = Robolectric.buildActivity(SortDomainsActivity.class, openAll).setup().get();
        all.findViewById(R.id.tvToNext).performClick();
        // The row found for the enterprise is its letter group: its texts are the letter and then
        // the name, and it holds its own recyclerDomains with the row to tap.
        View letter = SignedIn.until(() -> ChatServerCalls.row(
                ChatServerCalls.laidOut(all.getWindow().getDecorView()).findViewById(R.id.recyclerDomains), "Acme"), 10000);
        assertEquals(Arrays.asList("A", "Acme"), ChatServerCalls.texts(letter));
        ChatServerCalls.row(letter.findViewById(R.id.recyclerDomains), "Acme").performClick();
        Intent picked = SignedIn.until(() -> shadowOf(all).getNextStartedActivity(), 5000);
        assertEquals(SpecificDomainLoginActivity.class.getName(), picked.getComponent().getClassName());
        assertEquals("Acme", ((ChatServerInfo) picked.getSerializableExtra("chatServerInfo")).getCompanyName());

        // that login left before the domain's page settings arrive: they are not drawn on the gone screen
        Robolectric.buildActivity(SpecificDomainLoginActivity.class, picked).create().start().resume().pause().stop().destroy();
        String api = ((ChatServerInfo) picked.getSerializableExtra("chatServerInfo")).getChatServerApi();
        // A non-empty domain_<api> entry in account_domain shows that the domain's page settings
        // were fetched and stored, even though their screen is already destroyed.
        SignedIn.until(() -> !TextUtils.isEmpty(KeyValueDao.getDao("account_domain").get("domain_" + api)), 10000);
        // The pause and idle let any callback posted after that save run on the main looper while
        // the test is still running.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
