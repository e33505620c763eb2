package zenmeto.cn.xiaohui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarUtil {
    /** Today's date as "yyyy-MM-dd". */
    public static String getTodayInString() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }
}
