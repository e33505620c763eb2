package zenmeto.cn.xiaohui.videomeeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.WebSocket;
import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest;
import zenmeto.cn.xiaohui.videomeeting.fragment.sharematerial.DesktopMaterialFragment;
import zenmeto.cn.xiaohui.videomeeting.fragment.sharematerial.ProjectionScreenMaterialFragment;
import zenmeto.cn.xiaohui.videomeeting.fragment.sharematerial.SpaceFileMaterialFragment;
import zenmeto.cn.xiaohui.videomeeting.fragment.switcher.SwitchDesktop2PresentFragment;
import zenmeto.cn.xiaohui.videomeeting.fragment.switcher.SwitchLive2PresentFragment;
import zenmeto.cn.xiaohui.videomeeting.fragment.switcher.SwitchProjectShowHistoryFragment;
import zenmeto.cn.xiaohui.videomeeting.fragment.switcher.SwitchSpaceFile2PresentFragment;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Sharing material: in Bob's meeting, "share material" lists my desktops; switching one on
 * shares it into the meeting, where the meeting's share list holds it. Its other tabs: the space's
 * public files open from their entry, and a screen to project is listed by name and shared the same way.
 * When a desktop share fails, the error the meeting sends is shown to me.
 * The switch dialog's pages come back when the system recreates the meeting screen, and still close the dialog.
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
        RecyclerView list = material(dialog, DesktopMaterialFragment.class).findViewById(R.id.rvShareDesktopMaterial);
        View row = firstRow(list);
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

        // the space's files: the public files' entry opens that space, which the path names
        View files = material(dialog, SpaceFileMaterialFragment.class);
        firstRow(files.findViewById(R.id.rvShareSpaceFileMaterial)).performClick();
        TextView path = files.findViewById(R.id.tvPathName);
        SignedIn.until(() -> path.getText().toString().contains(meeting.getString(R.string.meeting_public_space)), 20000);

        // the screens to project list the desktop by name; switched on, it is shared into the meeting
        View screen = firstRow(material(dialog, ProjectionScreenMaterialFragment.class).findViewById(R.id.recycler));
        assertEquals("Office PC", ((TextView) screen.findViewById(R.id.tvDesktopName)).getText().toString());
        ((SwitchCompat) screen.findViewById(R.id.swPsClickable)).setChecked(true);
        SignedIn.until(() -> ChatServerCalls.post(server.base, "/meeting/subject/screen/listshare", "key", key,
                "userName", bob.getString("jg_im_uname")).getJSONArray("data").length() == 1, 20000);

        // Bob's desktop share fails: the error the meeting sends me is shown with its message
        WebSocket bobSocket = MeetingJoin.bobComesIn(server.base, invitation, key);
        bobSocket.send(new JSONObject().put("type", "desktopShareError").put("to", ann)
                .put("data", new JSONObject().put("id", "0").put("message", "The desktop cannot be reached")).toString());
        SignedIn.until(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(t -> t.getView() != null
                && t.getView().findViewById(android.R.id.message) instanceof TextView
                && "The desktop cannot be reached".equals(((TextView) t.getView().findViewById(android.R.id.message)).getText().toString())), 20000);
        bobSocket.cancel();
        // the switch dialog's pages come back when the system recreates the meeting screen, and still close their dialog
        dialog.dismiss();
        meeting.findViewById(R.id.tvSwitchMaterial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AtomicReference<XhMeetingActivity> recreated = new AtomicReference<>();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle state) { if (a instanceof XhMeetingActivity && a != meeting) recreated.set((XhMeetingActivity) a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        meeting.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment switcher = (DialogFragment) recreated.get().getSupportFragmentManager().findFragmentByTag("switch");
        material(switcher, SwitchLive2PresentFragment.class);
        material(switcher, SwitchSpaceFile2PresentFragment.class);
        material(switcher, SwitchProjectShowHistoryFragment.class);
        material(switcher, SwitchDesktop2PresentFragment.class);
        for (Fragment f : switcher.getChildFragmentManager().getFragments()) {
            if (f instanceof SwitchDesktop2PresentFragment) {
                ((SwitchDesktop2PresentFragment) f).dismissDialog();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(recreated.get().getSupportFragmentManager().findFragmentByTag("switch"));
    }

    /** The view of the share dialog's tab of that kind, once the tab is made. */
    private static View material(DialogFragment dialog, Class<? extends Fragment> kind) throws Exception {
        return SignedIn.until(() -> {
            for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
                if (kind.isInstance(f) && f.getView() != null) {
                    return f.getView();
                }
            }
            return null;
        }, 10000);
    }

    /** The list's row, laid out once the list holds its one row. */
    private static View firstRow(RecyclerView list) throws Exception {
        SignedIn.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 20000);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}
