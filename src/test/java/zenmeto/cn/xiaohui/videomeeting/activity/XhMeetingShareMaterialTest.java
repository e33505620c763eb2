package zenmeto.cn.xiaohui.videomeeting.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest;
import zenmeto.cn.xiaohui.videomeeting.fragment.sharematerial.DesktopMaterialFragment;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 59 (share material): in Bob's meeting, "share material" lists my desktops; switching one on
 * shares it into the meeting, where the meeting's share list holds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class, shadows = MeetingJoin.ShadowGeolocationPermissions.class)
public class XhMeetingShareMaterialTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann",
                "--user", "13900000000:secret:Bob");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void myDesktopIsSharedIntoTheMeeting() throws Exception {
        MeetingJoin.Invitation invitation = MeetingJoin.bobInvitesAnn(server.base);
        String ann = invitation.ann;
        JSONObject bob = invitation.bob;
        ChatServerCalls.post(server.base, "/business/user/desktop/add", "token", UserService.getInstance().getCurrentUserToken(),
                "name", "Office PC", "ip", "10.0.0.5");
        XhMeetingActivity meeting = MeetingJoin.joinAndWait(server.base, invitation);
        String key = ((LoginRequest) meeting.getIntent().getSerializableExtra("login_request")).getKey();

        meeting.findViewById(R.id.tvShareMaterial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) meeting.getSupportFragmentManager().findFragmentByTag("shareMaterial");
        Fragment desktops = SignedIn.until(() -> {
            for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
                if (f instanceof DesktopMaterialFragment) {
                    return f;
                }
            }
            return null;
        }, 10000);
        RecyclerView list = desktops.getView().findViewById(R.id.rvShareDesktopMaterial);
        SignedIn.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 20000);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Office PC", ((TextView) row.findViewById(R.id.tvDesktopName)).getText().toString());
        row.findViewById(R.id.ivDesktopClickable).performClick();

        JSONObject shared = SignedIn.until(() -> {
            JSONObject d = ChatServerCalls.post(server.base, "/meeting/subject/desktop/listshare", "key", key, "userName", bob.getString("jg_im_uname"));
            return d.getJSONArray("data").length() > 0 ? d.getJSONArray("data").getJSONObject(0) : null;
        }, 20000);
        assertEquals(ann, shared.getString("from"));

        // switched off again, the desktop (named by the id the app sends) leaves the meeting's share list
        SignedIn.until(() -> "共享成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 20000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDesktopClickable).performClick();
        SignedIn.until(() -> ChatServerCalls.post(server.base, "/meeting/subject/desktop/listshare", "key", key,
                "userName", bob.getString("jg_im_uname")).getJSONArray("data").length() == 0, 20000);
    }
}
