/*
 * Draws a BitmapDrawable as a filled circle. The bitmap becomes a clamped shader, scaled to cover
 * the view and centred, and a circle painted with it shows the image cropped round. The radius is
 * fixed in onMeasure, so drawing depends on a measure pass having run. Null or non-bitmap
 * drawables fall back to the normal ImageView drawing.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewCricle extends AppCompatImageView {
    private Paint paint;
    private Matrix matrix;
    private float viewWidth;
    private float viewHeight;
    private float circleRadius;

    public ImageViewCricle(Context context) {
        this(context, null);
    }

    public ImageViewCricle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewCricle(Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setAntiAlias(true);
        matrix = new Matrix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // The radius is 40% of the shorter side: a 100x80 view gives 32, a 64-pixel circle with
        // margin around it.
        circleRadius = Math.min(viewWidth, viewHeight) * 4f / 10f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }
        if (drawable instanceof BitmapDrawable) {
            // The shader and matrix are rebuilt on every draw, so a changed drawable or size is
            // picked up without extra calls.
            BitmapShader shader = createCircleShader((BitmapDrawable) drawable);
            paint.setShader(shader);
            // The circle is centred on the view, using sizes from the last measure.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, circleRadius, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * 创建圆形的绘图着色器
     */
    private BitmapShader createCircleShader(BitmapDrawable drawable) {
        Bitmap bitmap = drawable.getBitmap();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        // Scales the bitmap to cover the view and centres it. A 200x200 bitmap in a 100x80 view
        // gets scale 0.5, which makes it 100x100 shifted up by 10, so the circle is filled by the
        // bitmap itself.
        float scale = Math.max(viewWidth / bitmap.getWidth(),
                viewHeight / bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Applied after the scale, so the translation is in view pixels and splits the overflow
        // evenly on both sides.
        matrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2,
                (viewHeight - bitmap.getHeight() * scale) / 2);
        shader.setLocalMatrix(matrix);
        return shader;
    }

}
