package zenmeto.cn.xiaohui.user.statistics.formater;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** x is the hour of the day (0..23): shown as "08:00". */
public class ValueFormatterDate extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return String.format(java.util.Locale.ROOT, "%02d:00", (int) value);
    }
}
