package zenmeto.cn.xiaohui.user.statistics.markerview;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import zenmeto.cn.xiaohui.user.R;
import zenmeto.cn.xiaohui.user.statistics.formater.ValueFormatterDate;
import zenmeto.cn.xiaohui.user.statistics.formater.ValueFormatterMonth;
import zenmeto.cn.xiaohui.user.statistics.formater.ValueFormatterWeek;
import zenmeto.cn.xiaohui.user.statistics.formater.ValueFormatterYear;

/**
 * Shows the period and message count of the touched bar. The x axis type says what a bar is:
 * 1 an hour of the day, 2 a day of the week, 3 a day of the month set by setMonth, 4 a month.
 * A padding bar (count -1) shows only its period.
 */
public class MarkerViewMessageTotal extends MarkerView {
    private final TextView textView;
    private int xAxisType = 1;
    private int month = 1;
    private MPPointF offsetPoint;

    public MarkerViewMessageTotal(Context context, int layoutResource) {
        super(context, layoutResource);
        textView = findViewById(R.id.text);
    }

    public void setxAxisType(int xAxisType) {
        this.xAxisType = xAxisType;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        ValueFormatter formatter;
        switch (xAxisType) {
            case 2:
                formatter = new ValueFormatterWeek();
                break;
            case 3:
                formatter = new ValueFormatterMonth(month);
                break;
            case 4:
                formatter = new ValueFormatterYear();
                break;
            default:
                formatter = new ValueFormatterDate();
                break;
        }
        String text = formatter.getFormattedValue(e.getX());
        if (e.getY() >= 0) {
            text += "\n消息：" + (int) e.getY();
        }
        textView.setText(text);
        offsetPoint = new MPPointF(-(getWidth() / 2), -(getHeight() + 10));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return offsetPoint;
    }
}
