/*
 * Draws a ring-style pie chart and selects a slice on touch. setPieEntries stores the list and,
 * when animating, CustomAnimation gives each entry a sweep angle from its share of the summed
 * numbers, scaled by animation progress, and asks for redraws. onDraw makes three passes over the
 * same list by entry type, drawing stroked arcs clockwise from 12 o'clock and writing each drawn
 * slice's start and end angle back into the entry. onTouchEvent then matches a down touch against
 * those stored angles and against the centre and radius saved by the last draw, so hit testing
 * only works after at least one draw.
 */
package com.lanvalor.xhcommonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MyPieChart extends View {

    /**
     * Static, so it is worked out once when the class loads: 20sp in pixels. It is the arc stroke
     * width and, halved, the inset that keeps an auto-sized ring inside the view.
     */
    private static final int strokeWidth = DensityUtils.sp2px(Cxt.get(), 20.0F);

    private Paint paint;

    /**
     * Radius used by the last draw; onTouchEvent tests touches against this circle.
     */
    private float drawRadius;

    /**
     * Zero means onDraw derives it from the view size on the next draw; once derived it is kept
     * for later draws.
     */
    private float radius;

    /**
     * Taken from the view pivot in onDraw and shared by drawSlices and touchAngle.
     */
    private float centerX;

    private float centerY;

    /**
     * Marker with no members: it documents that the TYPE_ constants belong here but does not check
     * any value.
     */
    public @interface PieElementType {

    }

    /**
     * One slice. number is its weight, angle its sweep in degrees, type picks the draw pass, and
     * startC/endC hold the range last drawn, used for hit testing.
     */
    public static class PieEntry {

        public static final int TYPE_FIRST = 0x11;

        public static final int TYPE_SECOND = 0x12;

        public static final int TYPE_THIRD = 0x13;

        private float number;

        private float angle;

        private int colorRes;

        /**
         * Added twice to the ring radius in drawSlices: 5 moves that slice's arc out by 10.
         */
        private int absRadiusLen;

        private String des;

        private float startC;

        private float endC;

        private boolean selected;

        @PieElementType
        private int type;

        /**
         * angle starts at 0, so the slice draws nothing until the animation sets it.
         */
        public PieEntry(String des, float number, int colorRes, boolean selected, int absRadiusLen, @PieElementType int type) {
            this.des = des;
            this.number = number;
            this.colorRes = colorRes;
            this.selected = selected;
            this.absRadiusLen = absRadiusLen;
            this.type = type;
        }

        public float getAngle() {
            return angle;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getDes() {
            return des;
        }

        public void setAbsRadiusLen(int absRadiusLen) {
            this.absRadiusLen = absRadiusLen;
        }

        public int getAbsRadiusLen() {
            return absRadiusLen;
        }

        public float getStartC() {
            return startC;
        }

        public void setStartC(float startC) {
            this.startC = startC;
        }

        public float getEndC() {
            return endC;
        }

        public void setEndC(float endC) {
            this.endC = endC;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public float getNumber() {
            return number;
        }

        public void setNumber(float number) {
            this.number = number;
        }

        public int getColorRes() {
            return colorRes;
        }

        public void setColorRes(int colorRes) {
            this.colorRes = colorRes;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * The listener gets the index, in the entry list, of the slice under the touch.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    private OnItemClickListener itemClickListener;

    /**
     * Starts empty so onDraw has a list before any data arrives; setPieEntries keeps the caller's
     * list itself, not a copy.
     */
    private List<PieEntry> pieEntries;

    public MyPieChart(Context context) {
        super(context);
        initPaint();
    }

    public MyPieChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MyPieChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    /**
     * Every constructor calls this. STROKE style makes each arc a band strokeWidth wide centred on
     * the radius, giving a ring rather than wedges.
     */
    private void initPaint() {
        pieEntries = new ArrayList<>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * A non-zero value is used as given, with no stroke inset; passing 0 returns to auto sizing.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setPieEntries(List<PieEntry> pieEntries) {
        setPieEntries(pieEntries, true);
    }

    /**
     * Only the animation assigns angles; with false the entries redraw with whatever angles they
     * already hold.
     */
    public void setPieEntries(List<PieEntry> pieEntries, boolean playAnimation) {
        this.pieEntries = pieEntries;
        if (playAnimation) {
            playAnimation();
        } else {
            invalidate();
        }
    }

    /**
     * fillAfter keeps the final state after the 1500 ms run, and the interpolator eases the growth
     * in and out.
     */
    private void playAnimation(){
        CustomAnimation animation = new CustomAnimation(this, pieEntries);
        animation.setDuration(1500);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        startAnimation(animation);
    }

    /**
     * totalNumber is summed once in the constructor, so numbers changed during the run are not
     * re-summed.
     */
    private class CustomAnimation extends Animation {

        private List<PieEntry> entries;

        private float totalNumber;

        private View view;

        public CustomAnimation(View view, List<PieEntry> entries) {
            this.view = view;
            this.entries = entries;
            for(PieEntry entry : entries) {
                totalNumber += entry.getNumber();
            }
        }

        float sliceAngle;

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime <= 1) {

                for(int i = 0; i < entries.size(); i++) {
                    sliceAngle = 0;
                    if(totalNumber <= 0) {
                        // With no positive total, slices share the circle equally. This is float
                        // division: 7 entries give about 51.43 each, 360 in total.
                        sliceAngle = 360f / entries.size();
                    } else {
                        // Numbers 1, 2, 3 give a total of 6 and angles 60, 120, 180; at
                        // interpolatedTime 0.5 they are set to 30, 60, 90.
                        sliceAngle = entries.get(i).getNumber() / totalNumber * 360;
                    }
                    entries.get(i).setAngle(sliceAngle * interpolatedTime);
                    view.postInvalidate();
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pivot is the view centre unless it has been set elsewhere.
        centerX = getPivotX();
        centerY = getPivotY();

        if(radius == 0f) {
            // Both sizes are ints, so the division truncates: a 400x301 view gives 150, and with a
            // 60px stroke 30 is taken off, leaving 120.
            radius = (getWidth() > getHeight() ? getHeight() : getWidth()) / 2;
            radius -= (strokeWidth / 2);
        }

        // Normal and focused radius get the same value here, so selecting a slice does not enlarge
        // it; only absRadiusLen moves an arc.
        drawRadius = radius;

        // Each pass walks the full list and skips past other types' angles, so slice positions
        // match across passes; the TYPE_SECOND pass runs last and is painted on top.
        drawSlices(canvas, paint, pieEntries, PieEntry.TYPE_FIRST, drawRadius, radius);

        drawSlices(canvas, paint, pieEntries, PieEntry.TYPE_THIRD, drawRadius, radius);

        drawSlices(canvas, paint, pieEntries, PieEntry.TYPE_SECOND, drawRadius, radius);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // The test is the full disc of drawRadius: touches in the hole count, touches on the
            // outer half of the stroke do not.
            if(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2) <= Math.pow(drawRadius, 2)) {
                float aTouchAngle = touchAngle(x, y);
                // slices are laid out from -90 to 270 degrees
                if (aTouchAngle >= 270) {
                    aTouchAngle -= 360;
                }
                for (int i = 0; i < pieEntries.size(); i++) {
                    // Ranges are half-open, so a touch exactly on a boundary goes to the later
                    // slice. Before any draw, startC and endC are both 0 and nothing matches.
                    if(aTouchAngle >= pieEntries.get(i).getStartC() && aTouchAngle < pieEntries.get(i).getEndC()) {
                        // Every entry not hit is deselected, so at most the touched slice stays
                        // selected.
                        pieEntries.get(i).setSelected(true);
                        if(itemClickListener != null) {
                            itemClickListener.onItemClick(i);
                        }
                    } else {
                        pieEntries.get(i).setSelected(false);
                    }

                }
                invalidate();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Draws only entries of targetSliceId but advances the running angle for all, writing startC
     * and endC for the ones it draws.
     */
    private void drawSlices(Canvas canvas, Paint paint, List<PieEntry> entries, @PieElementType int targetSliceId,
                            float normalRadius, float focusedRadius) {

        if(canvas == null || paint == null) {
            return;
        }

        if(entries == null || entries.isEmpty()) {
            return;
        }

        // 12 o'clock. Because this is a float, each += keeps the fraction: -90 + 120.6 gives 30.6.
        float mLastCircleEnd = -90;

        for (int i = 0; i < entries.size(); i++) {
            PieEntry sliceData = entries.get(i);
            int sliceId = sliceData.getType();
            if (sliceId != targetSliceId) {
                mLastCircleEnd += sliceData.getAngle();
                continue;
            }

            // colorRes has to be a colour resource id; it is resolved on every draw.
            paint.setColor(getResources().getColor(sliceData.colorRes));
            float aCurrentRadius;
            if (sliceData.isSelected()) {
                aCurrentRadius = focusedRadius;
            } else {
                aCurrentRadius = normalRadius;
            }
            // With radius 120 and absRadiusLen 5 the arc sits at 130.
            float computedRadius = aCurrentRadius + sliceData.absRadiusLen + sliceData.absRadiusLen;

            RectF rectF = new RectF(centerX - computedRadius, centerY - computedRadius,
                    centerX + computedRadius, centerY + computedRadius);
            // useCenter false draws only the arc, with no lines to the centre.
            canvas.drawArc(rectF, mLastCircleEnd, sliceData.angle, false, paint);
            sliceData.setStartC(mLastCircleEnd);
            sliceData.setEndC(sliceData.getAngle() + mLastCircleEnd);
            mLastCircleEnd += sliceData.getAngle();
        }
    }

    /**
     * Returns 0 to 360 degrees, clockwise from 3 o'clock, as y grows downward. For an offset of
     * (10, -10), atan(1) gives 45 and the last case returns 315. With x offset 0 the division
     * gives infinity and atan gives 90; at the exact centre it gives NaN, which matches no slice.
     */
    private float touchAngle(float touchX, float touchY) {
        float x2 = touchX - centerX;
        float y2 = touchY - centerY;

        float xL = Math.abs(x2);
        double tangle = Math.atan(Math.abs(y2) / xL);
        double aTouchAngle = Math.toDegrees(tangle);

        if(x2>=0 && y2>=0) {
            return (float) aTouchAngle;
        }

        if(x2<=0 && y2>=0) {
            return 180 - (float) aTouchAngle;
        }

        if(x2<=0 && y2<=0) {
            return 180 + (float) aTouchAngle;
        }

        return 360 - (float) aTouchAngle;
    }
}
