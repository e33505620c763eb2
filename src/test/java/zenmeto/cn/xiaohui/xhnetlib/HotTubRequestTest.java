/*
 * Sends requests through HotTubRestRequest to a StandInProcess server that knows one enterprise,
 * given as Acme:acme. Each test builds a GET with one parameter and callbacks that store the reply
 * in an AtomicReference. It then pumps the main looper until a reply lands or 10 s pass. Looking
 * up acme must succeed and return company_name Acme, while an unknown name must come back as a
 * failed reply. Before each test, the request layer is set up with the Robolectric application.
 */
package zenmeto.cn.xiaohui.xhnetlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanvalor.xhcommonlib.utils.Cxt;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.route.IChatServerApi;
import zenmeto.cn.xiaohui.xhnetlib.route.NetReqInitHelp;

/**
 * The request layer every screen uses (JsonRestRequest through HotTubRestRequest) against the server
 * stand-in: the enterprise directory lookup, its reply parsed by JsonRestResponse, and
 * the failure path of an unknown enterprise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotTubRequestTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // No user is given; only the enterprise directory is exercised.
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme");
    }

    @Before
    public void initRequests() {
        Cxt.set(RuntimeEnvironment.getApplication());
        zenmeto.cn.xiaohui.main.SignedIn.deviceWithMemoryToSpare();
        // All three API bases are empty strings, yet the lookups below reach the server, so the
        // directory request does not build its URL from them.
        NetReqInitHelp.getInstance().init(RuntimeEnvironment.getApplication(), "3.48.0223", "3.0.0", new IChatServerApi() {
            @Override
            public String getCurrentChatServerApi() {
                return "";
            }

            @Override
            public String getCurrentCacheServerApi() {
                return "";
            }

            @Override
            public String getSpaceServerApi() {
                return "";
            }
        });
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Checks every 20 ms for at most 10 s and idles the main looper each round, so callbacks
     * posted there run. On timeout it returns null, which the tests catch with assertNotNull.
     */
    private JsonRestResponse await(AtomicReference<JsonRestResponse> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void enterpriseLookupReachesTheDirectoryAndParsesTheReply() throws Exception {
        AtomicReference<JsonRestResponse> success = new AtomicReference<>();
        AtomicReference<JsonRestResponse> failure = new AtomicReference<>();
        HotTubRestRequest.build().url("/hottub/chatserver/get").param("company_name", "acme")
                .success(success::set).fail(failure::set).get();

        JsonRestResponse reply = await(success);
        // The message includes any failure reply, to tell a timeout from a refused lookup.
        assertNotNull("no reply; failure: " + failure.get(), reply);
        assertTrue(reply.isSuccess());
        // The lower-case acme was asked for, and the reply carries the name Acme.
        assertEquals("Acme", reply.optString("company_name"));
    }

    @Test
    public void unknownEnterpriseComesBackAsAFailedReply() throws Exception {
        AtomicReference<JsonRestResponse> any = new AtomicReference<>();
        // Both callbacks write the same reference, so either path ends the wait; isSuccess then
        // tells which path ran.
        HotTubRestRequest.build().url("/hottub/chatserver/get").param("company_name", "nobody-here")
                .success(any::set).fail(any::set).get();

        JsonRestResponse reply = await(any);
        assertNotNull(reply);
        assertFalse(reply.isSuccess());
    }
}
