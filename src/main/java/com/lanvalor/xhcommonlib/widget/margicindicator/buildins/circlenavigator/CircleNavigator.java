/*
 * Draws page dots for a pager: one stroked circle per page in a centred row, plus a filled circle
 * over the current page. Scroll callbacks store the page and the fraction of the way to the next
 * page. onDraw moves the fill between those two centres by that fraction. Count, colour, spacing
 * and radius come from setters.
 */
package com.lanvalor.xhcommonlib.widget.margicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lanvalor.xhcommonlib.widget.margicindicator.abs.IPagerNavigator;

/**
 * A row of circle outlines, one per page, centred; the current page's circle is filled and the
 * fill slides along while the pager scrolls.
 */
public class CircleNavigator extends View implements IPagerNavigator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int circleCount;
    private int circleColor = 0xff4178ff;
    private int circleSpacing;
    private int radius;
    private int position;
    private float offset;

    public CircleNavigator(Context context) {
        super(context);
        float dp = context.getResources().getDisplayMetrics().density;
        // Default radius 3dp and spacing 8dp, converted to pixels for this display.
        radius = (int) (3 * dp);
        circleSpacing = (int) (8 * dp);
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        invalidate();
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public void setCircleSpacing(int circleSpacing) {
        this.circleSpacing = circleSpacing;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A stroke-sized margin on each side keeps the outlines inside the view. Example: radius
        // 6, spacing 16, three circles: stroke 2, width 3*12 + 2*16 + 4 = 72, height 12 + 4 = 16.
        int stroke = Math.max(1, radius / 3);
        int width = circleCount * radius * 2 + Math.max(0, circleCount - 1) * circleSpacing + stroke * 2;
        int height = radius * 2 + stroke * 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float centerX(int index) {
        float total = circleCount * radius * 2 + Math.max(0, circleCount - 1) * circleSpacing;
        // Centres the row in the actual width: with width 72 and the example above the total is
        // 68, so start is 2 + 6 = 8 and the centres are 8, 36 and 64.
        float start = (getWidth() - total) / 2f + radius;
        return start + index * (radius * 2 + circleSpacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circleCount <= 0) {
            return;
        }
        float cy = getHeight() / 2f;
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, radius / 3f));
        for (int i = 0; i < circleCount; i++) {
            canvas.drawCircle(centerX(i), cy, radius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        // Clamps the page into range; on the last page next equals current, so the fill never
        // slides past the end. Example: position 1 with offset 0.5 puts the fill at 36 + (64 - 36)
        // * 0.5 = 50.
        int current = Math.min(Math.max(position, 0), circleCount - 1);
        int next = Math.min(current + 1, circleCount - 1);
        float cx = centerX(current) + (centerX(next) - centerX(current)) * offset;
        canvas.drawCircle(cx, cy, radius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        // Selection resets the fraction so the fill sits exactly on the page.
        this.offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
        // The setters only invalidate, so a new count changes the measured width only after
        // requestLayout here or in notifyDataSetChanged.
        requestLayout();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }
}
