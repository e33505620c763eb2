package zenmeto.cn.xiaohui.user.statistics.formater;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** x is the day of the week from Monday (0..6). */
public class ValueFormatterWeek extends ValueFormatter {
    static final String[] DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    @Override
    public String getFormattedValue(float value) {
        int index = (int) value;
        return index >= 0 && index < DAYS.length ? DAYS[index] : "";
    }
}
