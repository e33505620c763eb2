package zenmeto.cn.xiaohui.user.statistics.formater;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** x is the day of the given month from 0: shown as "3/1" for the first of March. */
public class ValueFormatterMonth extends ValueFormatter {
    private final int month;

    public ValueFormatterMonth(int month) {
        this.month = month;
    }

    @Override
    public String getFormattedValue(float value) {
        return month + "/" + ((int) value + 1);
    }
}
