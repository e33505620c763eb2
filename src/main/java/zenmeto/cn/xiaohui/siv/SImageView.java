package zenmeto.cn.xiaohui.siv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager;

/**
 * An avatar view that can show one picture or a group's merged avatar (up to nine member
 * pictures arranged by its LayoutManager), with loading and error pictures.
 */
public class SImageView extends AppCompatImageView {

    /** The size and kind of picture a merged load asks for. */
    public static class ConfigInfo {
        public int width;
        public int height;
        /** 1: merged group avatar. */
        public int displayType;
    }

    private int errPicResID;
    private int loadingResID;
    private LayoutManager layoutManager;
    private String loadingKey;
    /** 0: circle, 1: square, 2: rounded square. */
    private int displayShape = 1;
    private final Path clipPath = new Path();

    public SImageView(Context context) {
        this(context, null);
    }

    public SImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        layoutManager = new WeChatLayoutManager(context);
    }

    public SImageView setErrPicResID(@DrawableRes int resId) {
        this.errPicResID = resId;
        return this;
    }

    public SImageView setLoadingResID(@DrawableRes int resId) {
        this.loadingResID = resId;
        return this;
    }


    public SImageView setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public SImageView setDisplayShape(int displayShape) {
        this.displayShape = displayShape;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (displayShape == 1) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        if (displayShape == 0) {
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            float radius = Math.min(getWidth(), getHeight()) / 8f;
            clipPath.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    public void setDrawable(Drawable drawable) {
        loadingKey = null;
        setImageDrawable(drawable);
    }

    public void showBitmap(Bitmap bitmap) {
        loadingKey = null;
        setImageBitmap(bitmap);
    }

    /**
     * Shows the merged avatar cached under key, or builds it from the loader's URLs; the loading
     * picture shows meanwhile and the error picture when there is nothing to merge.
     */
    public void loadMergedImage(String key, ImageLoader.AllUrlsLoader urlsLoader) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        int width = getWidth() > 0 ? getWidth() : size;
        int height = getHeight() > 0 ? getHeight() : size;
        ImageLoader loader = ImageLoader.getInstance(getContext());
        Bitmap cached = loader.getBitmapFromCache(key, width, height);
        if (cached != null) {
            showBitmap(cached);
            return;
        }
        if (loadingResID != 0) {
            setImageResource(loadingResID);
        }
        loadingKey = key;
        loader.load(key, width, height, urlsLoader, layoutManager, bitmap -> {
            if (key == null || !key.equals(loadingKey)) {
                return; // the view was bound to something else meanwhile
            }
            loadingKey = null;
            if (bitmap != null) {
                setImageBitmap(bitmap);
            } else if (errPicResID != 0) {
                setImageResource(errPicResID);
            }
        });
    }
}
