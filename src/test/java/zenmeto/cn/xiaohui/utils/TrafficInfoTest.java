package zenmeto.cn.xiaohui.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.TrafficStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * An app's received, sent and total byte counts are the platform's per-uid counts on a device
 * without the per-uid proc stats files (as this host has none).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = TrafficInfoTest.CountedTrafficStats.class)
public class TrafficInfoTest {

    /** The platform's per-uid counters, with 1200 bytes received and 300 sent. */
    @Implements(TrafficStats.class)
    public static class CountedTrafficStats {
        @Implementation
        protected static long getUidRxBytes(int uid) {
            return 1200;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return 300;
        }
    }

    @Test
    public void thePlatformCountsAreKeptWithoutTheProcFiles() {
        int uid = android.os.Process.myUid();
        assertEquals(1200, TrafficInfo.trafficReceived(uid));
        assertEquals(300, TrafficInfo.trafficSent(uid));
        assertEquals(1500, TrafficInfo.trafficBilateral(uid));
    }
}
