package zenmeto.cn.xiaohui.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashSet;

import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * The panel ids already seen: a new style code, applied as the main screen applies it (old ids
 * removed, code written, the style's ids written), holds only that style's ids; removed ids are no
 * longer seen; another user who signs in on the same device sees none of the first user's ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ChameleonPanelIdCacheTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    @Test
    public void idsStayWithTheirStyleAndUser() throws Exception {
        ChameleonPanelIdCacheManager cache = ChameleonPanelIdCacheManager.INSTANCE;
        CloudTestServer.signIn();
        cache.writeCurrentStyleCode("A");
        cache.writeIdToCache(11L);
        cache.removeAllIdsFromCache();
        assertFalse("removed ids are gone", cache.containsId(11L));
        cache.writeCurrentStyleCode("B");
        cache.writeIdsToCache(new HashSet<>(Collections.singleton(22L)));
        assertEquals(Collections.singleton(22L), new HashSet<>(cache.readIdsFromCache()));

        CloudTestServer.signIn("13800000001");
        assertFalse("Bob has seen no panel", cache.containsId(22L));
    }
}
