package zenmeto.cn.xiaohui.system.serverversion;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A server version against a feature's threshold, part by part: newer versions pass, older ones
 * do not, whatever the number of digits in each part.
 */
public class ServerVersionUtilsTest {

    @Test
    public void versionsCompareWithTheThresholdPartByPart() {
        float threshold = ServerVersion.V3_39_1.getVersion();
        assertTrue(ServerVersionUtils.Companion.isSeverSupportVersion("4.0", threshold));
        assertTrue(ServerVersionUtils.Companion.isSeverSupportVersion("3.39.12", threshold));
        assertFalse(ServerVersionUtils.Companion.isSeverSupportVersion("3.38.12", threshold));
    }
}
