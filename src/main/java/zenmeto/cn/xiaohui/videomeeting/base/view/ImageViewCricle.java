/*
 * Draws a BitmapDrawable image as a filled circle centred in the view, with a radius of 40% of the
 * shorter side, and leaves other drawables, or no drawable, to the normal ImageView drawing.
 * onMeasure caches the measured size and radius, and onDraw and createShader read them, so a
 * measure pass has to run before the first draw. One Paint and one Matrix are reused across draws,
 * but each draw builds a new shader.
 */
package zenmeto.cn.xiaohui.videomeeting.base.view;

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
    /**
     * Pixel size and circle radius cached by onMeasure; they stay 0 until the first measure pass.
     */
    private float viewWidth;
    private float viewHeight;
    private float radius;

    /**
     * Anti-aliasing is set in the constructor so the circle edge is smoothed; its shader is
     * replaced on every onDraw.
     */
    private Paint paint = new Paint();
    private Matrix matrix;

    public ImageViewCricle(Context context) {
        this(context, null);
    }

    public ImageViewCricle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewCricle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        matrix = new Matrix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Example: a 300x200 view gives min 200 * 4 / 10 = 80, so the circle is 160 across and
        // leaves 20 px above and below it.
        radius = Math.min(viewWidth, viewHeight) * 4 / 10.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //通过getDrawable()来获取当前的图片
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }

        // Only a BitmapDrawable exposes a Bitmap for the shader; any other drawable falls back to
        // normal rectangular drawing.
        if (drawable instanceof BitmapDrawable){
            //根据图片创建一个Shader
            Shader shader = createShader((BitmapDrawable) drawable);
            paint.setShader(shader);
            //画出一个圆形
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius,paint);
        }else {
            super.onDraw(canvas);
        }
    }

    /**
     * setScale replaces the whole matrix, so the reused matrix carries nothing over from the
     * previous draw. CLAMP would repeat edge pixels past the bitmap, but cover scaling makes the
     * bitmap span the view.
     */
    private BitmapShader createShader(BitmapDrawable drawable) {
        Bitmap bitmap = drawable.getBitmap();
        //设置着色图片
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        //创建着色图片的缩放矩阵
        float scale = Math.max(viewWidth/ bitmap.getWidth(), viewHeight/ bitmap.getHeight());
        // The bitmap is scaled to cover the view and centred on it. For example, a 400x200
        // bitmap in a 200x200 view gives max(0.5, 1.0) = 1.0, or 400x200 shifted left by 100, so
        // the circle is filled by the bitmap itself.
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2,
                (viewHeight - bitmap.getHeight() * scale) / 2);

        //设置取样图片的变换矩阵
        shader.setLocalMatrix(matrix);
        return shader;
    }
}
