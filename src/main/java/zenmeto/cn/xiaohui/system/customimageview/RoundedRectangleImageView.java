/*
 * Draws its picture stretched to fill the view inside an optional border, clipped to a rounded
 * rectangle whose four corners can each have their own radius. onDraw scales the picture from
 * getImage to the area left inside the border and passes it to drawRoundedImage. That method fills
 * a rounded path with the picture, then strokes the border around it. readAttributes loads sizes,
 * colour and radii once at construction and rejects negative or out-of-range values.
 */
package zenmeto.cn.xiaohui.system.customimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import zenmeto.cn.xiaohui.R;

/**
 * you can set different corner radius for RoundedRectangleImageView
 */

public class RoundedRectangleImageView extends BaseImageView {
    private float borderWidth;
    private int borderColor;
    private int borderAlpha;
    private float cornerRadius;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    public RoundedRectangleImageView(Context context) {
        this(context, null);
    }

    public RoundedRectangleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRectangleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The picture and its scaled copy stay local; the field holds only what setImage gave.
        Bitmap image = getImage();
        width = getMeasuredWidth();
        // The border is removed from both sides, so a 120x80 view with a 4px border leaves 112x72.
        width = (int) (width - borderWidth * 2);
        height = getMeasuredHeight();
        height = (int) (height - borderWidth * 2);
        // Scaling each axis separately fills the area exactly but can change the picture's
        // proportions.
        float scaleX = (float) width / image.getWidth();
        float scaleY = (float) height / image.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX,scaleY);
        Bitmap scaled = Bitmap.createBitmap(image, 0, 0,
                image.getWidth(), image.getHeight(), matrix, true);
        drawRoundedImage(canvas,scaled);
    }

    private void drawRoundedImage(Canvas canvas, Bitmap bitmap){
        // Path.addRoundRect takes an x and a y radius per corner, in the order top-left,
        // top-right, bottom-right, bottom-left. Each corner's value is therefore written twice.
        float radii[] = new float[8];
        //left top radius
        radii[1] = radii[0] = topLeftRadius;
        //right top radius
        radii[3] = radii[2] = topRightRadius;
        //right bottom radius
        radii[5] = radii[4] = bottomRightRadius;
        //left bottom radius
        radii[7] = radii[6] = bottomLeftRadius;

        float borderRadii[] = new float[8];
        // The border keeps the full radii while the picture's radii shrink by the border width, so
        // 12 becomes 8 for a 4px border. The canvas then moves so the picture starts inside the
        // border.
        if (borderWidth > 0) {
            for (int i = 0; i < 8; i++) {
                borderRadii[i] = radii[i];
                radii[i] -= borderWidth;
            }
            canvas.translate(borderWidth, borderWidth);
        }

        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();

        RectF rectF = new RectF(new Rect(0, 0, bmpWidth, bmpHeight));
        Path path = new Path();
        path.addRoundRect(rectF,radii, Path.Direction.CW);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // The shader fills the path with the picture's own pixels from the origin, and the path
        // matches the bitmap's size.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(bitmapShader);
        canvas.drawPath(path,paint);

        if (borderWidth > 0){
            // A stroke is centred on its path, so the rectangle grows by half the border. With a
            // 4px border the path lies 2px outside the picture, and the stroke covers the band
            // from 0 to 4px outside it.
            float inset = -new Float(Math.floor(borderWidth/2));
            rectF.inset(inset, inset);
            path.reset();
            path.addRoundRect(rectF, borderRadii, Path.Direction.CW);
            // reset drops the shader so the border is a plain colour. Alpha is set after colour so
            // it overrides the colour's alpha.
            paint.reset();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(this.borderWidth);
            paint.setColor(this.borderColor);
            paint.setAlpha(this.borderAlpha);
            canvas.drawPath(path, paint);
        }
    }
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedRectangleImageView, defStyleAttr, 0);
        if (typedArray != null) {
            defaultResId = typedArray.getInt(8, R.drawable.default_avatar);
            borderWidth = typedArray.getDimension(2, 0f);
            borderColor = typedArray.getColor(1, getResources().getColor(R.color.black_overlay));
            borderAlpha = typedArray.getInteger(0, 0xff);
            cornerRadius = typedArray.getDimension(3, 0f);
            // A non-zero corner radius overrides all four corners. Otherwise each corner is read
            // on its own and defaults to 0.
            if (cornerRadius == 0){
                topLeftRadius = typedArray.getDimension(6, 0f);
                topRightRadius = typedArray.getDimension(7, 0f);
                bottomLeftRadius = typedArray.getDimension(4, 0f);
                bottomRightRadius = typedArray.getDimension(5, 0f);
            } else {
                topLeftRadius = bottomLeftRadius = topRightRadius = bottomRightRadius = cornerRadius;
            }
            typedArray.recycle();
            // The checks run on the stored fields after recycle, so a bad attribute fails
            // construction with IllegalArgumentException.
            if (borderWidth < 0) {
                throw new IllegalArgumentException("border width cannot be less than zero");
            } else if (borderAlpha < 0 || borderAlpha > 255) {
                throw new IllegalArgumentException("border alpha must be in [0, 255]");
            } else if (cornerRadius < 0 || topLeftRadius < 0 || topRightRadius < 0
                    || bottomLeftRadius < 0 || bottomRightRadius < 0) {
                throw new IllegalArgumentException("radius cannot be less than zero");
            }
        }
    }
}
