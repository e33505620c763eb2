package zenmeto.cn.xiaohui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 49: from a colleague's profile, the remark row opens the remark screen; saving a remark stores
 * it on the chat server for this viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ContactRemarkTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann",
                "--user", "13800000001:secret:Bob");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void remarkSavedFromProfile() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        String bob = ChatServerCalls.login(server.base, "13800000001", "secret").getString("jg_im_uname");

        // the profile as the directory opens it: the person looked up, then shown
        AtomicReference<BranchUser> found = new AtomicReference<>();
        EnterpriseContactService.getInstance().detailUser(bob, found::set, (code, msg) -> { });
        BranchUser user = SignedIn.until(found::get, 10000);
        Intent open = new Intent().putExtra(EnterpriseContactDetailActivity.CONTACT_EXTRA_KEY, (Serializable) ContactDetailBean.from(user));
        EnterpriseContactDetailActivity profile = Robolectric.buildActivity(EnterpriseContactDetailActivity.class, open).setup().get();

        profile.findViewById(R.id.clUserTag).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(AddUserRemarkToSomeoneActivity.class.getName(), edit.getComponent().getClassName());
        AddUserRemarkToSomeoneActivity remark = Robolectric.buildActivity(AddUserRemarkToSomeoneActivity.class, edit).setup().get();
        ((EditText) remark.findViewById(R.id.etRemarkName)).setText("Bobby");
        remark.findViewById(R.id.tvSaveRemark).performClick();
        SignedIn.until(remark::isFinishing, 10000);

        String stored = ChatServerCalls.post(server.base, "/business/user/tag/getremark", "token",
                UserService.getInstance().getCurrentUserToken(), "imUserName", bob).getString("data");
        assertEquals("Bobby", stored);
    }
}
