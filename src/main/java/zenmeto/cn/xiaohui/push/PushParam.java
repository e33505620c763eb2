/*
 * Static helpers that read push-payload fields out of four carriers: a Map, a Bundle, the query
 * parameters of an Intent's data URI, and a JSONObject. The keys are short; "T" and "rd" fall back
 * to older long key names when the short key is unusable. The string fields d, t, rt and v come
 * back as "" when absent. route can come back null. The int fields T and c default to 0 when
 * missing or not numeric. The Intent variants read only the data URI, never the extras, and most
 * of them return the empty default when there is no URI.
 */
package zenmeto.cn.xiaohui.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushParam {
    /**
     * 业务类型
     */
    public static final String TYPE_KEY = "T";
    /**
     * Read only after "T" is missing or not a number.
     */
    @Deprecated
    public static final String LEGACY_BUSINESS_TYPE_KEY = "zenmeto_business_type";
    /**
     * 业务id
     */
    public static final String REF_ID_KEY = "rd";
    /**
     * Read only when "rd" is absent, or when a JSON "rd" cannot be read as a string.
     */
    @Deprecated
    public static final String LEGACY_BUSINESS_REF_ID_KEY = "zenmeto_business_ref_id";
    /**
     * Chat server id, parsed as an int by the getChatServerId helpers.
     */
    public static final String CHAT_SERVER_ID_KEY = "c";
    public static final String ROUTE_KEY = "route";
    public static final String MESSAGE_KEY = "message";
    public static final String PARAM_D_KEY = "d";

    public static final String PARAM_T_KEY = "t";

    public static final String PARAM_RT_KEY = "rt";

    public static final String PARAM_V_KEY = "v";

    private static final String LOG_TAG = "PushParam";

    /**
     * Returns null when neither "rd" nor the legacy key is present.
     */
    public static String getRefId(Map<String, String> map) {
        String ref_id = map.get(REF_ID_KEY);
        if (ref_id == null) {
            ref_id = map.get(LEGACY_BUSINESS_REF_ID_KEY);
        }
        return ref_id;
    }

    public static String getRefId(Bundle bundle) {
        String ref_id = bundle.getString(REF_ID_KEY);
        if (ref_id == null) {
            ref_id = bundle.getString(LEGACY_BUSINESS_REF_ID_KEY);
        }
        return ref_id;
    }

    /**
     * Missing "d" becomes "" so callers never receive null from this helper.
     */
    public static String getParamD(Bundle bundle) {
        String param_d = bundle.getString(PARAM_D_KEY);
        if (param_d == null) {
            return "";
        }
        return param_d;
    }

    public static String getParamD(Map<String, String> map) {
        String param_d = map.get(PARAM_D_KEY);
        if (param_d == null) {
            return "";
        }
        return param_d;
    }

    /**
     * Returns "" both when the Intent has no data URI and when the URI lacks a "d" query
     * parameter.
     */
    public static String getParamD(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            Log.e(LOG_TAG, "get refId failed");
            return "";
        }
        String param_d = uri.getQueryParameter(PARAM_D_KEY);
        if (param_d == null) {
            return "";
        }
        return param_d;
    }

    public static String getParamD(JSONObject jsonObject) {
        String param_d = "";
        try {
            // getString throws when the key is missing, which leaves the "" default. A non-string
            // value is converted, so a numeric 5 comes back as "5".
            param_d = jsonObject.getString(PARAM_D_KEY);
        } catch (JSONException e) {
        }
        return param_d;
    }

    /**
     * Unlike the Map and Bundle versions, this one never yields null for absent keys: optString
     * returns "" when the legacy key is missing too.
     */
    public static String getRefId(JSONObject jsonObject) {
        String ref_id = null;
        try {

            ref_id = jsonObject.getString(REF_ID_KEY);
        } catch (JSONException e) {
            ref_id = jsonObject.optString(LEGACY_BUSINESS_REF_ID_KEY);
        }
        return ref_id;
    }

    /**
     * Gives "" when there is no data URI, but null when the URI carries neither "rd" nor the
     * legacy key.
     */
    public static String getRefId(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            Log.e(LOG_TAG, "get refId failed");
            return "";
        }
        String ref_id = uri.getQueryParameter(REF_ID_KEY);
        if (ref_id == null) {
            ref_id = uri.getQueryParameter(LEGACY_BUSINESS_REF_ID_KEY);
        }

        return ref_id;
    }

    /**
     * route has no legacy key; an absent entry gives null.
     */
    public static String getRoute(Map<String, String> map) {
        String route = null;
        try {
            route = map.get(ROUTE_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return route;
    }

    /**
     * Null both for a missing data URI and for a URI without a route parameter.
     */
    public static String getRoute(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            Log.e(LOG_TAG, "get route failed");
            return null;
        }
        String route = null;
        try {
            route = uri.getQueryParameter(ROUTE_KEY);
        } catch (Exception e) {

        }
        return route;
    }

    public static String getRoute(Bundle bundle) {
        String route = null;

        try {
            route = bundle.getString(ROUTE_KEY);
        } catch (Exception e) {

        }
        return route;
    }

    /**
     * A missing route key makes getString throw, which turns into a null result.
     */
    public static String getRoute(JSONObject jsonObject) {
        String route;
        try {
            route = jsonObject.getString(ROUTE_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            return null;
        }
        return route;
    }

    /**
     * Integer.valueOf(null) throws NumberFormatException, so a missing T key also falls through to
     * the legacy key. Example: {"T":"x", "zenmeto_business_type":"12"} gives 12. Both missing or
     * non-numeric gives 0.
     */
    public static int getType(Map<String, String> map) {
        int type;
        try {
            type = Integer.valueOf(map.get(TYPE_KEY));
        } catch (NumberFormatException e1) {
            try {
                type = Integer.valueOf(map.get(LEGACY_BUSINESS_TYPE_KEY));
            } catch (NumberFormatException e2) {
                type = 0;
                Log.e(LOG_TAG, "get type failed");
            }
        }
        return type;
    }

    /**
     * Same two-step fallback as the Map version. Example: a Bundle with only the legacy key set to
     * "3" gives 3.
     */
    public static int getType(Bundle bundle) {
        int type;
        try {
            type = Integer.valueOf(bundle.getString(TYPE_KEY));
        } catch (NumberFormatException e1) {
            try {
                type = Integer.valueOf(bundle.getString(LEGACY_BUSINESS_TYPE_KEY));
            } catch (NumberFormatException e2) {
                type = 0;
                Log.e(LOG_TAG, "get type failed");
            }
        }
        return type;
    }

    public static int getType(JSONObject jsonObject) {
        int type;
        try {
            // getInt accepts a number or a numeric string, so {"T":"12"} gives 12. A missing or
            // non-numeric "T" throws and moves on to the legacy key.
            type = jsonObject.getInt(TYPE_KEY);
        } catch (JSONException e2) {
            // optInt gives 0 when the legacy key is absent or not numeric. Example:
            // {"zenmeto_business_type":7} gives 7.
            type = jsonObject.optInt(LEGACY_BUSINESS_TYPE_KEY);
        }
        return type;
    }

    public static int getType(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            Log.e(LOG_TAG, "get type failed");
            return 0;
        }
        int type;
        try {
            String typeString = uri.getQueryParameter(TYPE_KEY);
            // parseInt(null) throws NumberFormatException, so a URI without "T" also falls back to
            // the legacy parameter.
            type = Integer.parseInt(typeString);
        } catch (NumberFormatException e1) {
            String ref_id = uri.getQueryParameter(LEGACY_BUSINESS_TYPE_KEY);
            try {
                type = Integer.valueOf(ref_id);
            } catch (NumberFormatException e2) {
                type = 0;
                Log.e(LOG_TAG, "get type failed", e2);
            }
        }

        return type;
    }

    public static int getChatServerId(Map<String, String> map) {
        int chatServerId;
        try {
            String chatServerIdText = map.get(CHAT_SERVER_ID_KEY);
            // A missing "c" makes Integer.valueOf(null) throw, so absent and non-numeric values
            // both give 0 and a log entry.
            chatServerId = Integer.valueOf(chatServerIdText);
        } catch (NumberFormatException e) {
            chatServerId = 0;
            Log.e(LOG_TAG, "getChatServerId failed", e);
        }
        return chatServerId;
    }

    public static int getChatServerId(Bundle bundle) {
        int chatServerId;
        try {
            String chatServerIdText = bundle.getString(CHAT_SERVER_ID_KEY);
            chatServerId = Integer.valueOf(chatServerIdText);
        } catch (NumberFormatException e) {
            chatServerId = 0;
            Log.e(LOG_TAG, "getChatServerId failed", e);
        }
        return chatServerId;
    }

    public static int getChatServerId(JSONObject jsonObject) {
        int chatServerId;
        try {
            // getInt throws for a missing or non-numeric "c"; that case gives 0.
            chatServerId = jsonObject.getInt(CHAT_SERVER_ID_KEY);
        } catch (JSONException e) {
            chatServerId = 0;
            Log.e(LOG_TAG, "getChatServerId failed", e);
        }
        return chatServerId;
    }

    public static int getChatServerId(Intent intent) {
        int chatServerId;
        Uri uri = intent.getData();
        if (uri == null) {
            Log.e(LOG_TAG, "getChatServerId failed");
            return 0;
        }
        try {
            String chatServerIdText = uri.getQueryParameter(CHAT_SERVER_ID_KEY);
            // Example: a URI with the query "c=5" gives 5; no "c" parameter gives 0.
            chatServerId = Integer.parseInt(chatServerIdText);
        } catch (NumberFormatException e) {
            chatServerId = 0;
            Log.e(LOG_TAG, "getChatServerId failed", e);
        }
        return chatServerId;
    }

    /**
     * Only the data URI is consulted. Without a URI the result is "", but a URI with no "message"
     * parameter gives null.
     */
    public static String getMessage(Intent intent) {
        Uri uri = intent.getData();
        Bundle bundlemsg = intent.getExtras();
        if (uri == null) {
            Log.e(LOG_TAG, "getmessage failed");
            return "";
        }
        try {
            return uri.getQueryParameter(MESSAGE_KEY);
        } catch (Exception e) {
            Log.e(LOG_TAG, "getmessage failed", e);
            return "";
        }
    }

    /**
     * Lowercase "t" is a different key from the type key "T"; keys are case-sensitive, so the two
     * never mix.
     */
    public static String getParamT(Bundle bundle) {
        String param_t = bundle.getString(PARAM_T_KEY);
        if (param_t == null) {
            return "";
        }
        return param_t;
    }

    public static String getParamT(Map<String, String> map) {
        String param_t = map.get(PARAM_T_KEY);
        if (param_t == null) {
            return "";
        }
        return param_t;
    }

    public static String getParamT(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            Log.e(LOG_TAG, "get refId failed");
            return "";
        }
        String param_t = uri.getQueryParameter(PARAM_T_KEY);
        if (param_t == null) {
            return "";
        }
        return param_t;
    }

    public static String getParamT(JSONObject jsonObject) {
        String param_t = "";
        try {
            // Any failure to read "t" leaves the "" default.
            param_t = jsonObject.getString(PARAM_T_KEY);
        } catch (JSONException e) {
        }
        return param_t;
    }

    /**
     * Missing "rt" gives "" rather than null.
     */
    public static String getParamRT(Bundle bundle) {
        String param = bundle.getString(PARAM_RT_KEY);
        if (param == null) {
            return "";
        }
        return param;
    }

    public static String getParamRT(Map<String, String> map) {
        String param = map.get(PARAM_RT_KEY);
        if (param == null) {
            return "";
        }
        return param;
    }

    public static String getParamRT(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            Log.e(LOG_TAG, "get refId failed");
            return "";
        }
        String param = uri.getQueryParameter(PARAM_RT_KEY);
        if (param == null) {
            return "";
        }
        return param;
    }

    /**
     * A missing "rt" is swallowed and gives "".
     */
    public static String getParamRT(JSONObject jsonObject) {
        String param = "";
        try {
            param = jsonObject.getString(PARAM_RT_KEY);
        } catch (JSONException e) {
        }
        return param;
    }

    public static String getParamV(Bundle bundle) {
        String param_v = bundle.getString(PARAM_V_KEY);
        if (param_v == null) {
            return "";
        }
        return param_v;
    }

    public static String getParamV(Map<String, String> map) {
        String param_v = map.get(PARAM_V_KEY);
        if (param_v == null) {
            return "";
        }
        return param_v;
    }

    /**
     * Returns "" when there is no data URI or no "v" parameter.
     */
    public static String getParamV(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            Log.e(LOG_TAG, "get refId failed");
            return "";
        }
        String param_v = uri.getQueryParameter(PARAM_V_KEY);
        if (param_v == null) {
            return "";
        }
        return param_v;
    }

    public static String getParamV(JSONObject jsonObject) {
        String param_v = "";
        try {
            param_v = jsonObject.getString(PARAM_V_KEY);
        } catch (JSONException e) {
        }
        return param_v;
    }
}
