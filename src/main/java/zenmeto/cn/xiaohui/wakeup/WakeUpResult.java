package zenmeto.cn.xiaohui.wakeup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wake-up result as the speech engine reports it in JSON: the word heard, or an error code
 * and its description.
 */
public class WakeUpResult {
    private String word;
    private int errorCode;
    private String errorDesc;

    public static WakeUpResult parseJson(String json) {
        WakeUpResult result = new WakeUpResult();
        try {
            JSONObject obj = new JSONObject(json);
            result.word = obj.optString("word");
            result.errorCode = obj.optInt("errorCode");
            result.errorDesc = obj.optString("errorDesc");
        } catch (JSONException e) {
            result.errorCode = -1;
            result.errorDesc = e.getMessage();
        }
        return result;
    }

    public boolean hasError() {
        return errorCode != 0;
    }

    public String getWord() {
        return word;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
