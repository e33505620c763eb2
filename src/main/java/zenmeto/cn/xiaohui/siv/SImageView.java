package zenmeto.cn.xiaohui.siv;

import android.content.Context;
import android.graphics.Bitmap;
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
    /**
     * The outline the picture is clipped to: 0 square, 1 circle, 2 rounded corners.
     */
    public SImageView setDisplayShape(int shape) {
        if (shape == 0) {
            setClipToOutline(false);
            return this;
        }
        final float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(android.view.View view, android.graphics.Outline outline) {
                if (shape == 1) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                } else {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            }
        });
        setClipToOutline(true);
        return this;
    }
}
