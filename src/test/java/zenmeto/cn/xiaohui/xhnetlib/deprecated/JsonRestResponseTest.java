/*
 * Checks JsonRestResponse on literal JSON, with no server involved. Code and message come from
 * statusCode and resMsg when those are present, code 112 counts as success and 110 does not, and
 * empty JSON gives code -1. AbstractReqCallBackWithCommonBean, built with a TypeToken, turns the
 * data field into the typed value before calling callBack. A missing data field reaches callBack
 * as null.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.gson.XhExpose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.List;

/**
 * The reply rules every request callback rests on: the code and message read from any of their
 * alternative keys, which codes count as success, and the typed callbacks' parsing of the body.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonRestResponseTest {

    @Test
    public void codeAndMessageComeFromTheFirstKeyPresent() throws Exception {
        // description could also supply the message, but message() answers with resMsg, so resMsg
        // wins.
        JsonRestResponse r = new JsonRestResponse("{\"statusCode\":112,\"resMsg\":\"ok\",\"description\":\"later\"}");
        assertEquals(112, (int) r.code());
        assertEquals("ok", r.message());
        assertTrue(r.isSuccess());

        JsonRestResponse refused = new JsonRestResponse("{\"resCode\":110}");
        assertFalse(refused.isSuccess());
        // A reply with no message key gives an empty string, not null.
        assertEquals("", refused.message());
        assertEquals(-1, (int) new JsonRestResponse("{}").code());
    }

    /**
     * secret is marked XhExpose to show that such fields are left out.
     */
    public static class Item implements Serializable {
        String name;
        @XhExpose
        String secret;
    }

    @Test
    public void commonBeanCallbackHandsOnCodeMessageAndParsedData() throws Exception {
        JsonRestResponse r = new JsonRestResponse(
                "{\"code\":0,\"message\":\"done\",\"data\":[{\"name\":\"a\",\"secret\":\"s\"},{\"name\":\"b\"}]}");
        // Slots for code, message and data, filled by the anonymous callback.
        final Object[] got = new Object[3];
        // The anonymous TypeToken subclass keeps the generic List<Item> type, which erasure would
        // otherwise lose.
        new AbstractReqCallBackWithCommonBean<List<Item>>(new TypeToken<List<Item>>() {
        }) {
            @Override
            public void callBack(int code, String message, List<Item> data) {
                got[0] = code;
                got[1] = message;
                got[2] = data;
            }
        }.callback(r);
        assertEquals(0, got[0]);
        assertEquals("done", got[1]);
        @SuppressWarnings("unchecked")
        List<Item> items = (List<Item>) got[2];
        assertEquals(2, items.size());
        // The second item has no secret key and still parses.
        assertEquals("b", items.get(1).name);
        // fields marked XhExpose are left out of the JSON
        assertNull(items.get(0).secret);
    }

    @Test
    public void missingDataGivesNull() throws Exception {
        // Starts non-null, so a passing assertNull proves callBack ran with null data.
        final Object[] got = {"unset"};
        new AbstractReqCallBackWithCommonBean<Item>(new TypeToken<Item>() {
        }) {
            @Override
            public void callBack(int code, String message, Item data) {
                got[0] = data;
            }
        }.callback(new JsonRestResponse("{\"code\":0}"));
        assertNull(got[0]);
        // gsonString output for a fresh Item has no secret key.
        assertTrue(GsonUtil.gsonString(new Item()).indexOf("secret") < 0);
    }
}
