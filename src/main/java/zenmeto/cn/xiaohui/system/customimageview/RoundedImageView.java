/*
 * Draws its picture as a circle, optionally inside a coloured ring. onDraw takes the picture from
 * getImage and shrinks the drawing area by the ring on each side. It then scales the picture,
 * crops its top-left square into a circle with toCircle, paints a disc behind it with drawRing,
 * and draws the circle offset by the ring width. readAttributes takes ring colour, alpha and width
 * from layout attributes, and the setters change them for later draws.
 */
package zenmeto.cn.xiaohui.system.customimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import zenmeto.cn.xiaohui.R;

/**
 * circular image view with an optional ring around it
 */

public class RoundedImageView extends BaseImageView {
    private int ringColor;
    private int ringAlpha;
    private float ringWidth;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    public float getRingWidth() {
        return ringWidth;
    }

    public void setRingWidth(float ringWidth) {
        this.ringWidth = ringWidth;
    }

    public int getRingAlpha() {
        return ringAlpha;
    }

    public void setRingAlpha(int ringAlpha) {
        this.ringAlpha = ringAlpha;
    }

    public int getRingColor() {
        return ringColor;
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getImage();
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The ring is taken out only when it is thinner than the shorter side. For example, a
        // 200x150 view with a 10px ring leaves a 180x130 area.
        if (ringWidth < (width < height ? width : height)) {
            width = (int) (width - ringWidth * 2);
            height = (int) (height - ringWidth * 2);
        }
        //calculate scale
        float scale;
        // With a ring the picture fits the shorter side, so a 260x260 picture in 180x130 scales by
        // 0.5 to 130x130. Without a ring it fits the longer side and can extend past the view.
        if (ringWidth > 0) {
            if (width > height) {
                //width > height, scale should be height rate
                scale = (float) height / bitmap.getHeight();
            } else {
                scale = (float) width / bitmap.getWidth();
            }
        } else {
            if (width > height) {
                // unified width first
                scale = (float) width / bitmap.getWidth();
            } else {
                // unify height first
                scale = (float) height / bitmap.getHeight();
            }
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Only the top-left square of the scaled picture survives, so a non-square picture loses
        // its remainder.
        bitmap = toCircle(bitmap);
        //draw ring
        drawRing(canvas, bitmap.getWidth() / 2 + ringWidth);
        //draw bitmap
        canvas.drawBitmap(bitmap, ringWidth, ringWidth, new Paint());
    }

    /**
     * turn bitmap into circle, cut from the top-left square of the source
     */
    private Bitmap toCircle(Bitmap source) {
        Bitmap result;
        float left, top, right, bottom;
        int width = source.getWidth();
        int height = source.getHeight();
        float dst_left, dst_top, dst_right, dst_bottom;
        float radius;
        // The square side is the shorter dimension. In the wider case width is reassigned so the
        // result is square.
        if (width <= height) {
            //width are shorter
            left = 0;
            right = width;
            top = 0;
            bottom = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
            radius = width / 2;
        } else {
            //height is shorter
            left = 0;
            right = height;
            top = 0;
            bottom = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
            radius = height / 2;
            width = height;
        }
        result = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        RectF r = new RectF(0, 0, dst_right - dst_left, dst_bottom - dst_top);
        paint.setAntiAlias(true);
        // Clears the new bitmap to transparent, so everything outside the mask stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        // The grey acts only as an opaque mask. SRC_IN keeps the source colours, so it never
        // shows.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(r, radius, radius, paint);
        //set xfermode, in order that image can have rounded corner
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //draw picture
        canvas.drawBitmap(source, src, dst, paint);
        return result;
    }

    /**
     * draw ring
     *
     * @param canvas context of canvas
     * @param raidus radius of ring
     */
    private void drawRing(Canvas canvas, float raidus) {
        Paint paint = new Paint();
        paint.setStrokeWidth(ringWidth);
        paint.setColor(ringColor);
        // Setting alpha after colour replaces the colour's own alpha with ringAlpha.
        paint.setAlpha(ringAlpha);
        paint.setAntiAlias(true);
        // The paint keeps its default fill style, so this draws a full disc of ringColor. The
        // picture drawn over it at (ringWidth, ringWidth) covers all but an outer band ringWidth
        // wide. For example, radius 75 around a 130px circle leaves a 10px band.
        canvas.drawCircle(raidus, raidus, raidus, paint);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes are read by index into the styleable. The defaults are the about drawable, no
        // ring, white and fully opaque.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyleAttr, 0);
        if (typedArray != null) {
            defaultResId = typedArray.getInt(3, R.drawable.about);
            ringWidth = typedArray.getDimension(2, 0f);
            ringColor = typedArray.getColor(1, getResources().getColor(R.color.white));
            ringAlpha = typedArray.getInt(0, 0xff);
            // recycle hands the array back to the framework, so it must follow the last read.
            typedArray.recycle();
        }
    }

}
