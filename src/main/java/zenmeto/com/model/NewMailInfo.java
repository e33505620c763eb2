/*
 * Holds one mail record as an outer id plus a serializable nested value, and exposes getters that
 * return a fallback when that value or a field is missing. Callers read sender, send time, subject
 * and id through these getters rather than touching value directly.
 */
package zenmeto.com.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @description： 新邮件 实体类
 */
public class NewMailInfo implements Serializable {
    public String id;
    public  EmailVal value;
    /**
     * Also Serializable, so an outer object holding a value can be serialized as a whole.
     */
    public static class EmailVal implements  Serializable
    {
        public  String id;
        public boolean replySign;
        public String sendFrom;
        public String receiveAddress;
        public String subject;
        public int type;
        public String content;
        public String contentText;
        public String copy;
        public String darkCopy;
        public boolean containAttach;
        public String sendTime;
        public String createTime;
        public String confId;
        public boolean typeNew;//是否是最新得一个邮件
        public boolean sign;
    }


    public String getSend()
    {
        return value ==null ? "" :value.sendFrom;
    }
    public long  getSendTime()
    {
        // A missing value or send time yields 0, the same result as a failed parse below.
        if (value ==null || value.sendTime == null)
        {
            return 0;
        }
        // Minute-precision pattern parsed in the default time zone. Trailing text after the
        // minutes, such as seconds, does not stop the parse and is ignored.
        SimpleDateFormat  sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
          Date  d =  sdf.parse(value.sendTime);
          if (d !=null) {
              return  d.getTime();
          }
          else
          {
              return  0;
          }
        } catch (ParseException e) {
            // Unparseable text is logged and mapped to 0, so callers cannot tell it from a missing
            // time.
            e.printStackTrace();
            return 0;
        }
    }

    public String getContentTxt()
    {
       // Returns the subject field, not content or contentText.
       return   value ==null ? "" : value.subject;
    }

    //获取发送邮件时间字符串
    public String getSendEmailStr() {
        if (value ==null)
        {
            return "2019-12-19 00:00";
        }
        // Covers both null and empty sendTime with the same fixed default string used above.
        return TextUtils.isEmpty(value.sendTime) ? "2019-12-19 00:00" : value.sendTime;
    }

    public String getEmailId() {
        return id;
    }

    public String getAccount() {
        // Always empty; no account is stored in this record.
        return "";
    }
}
