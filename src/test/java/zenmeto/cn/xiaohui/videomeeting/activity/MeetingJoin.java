package zenmeto.cn.xiaohui.videomeeting.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import android.webkit.GeolocationPermissions;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingDetailActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.videomeeting.base.service.MeetingService;

/**
 * Test helper for the in-meeting jobs: joins a meeting as the user does, with "join" on the meeting's
 * detail screen, and runs the meeting screen it opens with the meeting service it starts and binds
 * (Robolectric runs no service by itself).
 */
final class MeetingJoin {

    private MeetingJoin() {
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
