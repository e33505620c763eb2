package zenmeto.cn.xiaohui.cloudaccount.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.CancelSharedSshDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareCloudAccountViaMobileActivity;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.ImSetShareTimeActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * A desktop shared to a colleague's mobile number (confirmed in the dialog) shows in the
 * owner's "shared with" list on the server; on the cancel screen the owner selects all receivers,
 * answers No, unticks one and confirms: only the one still ticked is cancelled. A desktop shared to
 * the user shows its shared rows (who shared it), none of the owner's. The confirm dialog names the
 * number. A share time left empty on the time screen is not handed on. An SSH desktop's cancel screen,
 * taken the same way, cancels only the one still ticked too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class DesktopShareCancelTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    private static JSONArray sharedWith(String api, String id) throws Exception {
        return CloudTestServer.post(api, "/business/user/desktop/share/getto", "desktop_id", id).getJSONArray("data");
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * On a cancel screen listing two receivers: "select all" (the box beside the list; each row has a box of its
     * own), confirm and answer No, untick the first row, then confirm and answer Yes. Gives the unticked one's name.
     */
    private static String cancelAllButTheFirst(Activity cancel) throws Exception {
        RecyclerView receiverList = cancel.findViewById(R.id.sharing_desktops);
        CloudTestServer.waitFor(() -> receiverList.getChildCount() == 2);
        ViewGroup content = (ViewGroup) receiverList.getParent();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getId() == R.id.cb_check) {
                content.getChildAt(i).performClick();
            }
        }
        cancel.findViewById(R.id.btn_confirm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        receiverList.getChildAt(0).performClick();
        String kept = ((TextView) receiverList.getChildAt(0).findViewById(R.id.mobile)).getText().toString();
        cancel.findViewById(R.id.btn_confirm).performClick();
        confirm();
        CloudTestServer.waitFor(cancel::isFinishing);
        return kept;
    }

    @Test
    public void shareToAMobileNumberThenCancelIt() throws Exception {
        String api = CloudTestServer.signIn();
        // a share time left empty only shows its toast; two hours go back to the chat as 7200 seconds
        Activity pick = Robolectric.buildActivity(ImSetShareTimeActivity.class).setup().get();
        pick.findViewById(R.id.share_primary_btn).performClick();
        assertFalse(pick.isFinishing());
        ((TextView) pick.findViewById(R.id.cloud_account_share_time)).setText("2");
        pick.findViewById(R.id.share_primary_btn).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(7200L, shadowOf(pick).getResultIntent().getLongExtra("desktopShareSeconds", 0L));

        String id = CloudTestServer.post(api, "/business/user/desktop/add", "name", "Office PC", "ip", "10.0.0.5",
                "port", "3389", "username", "ann", "password", "pw").getString("desktop_id");
        Desktop[] desktop = new Desktop[1];
        DesktopService.getInstance().getDesktop(id, d -> desktop[0] = d, null);
        CloudTestServer.waitFor(() -> desktop[0] != null);

        // what the share screen hands on for "share by phone": the desktop, one day, a remark
        Intent byPhone = new Intent().putExtra(ShareCloudAccountViaMobileActivity.EXTRA_CLOUD_ACCOUNT, desktop[0])
                .putExtra(ShareCloudAccountViaMobileActivity.EXTRA_SHARE_SECONDS, 86400L)
                .putExtra(ShareCloudAccountViaMobileActivity.EXTRA_REMARK, "for the audit");
        Activity share = Robolectric.buildActivity(ShareCloudAccountViaMobileActivity.class, byPhone).setup().get();
        ((TextView) share.findViewById(R.id.mobile)).setText("13800000001");
        share.findViewById(R.id.send_sharing).performClick();
        TextView asked = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(asked.getText().toString(), asked.getText().toString().contains("13800000001"));
        confirm();
        CloudTestServer.waitFor(share::isFinishing);
        JSONArray receivers = sharedWith(api, id);
        assertEquals(1, receivers.length());
        assertEquals("13800000001", receivers.getJSONObject(0).getString("mobile"));
        // and to Carol, from another device
        CloudTestServer.get(CloudTestServer.server.base + "/standin/user?mobile=13800000002&password=secret&nick_name=Carol");
        CloudTestServer.post(api, "/business/user/desktop/share/sendfrom", "desktop_id", id, "mobile", "13800000002");

        Intent manage = new Intent().putExtra(CancelSharedDesktopActivity.EXTRA_DESKTOP, desktop[0]);
        Activity cancel = Robolectric.buildActivity(CancelSharedDesktopActivity.class, manage).setup().get();
        String kept = cancelAllButTheFirst(cancel);
        JSONArray left = sharedWith(api, id);
        assertEquals(1, left.length());
        assertEquals(kept, left.getJSONObject(0).getString("nick_name"));

        // the same on an SSH desktop's cancel screen
        String ssh = CloudTestServer.post(api, "/business/user/ssh/add", "name", "Build box", "ip", "10.0.0.7",
                "port", "22", "username", "ann", "password", "pw").getString("ssh_id");
        CloudTestServer.post(api, "/business/user/ssh/share/sendfrom", "ssh_id", ssh, "mobile", "13800000001");
        CloudTestServer.post(api, "/business/user/ssh/share/sendfrom", "ssh_id", ssh, "mobile", "13800000002");
        SshDesktop sshDesktop = new SshDesktop();
        sshDesktop.setId(ssh);
        Activity sshCancel = Robolectric.buildActivity(CancelSharedSshDesktopActivity.class,
                new Intent().putExtra(CancelSharedSshDesktopActivity.EXTRA_DESKTOP, sshDesktop)).setup().get();
        String sshKept = cancelAllButTheFirst(sshCancel);
        JSONArray sshLeft = CloudTestServer.post(api, "/business/user/ssh/share/getto", "ssh_id", ssh).getJSONArray("data");
        assertEquals(1, sshLeft.length());
        assertEquals(sshKept, sshLeft.getJSONObject(0).getString("nick_name"));

        String bob = ChatServerCalls.login(CloudTestServer.server.base, "13800000001", "secret").getString("token");
        String his = ChatServerCalls.post(api, "/business/user/desktop/add", "token", bob, "name", "Bob PC", "ip", "10.0.0.6",
                "port", "3389", "username", "bob", "password", "pw").getString("desktop_id");
        ChatServerCalls.post(api, "/business/user/desktop/share/sendfrom", "token", bob, "desktop_id", his, "mobile", "13800000000");
        Desktop[] received = new Desktop[1];
        DesktopService.getInstance().getDesktop(his, d -> received[0] = d, null);
        CloudTestServer.waitFor(() -> received[0] != null);
        ShowDesktopActivity.start(RuntimeEnvironment.getApplication(), received[0]);
        Activity detail = Robolectric.buildActivity(ShowDesktopActivity.class, SignedIn.nextStarted(ShowDesktopActivity.class)).setup().get();
        assertEquals("Bob", ((TextView) detail.findViewById(R.id.desktop_shared_from)).getText().toString());
        assertTrue(detail.findViewById(R.id.desktop_shared_from).isShown());
        assertFalse(detail.findViewById(R.id.desktop_password).isShown());
    }
}
