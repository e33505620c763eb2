package zenmeto.cn.xiaohui.videomeeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.WebSocket;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;
import zenmeto.cn.xiaohui.videomeeting.dialog.MemberDialog;
import zenmeto.cn.xiaohui.videomeeting.dialog.OpenMeetingtipsDialog;
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * In-meeting host controls: I join Bob's meeting from its detail screen, titled with its subject;
 * made host, I turn my own microphone on, off and on again from my tile on the members screen; my settings show
 * who may enter as the meeting has it, and I open it to all, its tips naming the
 * three open types; I remove Bob, who leaves my meeting; when Bob, host again, removes me, my meeting screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class, shadows = MeetingJoin.ShadowGeolocationPermissions.class)
public class XhMeetingHostControlTest {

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

    private static boolean inMyMeeting(String userName) {
        for (Object member : MeetingService.Companion.getInstance().getMeetingOperationService().getMeetingMembers()) {
            if (userName.equals(((JSONObject) member).optString("userName"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void hostRemovesAMemberAndThenMe() throws Exception {
        MeetingJoin.Invitation invitation = MeetingJoin.bobInvitesAnn(server.base);
        String ann = invitation.ann;
        String bobName = invitation.bob.getString("jg_im_uname");
        // only those Bob invited may enter
        ChatServerCalls.post(server.base, "/business/user/meeting/setopentype", "token", invitation.bob.getString("token"),
                "meeting_id", invitation.meetingId, "open_type", "2");
        XhMeetingActivity meeting = MeetingJoin.joinAndWait(server.base, invitation);
        TextView title = meeting.findViewById(R.id.tvMeetingTitle);
        SignedIn.until(() -> "Weekly".equals(title.getText().toString()), 20000);
        String key = ((LoginRequest) meeting.getIntent().getSerializableExtra("login_request")).getKey();
        WebSocket bob = MeetingJoin.bobComesIn(server.base, invitation, key);
        SignedIn.until(() -> inMyMeeting(bobName), 20000);

        // made host, my settings (under "more") show who may enter; I open the meeting to all, which it then keeps
        ChatServerCalls.post(server.base, "/meeting/subject/person/sethost", "key", key, "userName", bobName, "whoUserName", ann);
        SignedIn.until(() -> Boolean.TRUE.equals(MeetingContext.getInstanceOrNull().isHost()), 20000);
        // as host, on my own tile of the members screen I turn my microphone on, off and on again
        meeting.findViewById(R.id.tvMembers).performClick();
        DialogFragment members = SignedIn.until(() -> (DialogFragment) meeting.getSupportFragmentManager().findFragmentByTag("members"), 10000);
        View root = SignedIn.until(() -> members.getDialog() == null ? null : members.getDialog().getWindow().getDecorView(), 10000);
        RecyclerView tiles = root.findViewById(R.id.rvLiveList);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        SignedIn.until(() -> ChatServerCalls.laidOut(root) != null && tiles.getChildCount() == 2, 10000);
        tiles.getChildAt(1).performClick(); // mine, "我", after Bob's
        DialogFragment mine = SignedIn.until(() -> (DialogFragment) members.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MemberDialog && f.getView() != null).findFirst().orElse(null), 10000);
        for (String toast : new String[]{"开启成功", "关闭成功", "开启成功"}) {
            Thread.sleep(NoDoubleClickListener.MIN_CLICK_DELAY_TIME);
            mine.getView().findViewById(R.id.liToggleMicroPhone).performClick();
            SignedIn.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000);
        }
        mine.dismiss();
        members.dismiss();
        meeting.findViewById(R.id.tvMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((View) ImSession.shown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                meeting.getString(R.string.meeting_setting)).getParent()).performClick(); // the entry holding the word
        DialogFragment settings = SignedIn.until(() -> (DialogFragment) meeting.getSupportFragmentManager().findFragmentByTag("setting"), 10000);
        TextView permission = SignedIn.until(() -> settings.getView() == null ? null : settings.getView().findViewById(R.id.tvOpenMeetingPermission), 10000);
        assertEquals(meeting.getString(R.string.meeting_permission_invite), permission.getText().toString());
        permission.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View choices = SignedIn.until(() -> shownDialog(meeting, f -> f.getView().findViewById(R.id.rcv_change_permission) != null), 10000);
        ((RecyclerView) choices.findViewById(R.id.rcv_change_permission)).findViewHolderForAdapterPosition(0).itemView.performClick();
        SignedIn.until(() -> ChatServerCalls.post(server.base, "/business/user/meeting/get", "token", invitation.bob.getString("token"),
                "meeting_id", invitation.meetingId).getJSONObject("data").getInt("open_type") == 1, 20000);
        SignedIn.until(() -> meeting.getString(R.string.meeting_permission_public).equals(permission.getText().toString()), 20000);
        assertFalse(ShadowToast.showedToast("meeting not found"));
        // its tips tell what each of the three open types means
        settings.getView().findViewById(R.id.tvOpenMeetingTips).performClick();
        View tips = SignedIn.until(() -> shownDialog(meeting, f -> f instanceof OpenMeetingtipsDialog), 10000);
        String shown = ChatServerCalls.texts(tips).toString();
        for (String tip : meeting.getResources().getStringArray(R.array.meeting_room_tips)) {
            assertTrue(shown, shown.contains(tip));
        }
        settings.dismiss();

        // I remove Bob as the member list does: he leaves my meeting
        MeetingService.Companion.getInstance().getMeetingOperationService().kickSomeone(bobName, null);
        SignedIn.until(() -> !inMyMeeting(bobName), 20000);
        bob.cancel();

        // host again, Bob removes me: my meeting screen closes
        ChatServerCalls.post(server.base, "/meeting/subject/person/sethost", "key", key, "userName", ann, "whoUserName", bobName);
        ChatServerCalls.post(server.base, "/meeting/subject/person/kick", "key", key, "userName", bobName, "kickUserName", ann);
        SignedIn.until(meeting::isFinishing, 20000);
    }

    /** The laid-out view of the meeting's shown dialog that matches, or null while none does. */
    private static View shownDialog(XhMeetingActivity meeting, java.util.function.Predicate<androidx.fragment.app.Fragment> matches) {
        for (androidx.fragment.app.Fragment f : meeting.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && matches.test(f)) {
                return ChatServerCalls.laidOut(f.getView());
            }
        }
        return null;
    }
}
