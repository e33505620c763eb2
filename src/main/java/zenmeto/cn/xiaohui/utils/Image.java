/*
 * Value object pairing an image file path with a last-modified time kept as text. The time is
 * converted to a Date on demand, and the pair is written to or read from a one-line record.
 */
package zenmeto.cn.xiaohui.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Image {
    private static final String TAG = Image.class.getName();
    private String lastModifiedTime;

    private String filePath;

    public Image(String filePath, String lastModifiedTime) {
        this.filePath = filePath;
        this.lastModifiedTime = lastModifiedTime;
    }

    public String getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(String lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * Returns null rather than throwing when no time is set. Otherwise the text goes through
     * string2Date.
     */
    public Date getLastModifiedDate() throws ParseException {
        Date date = null;
        if(!TextUtils.isEmpty(lastModifiedTime)) {
            date = string2Date(lastModifiedTime);
        }
        return date;
    }

    public static Date string2Date(String string) throws ParseException {
        // Date.parse returns epoch milliseconds for the text, and the formats it accepts decide
        // which strings work.
        long time = Date.parse(string);
        return new Date(time);
    }


    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String toJson() {
            return "{lastModifiedTime='" + lastModifiedTime + "', filePath='" + filePath + "'}";
    }

    public static Image fromJson(String record) throws JSONException {
        JSONObject jsonObject = new JSONObject(record);
        // optString keeps a missing key from throwing, so an absent field yields its default text
        // rather than an error.
        String lastModifiedTime = jsonObject.optString("lastModifiedTime");
        String filePath = jsonObject.optString("filePath");
        return new Image(filePath, lastModifiedTime);
    }

}
