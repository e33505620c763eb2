/*
 * Draws a rounded bar at the bottom of the view, placed among the titles' bounds by the pager's
 * scroll state. onPositionDataProvide supplies the titles' rectangles, and onPageScrolled and
 * onPageSelected update the current index and fraction. Each of these calls invalidates the view,
 * so onDraw recomputes the bar by linear interpolation between the current title and the next one.
 */
package com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A line under the current title that slides along as the pager scrolls. Its width is the title's
 * (MODE_MATCH_EDGE), the title text's (MODE_WRAP_CONTENT) or lineWidth (MODE_EXACTLY), centred
 * under the title.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    /**
     * Title bounds in this view's x coordinates, as handed over; while empty, nothing is drawn.
     */
    private List<Rect> titles = new ArrayList<>();
    private int mode = MODE_MATCH_EDGE;
    private float lineWidth;
    private float lineHeight;
    /**
     * position is the left page of the scroll, and offset is its fraction from 0 to 1 towards the
     * next page.
     */
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        // Default thickness is 3 dp converted to pixels.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The line's colour (the first one given).
     */
    public void setColors(Integer... colors) {
        // Only the first colour is used; with none given, the colour stays and the view just
        // redraws.
        if (colors != null && colors.length > 0) {
            paint.setColor(colors[0]);
        }
        invalidate();
    }

    /**
     * MODE_EXACTLY uses lineWidth; every other mode takes the full width of the title's bounds.
     */
    private float width(Rect title) {
        if (mode == MODE_EXACTLY) {
            return lineWidth;
        }
        return title.width();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.isEmpty()) {
            return;
        }
        // Clamping keeps an out-of-range position from indexing outside the list; at the last
        // title next equals current, so the bar stays there.
        int current = Math.min(Math.max(position, 0), titles.size() - 1);
        int next = Math.min(current + 1, titles.size() - 1);
        Rect a = titles.get(current);
        Rect b = titles.get(next);
        float centerA = a.exactCenterX();
        float centerB = b.exactCenterX();
        // Centre and width move linearly: with centres 100 and 200, widths 80 and 120 and offset
        // 0.25, the centre is 125 and the width 90, so the bar runs from 80 to 170.
        float center = centerA + (centerB - centerA) * offset;
        float w = width(a) + (width(b) - width(a)) * offset;
        line.set(center - w / 2, getHeight() - lineHeight, center + w / 2, getHeight());
        // The bar sits flush with the view's bottom, and a corner radius of half its height rounds
        // its ends.
        canvas.drawRoundRect(line, lineHeight / 2, lineHeight / 2, paint);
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
        // Selection snaps the bar to that title with no fraction.
        this.offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        titles = titleBounds;
        invalidate();
    }
}
