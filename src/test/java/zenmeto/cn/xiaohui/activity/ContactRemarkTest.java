/*
 * Runs against a local chat server holding one enterprise and two users. It signs in as Ann and
 * logs Bob in separately to get his IM user name and avatar. It then opens Bob's profile, edits
 * his remark and confirms the server stored it. Next it walks the tag summary's add flow: picker
 * result, then tag edit, save, and the edit result back to the summary. The test passes once the
 * new tag's row appears in the summary list.
 */
package zenmeto.cn.xiaohui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem;
import zenmeto.cn.xiaohui.im.groupchat.discuss.SelectComChatMemberActivity;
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
 * From a colleague's profile, the remark row opens the remark screen (its remark loads); saving a remark stores
 * it on the chat server for this viewer. A tag made on the tag summary for the colleagues picked
 * shows in the summary once saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ContactRemarkTest {

    /**
     * Started once for the class and shared by its test.
     */
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Ann is the viewer who signs in. Bob is the colleague whose profile is opened. Bob's
        // password, "secret", is reused in his login below.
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
        // Bob's own login answer supplies his IM user name, used to look him up, and his avatar,
        // used for the picked member.
        org.json.JSONObject bobProfile = ChatServerCalls.login(server.base, "13800000001", "secret");
        String bob = bobProfile.getString("jg_im_uname");

        // the profile as the directory opens it: the person looked up, then shown
        AtomicReference<BranchUser> found = new AtomicReference<>();
        // The lookup answers asynchronously into found, and the error callback does nothing. A
        // failed lookup therefore leaves found empty until the 10000 ms wait runs out.
        EnterpriseContactService.getInstance().detailUser(bob, found::set, (code, msg) -> { });
        BranchUser user = SignedIn.until(found::get, 10000);
        // The cast selects the Serializable overload of putExtra.
        Intent open = new Intent().putExtra(EnterpriseContactDetailActivity.CONTACT_EXTRA_KEY, (Serializable) ContactDetailBean.from(user));
        EnterpriseContactDetailActivity profile = Robolectric.buildActivity(EnterpriseContactDetailActivity.class, open).setup().get();

        profile.findViewById(R.id.clUserTag).performClick();
        // Under Robolectric the profile's startActivityForResult is only recorded. The test builds
        // the remark screen itself from the recorded intent.
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(AddUserRemarkToSomeoneActivity.class.getName(), edit.getComponent().getClassName());
        AddUserRemarkToSomeoneActivity remark = Robolectric.buildActivity(AddUserRemarkToSomeoneActivity.class, edit).setup().get();
        // the remark the screen loads on opening reads as the app's answer, without an error
        assertEquals(0, new zenmeto.cn.xiaohui.repository.api.UserTagDataSourceImpl().getSomeoneRemark(
                UserService.getInstance().getCurrentUserToken(), bob).blockingFirst().getCode());
        ((EditText) remark.findViewById(R.id.etRemarkName)).setText("Bobby");
        remark.findViewById(R.id.tvSaveRemark).performClick();
        // The save only counts once the remark screen finishes, so the test polls for that instead
        // of checking right after the click.
        SignedIn.until(remark::isFinishing, 10000);

        // Reads the remark straight from the server with Ann's token. This confirms it was stored
        // for this viewer, not just shown on screen.
        String stored = ChatServerCalls.post(server.base, "/business/user/tag/getremark", "token",
                UserService.getInstance().getCurrentUserToken(), "imUserName", bob).getString("remark");
        assertEquals("Bobby", stored);

        // a tag made for the colleagues picked on the tag summary (/tag/summary_list) shows there with them
        UserTagSummaryListActivity summary = Robolectric.buildActivity(UserTagSummaryListActivity.class).setup().get();
        // Built by hand in the shape the picker returns under KEY_OF_USER_VIEW_MODEL, since the
        // picker screen itself is never run.
        ComMemberListItem picked = new ComMemberListItem();
        picked.setImNameStr(bob);
        picked.setNickName("Bob");
        picked.setHead(bobProfile.getString("avatar_url"));
        summary.findViewById(R.id.btnAddNewUserTag).performClick();
        Intent picker = shadowOf(summary).getNextStartedActivityForResult().intent;
        assertEquals(SelectComChatMemberActivity.class.getName(), picker.getComponent().getClassName());
        // Delivering the picker's result is what makes the summary start the tag edit screen,
        // which is read on the next line.
        shadowOf(summary).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("KEY_OF_USER_VIEW_MODEL", new ArrayList<>(Collections.singletonList(picked))));
        ShadowActivity.IntentForResult tagEdit = shadowOf(summary).getNextStartedActivityForResult();
        EditUserTagActivity tag = Robolectric.buildActivity(EditUserTagActivity.class, tagEdit.intent).setup().get();
        Thread.sleep(1100); // the summary's first list answer ages past the request layer's one-second reuse
        ((EditText) tag.findViewById(R.id.etUserTagName)).setText("Launch team");
        tag.findViewById(R.id.tvSave).performClick();
        SignedIn.until(tag::isFinishing, 10000);
        // The summary reloads its list only when it receives the edit screen's result, so this
        // must come after the save has finished.
        shadowOf(summary).receiveResult(tagEdit.intent, Activity.RESULT_OK, null);
        RecyclerView tags = summary.findViewById(R.id.rvList);
        // Polls the laid-out rows until one reads "Launch team", for up to 10000 ms.
        SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(tags), "Launch team") != null, 10000);
    }
}
