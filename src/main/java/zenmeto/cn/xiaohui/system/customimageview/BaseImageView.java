package zenmeto.cn.xiaohui.system.customimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Subclasses reuse these package-level fields, and their onDraw overwrites width and height on
 * every draw.
 */
public class BaseImageView extends AppCompatImageView {
    Bitmap image;
    int width;
    int height;
    /**
     * Subclasses set this from XML. getImage decodes it only when no bitmap has been set and the
     * drawable is not a BitmapDrawable.
     */
    int defaultResId;
    public BaseImageView(Context context) {
        this(context, null);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * get current image
     * if image is defined by setImage, it will directly return image
     * else if the current drawable is a bitmap drawable, use its bitmap
     * else decode the default resource
     * @return the image to draw
     */
    public Bitmap getImage() {
        // Order is: the bitmap from setImage, then the BitmapDrawable's bitmap, then defaultResId.
        // The resource is decoded again on each call, and the decode can yield null if the
        // resource is not a bitmap.
        Bitmap image = this.image;
        if (image == null) {
            Drawable drawable = getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                image = ((BitmapDrawable) drawable).getBitmap();
            } else {
                image = BitmapFactory.decodeResource(getResources(), defaultResId);
            }
        }
        return  image;
    }
}
