/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout): tabs from a list of titles, drawn as joined
 * segments in an outlined bar, the current segment filled with the indicator colour.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

public class SegmentTabLayout extends TabStrip {

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(String[] titles) {
        setTitles(titles);
    }

    @Override
    protected int selectedTextColor() {
        return Color.WHITE;
    }

    @Override
    protected void drawIndicator(Canvas canvas, Rect tab) {
        // Fixed 4dp, unlike the library's configurable indicator corner radius.
        float radius = dp(4);
        canvas.drawRoundRect(new RectF(tab), radius, radius, indicatorPaint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setStrokeWidth(dp(1));
        float radius = dp(4);
        float half = dp(1) / 2f;
        // Fixed 1dp outline in the indicator colour; the library has separate bar stroke settings.
        canvas.drawRoundRect(new RectF(half, half, getWidth() - half, getHeight() - half), radius, radius, indicatorPaint);
        indicatorPaint.setStyle(Paint.Style.FILL);
    }
}
