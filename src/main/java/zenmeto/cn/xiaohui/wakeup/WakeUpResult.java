package zenmeto.cn.xiaohui.wakeup;

import org.json.JSONObject;

/**
 * A wake-up result as the speech engine reports it in JSON: the word heard, or an error code.
 */
public class WakeUpResult {
    private String word;
    private int errorCode;

    public static WakeUpResult parseJson(String json) {
        WakeUpResult result = new WakeUpResult();
        try {
            JSONObject obj = new JSONObject(json);
            result.word = obj.optString("word");
            result.errorCode = obj.optInt("errorCode");
        } catch (org.json.JSONException e) {
            result.errorCode = -1;
        }
        return result;
    }

    public String getWord() {
        return word;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
