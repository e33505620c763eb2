/*
 * Overlays rotated, repeated text on an activity or a container. A lazily created shared instance
 * holds the text, colour and rotation set through chaining setters. Each show overload builds a
 * WatermarkDrawable, sets it as the background of a full-size FrameLayout with the
 * layout_water_mark id, and adds that layout as the last child of the activity content root or of
 * the given container, so it draws above that parent's other children. hideWaterMark and
 * resumeWaterMark find the overlay by that id; hide removes whatever child is at index 1.
 */
package com.lanvalor.xhcommonlib.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.R;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

public class Watermark {

    private static Watermark instance = null;

    private String text = "";

    /**
     * ARGB value whose alpha byte is 0xAE, so the text is partly transparent.
     */
    private int textColor = 0xaeaeaeae;

    private float textSize = 18;

    private float rotation = -40f;

    private Watermark() {

    }

    /**
     * Created on the first call and shared afterwards.
     */
    public static Watermark getInstance() {

        if (instance == null) {
            synchronized (Watermark.class) {
                instance = new Watermark();
            }
        }
        return instance;
    }

    /**
     * Each setter returns the shared instance so calls can be chained.
     */
    public Watermark setText(String text) {
        this.text = text;
        return instance;
    }

    public Watermark setTextColor(int textColor) {
        this.textColor = textColor;
        return instance;
    }

    public Watermark setTextSize(float textSize) {
        this.textSize = textSize;
        return instance;
    }

    public Watermark setRotation(float rotation) {
        this.rotation = rotation;
        return instance;
    }

    /**
     * Uses the text stored by setText, empty by default.
     */
    public void show(Activity activity) {

        this.show(activity, text);
    }

    /**
     * Stored colour and rotation are used, but the size is fixed at 48sp.
     */
    public void show(Activity activity, String text) {

        WatermarkDrawable wdrawable = new WatermarkDrawable();
        wdrawable.text = text;
        wdrawable.color = this.textColor;
        wdrawable.textSize = DensityUtils.sp2px(activity, 48);
        wdrawable.rotation = this.rotation;

        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.setBackground(wdrawable);
        // Every overlay gets this same id; calling show again stacks another overlay rather than
        // replacing the first.
        frameLayout.setId(R.id.layout_water_mark);
        viewGroup.addView(frameLayout);

    }

    /**
     * Everything comes from the arguments; the stored settings are not read.
     */
    public void show(Activity activity, ViewGroup parent,String text,int textColor, int rotation, int textSizeDp){
        WatermarkDrawable wdrawable = new WatermarkDrawable();
        wdrawable.text = text;
        wdrawable.color = textColor;
        wdrawable.textSize = DensityUtils.sp2px(activity, textSizeDp);
        wdrawable.rotation = rotation;

        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.setBackground(wdrawable);
        frameLayout.setId(R.id.layout_water_mark);
        parent.addView(frameLayout);
    }


    public void show(Activity activity,String text, int textColor, int rotation, int textSizeDp) {

        WatermarkDrawable wdrawable = new WatermarkDrawable();
        wdrawable.text = text;
        wdrawable.color = textColor;
        wdrawable.textSize = DensityUtils.sp2px(activity, textSizeDp);
        wdrawable.rotation = rotation;

        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.setBackground(wdrawable);
        frameLayout.setId(R.id.layout_water_mark);
        viewGroup.addView(frameLayout);

    }

    /**
     * Colour comes from a resource and the size is fixed at 14sp; only rotation comes from the
     * stored settings.
     */
    public void show(Activity activity, ViewGroup container, String text) {

        WatermarkDrawable wdrawable = new WatermarkDrawable();
        wdrawable.text = text;
        wdrawable.color =  activity.getResources().getColor(R.color.alpha_20_333333);
        wdrawable.textSize = DensityUtils.sp2px(activity, 14);
        wdrawable.rotation = this.rotation;

        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.setBackground(wdrawable);
        frameLayout.setId(R.id.layout_water_mark);
        container.addView(frameLayout);

    }

    /**
     * findViewById returns the first match, so with stacked overlays only one is hidden.
     */
    public void hideWaterMark(ViewGroup container) {
        View waterMarkLayout = container.findViewById(R.id.layout_water_mark);
        if (waterMarkLayout != null) {
            waterMarkLayout.setVisibility(View.GONE);
        }
    }

    public void resumeWaterMark(ViewGroup container) {
        View waterMarkLayout = container.findViewById(R.id.layout_water_mark);
        if (waterMarkLayout != null) {
            waterMarkLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Removes by position, not by id. This only removes the overlay when it is the second child,
     * as when a content root with one layout had one overlay added.
     */
    public void hide(ViewGroup viewGroup) {
        if (viewGroup.getChildCount() > 1) {
            viewGroup.removeViewAt(1);
        }
    }

    /**
     * 水印drawable
     */
    private class WatermarkDrawable extends Drawable {

        private String text;
        private int color;
        private float textSize;
        private float rotation;

        private Paint paint;

        public WatermarkDrawable() {
            paint = new Paint();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            int right = getBounds().right;
            int bottom = getBounds().bottom;
            // Rows run to the diagonal so the text reaches further across the rotated canvas:
            // 1080x1920 bounds give sqrt(4852800), about 2202.
            int diagonal = (int) Math.sqrt(right * right + bottom * bottom);

            paint.setColor(color);
            paint.setTextSize(textSize);
            paint.setAntiAlias(true);


            //每一个text的宽度
            float textWidth = paint.measureText(text);
            // Empty text has width 0; without this return the inner loop's step of zero would
            // never end.
            if (textWidth <= 0) {
                return;
            }

            canvas.drawColor(Color.TRANSPARENT);

            // save and restore keep the rotation from affecting anything drawn after.
            canvas.save();
            //把整个画布旋转到所需要的角度
            canvas.rotate(rotation);

            // A diagonal of 2202 gives a 220px gap and rows at 220, 440 and so on up to 2200, ten
            // rows.
            int offset = diagonal / 10;//行间距
            int index = 0;
            for (int positionY = offset; positionY <= diagonal; positionY += offset) {

                // The step is twice the text width, leaving a text-wide gap, and odd rows start
                // one width later: with width 100 and right 1080, even rows start at -1080 and odd
                // rows at -980.
                float fromX = -right + index % 2 * textWidth;//偶数行或者奇数行错位
                for (float positionX = fromX; positionX < right; positionX += textWidth * 2) {
                    canvas.drawText(text, positionX, positionY, paint);
                }
                index++;
            }
            canvas.restore();
        }

        /**
         * Alpha is ignored; the paint colour alone sets transparency.
         */
        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // Reported as translucent so the framework does not treat the overlay as hiding what
            // lies beneath it.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
