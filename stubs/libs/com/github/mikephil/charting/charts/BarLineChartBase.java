/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): a chart with an x axis, left and
 * right y axes and a legend. It lays out the plot area from its labels, scales the data into it
 * (fixed axis bounds win over the data's own), draws axes, grid and labels, and lets the subclass
 * draw the series. A touch highlights the nearest entry, reports it, and draws the marker there.
 * There is no zoom, so setScaleEnabled has nothing to switch.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    protected final RectF content = new RectF();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected T data;
    protected Highlight highlight;
    private MarkerView marker;
    private OnChartValueSelectedListener selectedListener;
    private String noDataText = "No chart data available.";
    private boolean scaleEnabled = true;
    protected float xMin;
    protected float xMax;
    protected float yMin;
    protected float yMax;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        highlight = null;
        notifyDataSetChanged();
    }

    /**
     * Here this only redraws. In MPAndroidChart it recomputes axis ranges and offsets from the
     * data and does not redraw by itself, so code written for the library also calls invalidate().
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    /** Highlights h (null clears it) without telling the listener. */
    public void highlightValue(Highlight h) {
        highlight = h;
        invalidate();
    }

    /** Room, in x units, left on each side of the data. */
    protected float xPadding() {
        return 0;
    }

    protected abstract void drawData(Canvas canvas);

    protected abstract void drawHighlight(Canvas canvas, DataSet<? extends Entry> set, Entry entry);

    /** A value drawn over its point: whole numbers without a fraction. */
    protected static String valueText(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.valueOf(value);
    }

    protected float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    protected float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    /**
     * Only one y axis sets the bounds and gets labels and a grid: the left one when it is enabled
     * or when both are off. MPAndroidChart computes and draws every enabled y axis, each with its
     * own range.
     */
    private YAxis valueAxis() {
        return axisLeft.isEnabled() || !axisRight.isEnabled() ? axisLeft : axisRight;
    }

    /** Works out the data's bounds; false when there is nothing to draw. */
    private boolean computeBounds() {
        float[] b = data == null ? null : data.bounds();
        if (b == null) {
            return false;
        }
        xMin = b[0] - xPadding();
        xMax = b[1] + xPadding();
        if (xMax <= xMin) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        YAxis axis = valueAxis();
        yMin = axis.getAxisMinimum() != null ? axis.getAxisMinimum() : Math.min(0, b[2]) - axis.getSpaceMin();
        // MPAndroidChart's YAxis by default adds ten percent of the range above and below the
        // data. Here only spaceMin is added, and only at the bottom, so the highest value sits on
        // the plot's top edge.
        yMax = axis.getAxisMaximum() != null ? axis.getAxisMaximum() : b[3];
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!computeBounds()) {
            textPaint.setColor(0xFFF7BD33);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        YAxis yAxis = valueAxis();
        int count = yAxis.getLabelCount();
        String[] yLabels = new String[count];
        float labelWidth = 0;
        for (int i = 0; i < count; i++) {
            // Labels sit at count evenly spaced values from yMin to yMax whether or not
            // forceLabels is set. MPAndroidChart uses that spacing only when forced and otherwise
            // rounds the step to a tidy interval.
            yLabels[i] = yAxis.label(yMin + i * (yMax - yMin) / (count - 1));
            labelWidth = Math.max(labelWidth, textPaint.measureText(yLabels[i]));
        }
        float textHeight = textPaint.getFontSpacing();
        float legendHeight = legend.isEnabled() ? textHeight + dp(legend.getYOffset()) + dp(4) : 0;
        boolean legendTop = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        content.set(getPaddingLeft() + (axisLeft.isEnabled() ? labelWidth + dp(6) : dp(8)),
                getPaddingTop() + dp(8) + (legendTop ? legendHeight : 0),
                getWidth() - getPaddingRight() - (axisRight.isEnabled() ? labelWidth + dp(6) : dp(8)),
                getHeight() - getPaddingBottom() - textHeight - dp(6) - (legendTop ? 0 : legendHeight));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        paint.setStrokeWidth(dp(0.7f));
        if (yAxis.isEnabled()) {
            textPaint.setColor(yAxis.getTextColor());
            textPaint.setTextAlign(yAxis == axisLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float labelX = yAxis == axisLeft ? content.left - dp(4) : content.right + dp(4);
            for (int i = 0; i < count; i++) {
                float y = py(yMin + i * (yMax - yMin) / (count - 1));
                if (yAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(0xFFDDDDDD);
                    canvas.drawLine(content.left, y, content.right, y, paint);
                }
                canvas.drawText(yLabels[i], labelX, y + textHeight / 3, textPaint);
            }
            if (yAxis.isDrawAxisLineEnabled()) {
                paint.setColor(0xFF999999);
                float x = yAxis == axisLeft ? content.left : content.right;
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
        if (xAxis.isEnabled()) {
            boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            int first = (int) Math.ceil(xMin + xPadding());
            int last = (int) Math.floor(xMax - xPadding());
            int step = Math.max(1, (int) Math.ceil((last - first + 1) / 6.0));
            for (int x = first; x <= last; x += step) {
                float sx = px(x);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(0xFFDDDDDD);
                    canvas.drawLine(sx, content.top, sx, content.bottom, paint);
                }
                float ty = bottom ? content.bottom + textHeight : content.top - dp(4);
                canvas.drawText(xAxis.label(x), sx, ty, textPaint);
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(0xFF999999);
                float y = bottom ? content.bottom : content.top;
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }

        int saved = canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        Entry highlighted = highlightedEntry();
        if (highlighted != null) {
            drawHighlight(canvas, data.getDataSets().get(highlight.getDataSetIndex()), highlighted);
        }
        canvas.restoreToCount(saved);
        if (highlighted != null && marker != null) {
            marker.refreshContent(highlighted, highlight);
            marker.draw(canvas, px(highlighted.getX()), py(highlighted.getY()));
        }
        if (legend.isEnabled()) {
            drawLegend(canvas, legendTop, textHeight);
        }
    }

    private void drawLegend(Canvas canvas, boolean top, float textHeight) {
        List<? extends DataSet<? extends Entry>> sets = data.getDataSets();
        float square = textHeight * 0.7f;
        float total = 0;
        for (DataSet<? extends Entry> set : sets) {
            total += square + dp(4) + textPaint.measureText(set.getLabel() == null ? "" : set.getLabel()) + dp(legend.getXEntrySpace());
        }
        float x;
        switch (legend.getHorizontalAlignment()) {
            case CENTER: x = (getWidth() - total) / 2; break;
            case RIGHT: x = getWidth() - getPaddingRight() - total; break;
            default: x = content.left;
        }
        float baseline = top ? getPaddingTop() + dp(legend.getYOffset()) + textHeight
                : getHeight() - getPaddingBottom() - dp(legend.getYOffset());
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (DataSet<? extends Entry> set : sets) {
            paint.setColor(set.getColor());
            canvas.drawRect(x, baseline - square, x + square, baseline, paint);
            x += square + dp(4);
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, baseline, textPaint);
            x += textPaint.measureText(label) + dp(legend.getXEntrySpace());
        }
    }

    private Entry highlightedEntry() {
        if (highlight == null || data == null || highlight.getDataSetIndex() >= data.getDataSets().size()) {
            return null;
        }
        for (Entry e : data.getDataSets().get(highlight.getDataSetIndex()).getEntries()) {
            if (e.getX() == highlight.getX() && e.getY() == highlight.getY()) {
                return e;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        if (data == null || !computeBounds() || content.isEmpty()) {
            return true;
        }
        Entry best = null;
        int bestSet = -1;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        List<? extends DataSet<? extends Entry>> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            if (!sets.get(i).isHighlightEnabled()) continue;
            for (Entry e : sets.get(i).getEntries()) {
                float dx = Math.abs(px(e.getX()) - event.getX());
                float dy = Math.abs(py(e.getY()) - event.getY());
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = e;
                    bestSet = i;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        if (best == null) {
            if (highlight != null && selectedListener != null) selectedListener.onNothingSelected();
            highlightValue(null);
        } else if (highlight == null || highlight.getX() != best.getX() || highlight.getDataSetIndex() != bestSet) {
            highlightValue(new Highlight(best.getX(), best.getY(), bestSet));
            if (selectedListener != null) selectedListener.onValueSelected(best, highlight);
        }
        return true;
    }
}
