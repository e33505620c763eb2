/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): data sets drawn as bars of the
 * data's bar width, from zero to each entry's value; a highlighted bar is darkened. With fit bars
 * on, the first and last bars are kept whole inside the chart.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean fitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        invalidate();
    }

    @Override
    protected float xPadding() {
        return fitBars && data != null ? data.getBarWidth() / 2 : 0;
    }

    private void drawBar(Canvas canvas, Entry e) {
        float half = data.getBarWidth() / 2;
        float base = Math.max(0, yMin);
        canvas.drawRect(px(e.getX() - half), py(Math.max(e.getY(), base)), px(e.getX() + half), py(Math.min(e.getY(), base)), paint);
    }

    @Override
    protected void drawData(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            for (BarEntry e : set.getEntries()) {
                drawBar(canvas, e);
            }
            if (set.getValueTextSize() > 0) {
                textPaint.setColor(set.getValueTextColor());
                textPaint.setTextAlign(Paint.Align.CENTER);
                float size = textPaint.getTextSize();
                textPaint.setTextSize(dp(set.getValueTextSize()));
                for (BarEntry e : set.getEntries()) {
                    canvas.drawText(valueText(e.getY()), px(e.getX()), py(e.getY()) - dp(3), textPaint);
                }
                textPaint.setTextSize(size);
            }
        }
    }

    /**
     * The bar is darkened with a fixed translucent black, whatever the data set says. In
     * MPAndroidChart it is drawn in the set's highlight colour and highlight alpha.
     */
    @Override
    protected void drawHighlight(Canvas canvas, DataSet<? extends Entry> set, Entry entry) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x55000000);
        drawBar(canvas, entry);
    }
}
