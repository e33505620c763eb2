/*
 * Stand-in for CalendarView (com.haibin.calendarview): what month and week views share: the
 * paints a subclass draws with, the cell size and text baseline, and a tap that picks the day
 * under it. A subclass lays the days out and calls the drawing hooks for each cell.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    static final int ACCENT_COLOR = 0xFF1E88E5;

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;

    final List<Calendar> items = new ArrayList<>();
    CalendarView calendarView;
    private float downX;
    private float downY;

    public BaseView(Context context) {
        super(context);
        // The cell height is fixed at 48 dp in this stub, while the CalendarView library reads it
        // from the layout's calendar_height attribute.
        mItemHeight = dp(48);
        textPaint(mCurMonthTextPaint, 0xFF333333);
        textPaint(mOtherMonthTextPaint, 0xFFBBBBBB);
        textPaint(mSchemeTextPaint, 0xFFFFFFFF);
        textPaint(mSelectTextPaint, 0xFFFFFFFF);
        textPaint(mCurDayTextPaint, ACCENT_COLOR);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setColor(ACCENT_COLOR);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setColor(ACCENT_COLOR);
        mSelectedPaint.setStrokeWidth(dp(1.5f));
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    private void textPaint(Paint paint, int color) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
    }

    int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Called once before each drawing pass, e.g. to size shapes from the cell size. */
    protected void onPreviewHook() {
    }

    boolean isSelected(Calendar day) {
        return calendarView != null && day.equals(calendarView.getSelectedCalendar());
    }

    boolean isHidden(Calendar day) {
        return calendarView != null && calendarView.onlyCurrentMode && !day.isCurrentMonth();
    }

    /** The index into items of the cell at (x, y), or -1. */
    abstract int indexAt(float x, float y);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemWidth = (w - getPaddingLeft() - getPaddingRight()) / 7;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    int index = indexAt(event.getX(), event.getY());
                    if (index >= 0 && index < items.size() && !isHidden(items.get(index)) && calendarView != null) {
                        calendarView.onDayClick(items.get(index));
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
