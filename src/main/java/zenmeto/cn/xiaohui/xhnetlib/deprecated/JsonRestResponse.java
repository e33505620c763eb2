/*
 * Wraps a JSON response body as a JSONObject and reads the business code and message from
 * whichever of several alternative keys is present.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRestResponse extends JSONObject {

    // 业务回包的code和msg获取
    private final static String[] CODE_KEYS = {
            "code",
            "statusCode",
            "resCode"
    };
    private final static String[] MESSAGE_KEYS = {
            "message",
            "resMessage",
            "resMsg",
            "description"
    };
    public static final int CODE_110 = 110;
    public static final int CODE_112_SUCCESS = 112;
    public static final int CODE_200_SUCCESS = 200;
    public static final int CODE_119 = 119;
    public static final int CODE_ZERO_SUCCESS =0;
    public static final String LOCALIZED_NOTICE_TEXT = "你的账号已在别处登录或登录信息已失效，请重新登录";
    public static final int HTTP_UNAUTHORIZED = 401;

    /**
     * Raw text; null for responses built from a status and message.
     */
    private String body;

    /**
     * Builds a local response whose code() and message() return the given values through the first
     * key of each list.
     */
    public JsonRestResponse(int status, String message) {
        super();
        try {
            put(CODE_KEYS[0], status);
            put(MESSAGE_KEYS[0], message);
        } catch (Exception e) {
            Log.e("request", "creating JSONObject error!", e);
        }
    }

    /**
     * Throws JSONException unless the body is a JSON object.
     */
    public JsonRestResponse(String body) throws JSONException {
        super(body);
        this.body = body;
    }


    /**
     * Returns the first value that is not -1, or -1 if none. For example, {"resCode":200} skips
     * the missing "code" and "statusCode" and yields 200. A stored -1 counts as absent.
     */
    public Integer code() {
        int v = -1;
        for (String key : CODE_KEYS) {
            v = optInt(key, -1);
            if (v != -1) {
                break;
            }
        }
        return v;
    }

    /**
     * First non-empty message in key order, or an empty string.
     */
    public String message() {
        String v = "";
        for (String key : MESSAGE_KEYS) {
            v = optString(key, "");
            if (!TextUtils.isEmpty(v)) {
                break;
            }
        }
        return v;
    }

    /**
     * Only 0, 200 and 112 count as success. A response with no code key gives -1 and fails.
     */
    public boolean isSuccess() {
        int code = code();
        return code == CODE_ZERO_SUCCESS || code == CODE_200_SUCCESS || code == CODE_112_SUCCESS;
    }

    public String getBody() {
        return body;
    }
}
