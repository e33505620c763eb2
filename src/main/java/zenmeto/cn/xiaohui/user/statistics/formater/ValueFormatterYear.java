package zenmeto.cn.xiaohui.user.statistics.formater;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** x is the month of the year from 0: shown as "1月". */
public class ValueFormatterYear extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return ((int) value + 1) + "月";
    }
}
