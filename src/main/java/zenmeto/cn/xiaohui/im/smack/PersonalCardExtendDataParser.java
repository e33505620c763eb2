/*
 * Wraps a personal card's JSON data in an extras object tagged as a card and returns it as a
 * string; callers share the single instance from getInstance.
 */
package zenmeto.cn.xiaohui.im.smack;

import com.lanvalor.xhcommonlib.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCardExtendDataParser {
    private static PersonalCardExtendDataParser instance=new PersonalCardExtendDataParser();
    private static String logTag=PersonalCardExtendDataParser.class.getSimpleName();
    /**
     * If a put throws, the exception is only logged and the keys already added are still returned,
     * so callers always get a string.
     */
    public String getMessageExtras(Long createTime,JSONObject jsonData) {
        JSONObject extraJsonData=new JSONObject();
        try {
            extraJsonData.put("create_time",createTime);
            extraJsonData.put("data-type","card");
            extraJsonData.put("data",jsonData);
        } catch (JSONException e) {
            Log.e(logTag,e.getMessage(),e);
        }
        return extraJsonData.toString();
    }
    public static PersonalCardExtendDataParser getInstance() {
        return instance;
    }
}
