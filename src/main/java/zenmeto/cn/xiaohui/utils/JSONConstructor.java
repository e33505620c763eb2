/*
 * Fluent builders for org.json objects and arrays that log JSONException through Log.e instead of
 * throwing it, so a chain of calls does not break on bad input. Each builder owns one mutable
 * JSONObject or JSONArray, which starts empty or from parsed text. build returns that same
 * instance rather than a copy, so later put calls on the builder still change an object that was
 * already handed out.
 */
package zenmeto.cn.xiaohui.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONConstructor {

    private static String TAG = "JSONConstructor";

    public static class Builder {
        private JSONObject json = new JSONObject();

        private Builder() {
        }

        private Builder(String jsonStr) {
            // Empty text gives an empty object. Text that fails to parse is logged and leaves the
            // empty object from the field initializer.
            if(TextUtils.isEmpty(jsonStr)) {
                json = new JSONObject();
            } else {
                try {
                    json = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }

        /**
         * A String argument picks this overload over the Serializable one. In Android's
         * JSONObject, a null value removes the key.
         */
        public Builder put(String key, String value) {

            try {
                json.put(key, value);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            return this;
        }

        /**
         * The value is stored as the given object and is not converted to a JSON structure.
         */
        public Builder put(String key, Serializable value) {

            try {
                json.put(key, value);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            return this;
        }

        public Builder remove(String key) {
            json.remove(key);
            return this;
        }

        /**
         * The int is kept as a JSON number.
         */
        public Builder put(String key, int value) {

            try {
                json.put(key, value);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            return this;
        }

        public Builder put(String key, JSONObject value) {

            try {
                json.put(key, value);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            return this;
        }

        public Builder put(String key, JSONArray value) {

            try {
                json.put(key, value);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            return this;
        }

        @NonNull
        public JSONObject build() {
        return json;
        }
    }

    public static Builder builder(String jsonStr) {
        return new Builder(jsonStr);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class ArrayBuilder {
        private JSONArray array = new JSONArray();

        private ArrayBuilder() {
        }

        private ArrayBuilder(String jsonStr) {
            // Blank text, as judged by StringUtils.isBlank, gives an empty array. A parse failure
            // is logged and leaves the array from the field initializer.
            if(StringUtils.isBlank(jsonStr)) {
                array = new JSONArray();
            } else {
                try {
                    array = new JSONArray(jsonStr);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }

        public ArrayBuilder put(String string) {
            // JSONArray.put appends, so elements keep call order and duplicates are kept.
            array.put(string);
            return this;
        }

        public ArrayBuilder put(JSONObject json) {
            array.put(json);
            return this;
        }

        public JSONArray build() {
            return array;
        }
    }

    public static ArrayBuilder arrayBuilder(String jsonStr) {
        return new ArrayBuilder(jsonStr);
    }

    public static ArrayBuilder arrayBuilder() {
        return new ArrayBuilder();
    }

    /**
     * Returns a fresh instance on every call, so callers can change it without affecting each
     * other.
     */
    public static JSONObject emptyJson() {
        return new JSONObject();
    }
}
