package zenmeto.cn.xiaohui.videomeeting.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import android.webkit.GeolocationPermissions;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingDetailActivity;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.videomeeting.base.service.MeetingService;

/**
 * Test helper for the in-meeting tests: joins a meeting as the user does, with "join" on the meeting's
 * detail screen, and runs the meeting screen it opens with the meeting service it starts and binds
 * (Robolectric runs no service by itself).
 */
final class MeetingJoin {

    private MeetingJoin() {
    }

    /** Bob's (13900000000) meeting "Weekly" that I (Ann) am invited to: my IM name, Bob's session, the meeting's id. */
    static final class Invitation {
        final String ann;
        final JSONObject bob;
        final String meetingId;

        private Invitation(String ann, JSONObject bob, String meetingId) {
            this.ann = ann;
            this.bob = bob;
            this.meetingId = meetingId;
        }
    }

    /** Logs Ann (13800000000) in through the app; Bob makes his meeting with her invited on the stand-in. */
    static Invitation bobInvitesAnn(String base) throws Exception {
        SignedIn.logIn(base, "13800000000");
        String ann = UserService.getInstance().getCurrentUser().getImUser();
        JSONObject bob = ChatServerCalls.login(base, "13900000000", "secret");
        JSONObject added = ChatServerCalls.post(base, "/business/user/meeting/add", "token", bob.getString("token"),
                "subject", "Weekly", "im_user_names", ann);
        return new Invitation(ann, bob, added.getString("meeting_id"));
    }

    /** Joins the meeting and waits until the server has me in it, as Bob's view of the meeting shows. */
    static XhMeetingActivity joinAndWait(String base, Invitation invitation) throws Exception {
        XhMeetingActivity meeting = join(invitation.meetingId);
        SignedIn.until(() -> ChatServerCalls.post(base, "/business/user/meeting/get", "token", invitation.bob.getString("token"),
                "meeting_id", invitation.meetingId).getJSONObject("data").toString().contains("\"participating\":1"), 20000);
        return meeting;
    }

    /** Bob comes into his meeting as his app does, over the play socket (the meeting's key); cancel it to leave. */
    static WebSocket bobComesIn(String base, Invitation invitation, String key) throws Exception {
        JSONObject play = ChatServerCalls.post(base, "/business/user/meeting/play", "token", invitation.bob.getString("token"),
                "meeting_id", invitation.meetingId);
        return new OkHttpClient().newWebSocket(new Request.Builder().url(play.getString("play_socket") + "?key=" + key
                + "&userName=" + invitation.bob.getString("jg_im_uname")).build(), new WebSocketListener() { });
    }

    static XhMeetingActivity join(String meetingId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Intent intent = new Intent(app, VideoMeetingDetailActivity.class).putExtra("meetingId", meetingId);
        VideoMeetingDetailActivity detail = Robolectric.buildActivity(VideoMeetingDetailActivity.class, intent).setup().get();
        SignedIn.until(() -> detail.findViewById(R.id.ivJoinMeeting).isShown(), 20000);
        detail.findViewById(R.id.ivJoinMeeting).performClick();
        Intent join = SignedIn.until(() -> next(detail, XhMeetingActivity.class), 20000);

        ServiceController<MeetingService> service = Robolectric.buildService(MeetingService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MeetingService.class), service.get().onBind(null));
        ActivityController<XhMeetingActivity> screen = Robolectric.buildActivity(XhMeetingActivity.class, join).create();
        service.withIntent(next(app, MeetingService.class)).startCommand(0, 1);
        return screen.start().postCreate(null).resume().visible().get();
    }

    /** Robolectric has no WebView provider behind GeolocationPermissions (leaving a meeting clears the WebView's data). */
    @Implements(GeolocationPermissions.class)
    public static class ShadowGeolocationPermissions {
        @Implementation
        protected static GeolocationPermissions getInstance() {
            return new GeolocationPermissions();
        }
    }

    /** The next activity or service the context started of that class (others it started are passed over). */
    private static Intent next(android.content.ContextWrapper context, Class<?> of) {
        for (Intent i; (i = of == MeetingService.class ? shadowOf(context).getNextStartedService() : shadowOf(context).getNextStartedActivity()) != null; ) {
            if (of.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }
}
