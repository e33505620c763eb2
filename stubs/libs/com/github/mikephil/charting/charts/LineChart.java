/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): data sets drawn as lines through
 * their points, filled below with the set's drawable (or a tint of its colour) when asked; a
 * highlighted point gets a vertical line.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) continue;
            Path line = new Path();
            for (int i = 0; i < entries.size(); i++) {
                float x = px(entries.get(i).getX());
                float y = py(entries.get(i).getY());
                if (i == 0) line.moveTo(x, y);
                else line.lineTo(x, y);
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(px(entries.get(entries.size() - 1).getX()), content.bottom);
                fill.lineTo(px(entries.get(0).getX()), content.bottom);
                fill.close();
                if (set.getFillDrawable() != null) {
                    int saved = canvas.save();
                    canvas.clipPath(fill);
                    set.getFillDrawable().setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                    set.getFillDrawable().draw(canvas);
                    canvas.restoreToCount(saved);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    // The fill alpha matches MPAndroidChart's default, but the fill colour comes
                    // from the line. In the library the fill colour is a separate setting with its
                    // own default.
                    paint.setColor((set.getColor() & 0x00FFFFFF) | 0x55000000);
                    canvas.drawPath(fill, paint);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1.5f));
            paint.setColor(set.getColor());
            canvas.drawPath(line, paint);
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : entries) {
                canvas.drawCircle(px(e.getX()), py(e.getY()), dp(2.5f), paint);
            }
            if (set.getValueTextSize() > 0) {
                textPaint.setColor(set.getValueTextColor());
                textPaint.setTextAlign(Paint.Align.CENTER);
                float size = textPaint.getTextSize();
                textPaint.setTextSize(dp(set.getValueTextSize()));
                for (Entry e : entries) {
                    canvas.drawText(valueText(e.getY()), px(e.getX()), py(e.getY()) - dp(5), textPaint);
                }
                textPaint.setTextSize(size);
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas, DataSet<? extends Entry> set, Entry entry) {
        // Only a vertical line in fixed grey is drawn. MPAndroidChart by default draws both a
        // vertical and a horizontal line, in the set's highlight colour.
        if (set instanceof LineDataSet && ((LineDataSet) set).isDrawHighlightIndicators()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(0xFFBBBBBB);
            float x = px(entry.getX());
            canvas.drawLine(x, content.top, x, content.bottom, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
