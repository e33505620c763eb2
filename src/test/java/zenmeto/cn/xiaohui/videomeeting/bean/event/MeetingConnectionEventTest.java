package zenmeto.cn.xiaohui.videomeeting.bean.event;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lanvalor.xhcommonlib.utils.GsonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest;
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingConfig;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;

/**
 * A member's network status from the share of packets lost: good up to the meeting's lower
 * checkpoint, normal up to its upper one, bad above it; with no meeting config, or one that leaves the
 * checkpoints out, the same default checkpoints hold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeetingConnectionEventTest {

    @After
    public void leaveMeeting() {
        MeetingContext.Companion.setMeetingContext(null);
    }

    @Test
    public void aLossBetweenTheCheckpointsIsNormal() {
        // no meeting config yet
        assertEquals(MeetingConnectionEvent.NET_WORK_TYPE_GOOD, status(5, 95));
        assertEquals(MeetingConnectionEvent.NET_WORK_TYPE_NORMAL, status(20, 80));
        assertEquals(MeetingConnectionEvent.NET_WORK_TYPE_BAD, status(60, 40));

        // the meeting's config sets its own checkpoints
        MeetingContext meeting = new MeetingContext(new LoginRequest("1001", "key", "u102", null, null,
                false, false, false, false, null, false));
        MeetingContext.Companion.setMeetingContext(meeting);
        meeting.setMeetingConfig(GsonUtil.gsonToBean("{\"minCheckPointOfAudio\":0.02,\"maxCheckPointOfAudio\":0.3}", MeetingConfig.class));
        assertEquals(MeetingConnectionEvent.NET_WORK_TYPE_GOOD, status(1, 99));
        assertEquals(MeetingConnectionEvent.NET_WORK_TYPE_NORMAL, status(20, 80));
        assertEquals(MeetingConnectionEvent.NET_WORK_TYPE_BAD, status(40, 60));

        // a config that leaves them out keeps the defaults
        meeting.setMeetingConfig(GsonUtil.gsonToBean("{\"webRtcMode\":\"MESH\"}", MeetingConfig.class));
        assertEquals(MeetingConnectionEvent.NET_WORK_TYPE_GOOD, status(5, 95));
        assertEquals(MeetingConnectionEvent.NET_WORK_TYPE_NORMAL, status(20, 80));
    }

    private static int status(long lost, long received) {
        MeetingConnectionEvent event = new MeetingConnectionEvent();
        event.setPacketsLostDiff(lost);
        event.setPacketsReceivedDiff(received);
        return event.getNetWorkStatus();
    }
}
