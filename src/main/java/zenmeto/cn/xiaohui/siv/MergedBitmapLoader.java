/*
 * Describes one merged-bitmap request, holding a cache key, an ImageLoader.AllUrlsLoader and a
 * config fixed at a 44dp square with display type 1. Calling load stores the listener and then
 * passes this object to the ImageLoader singleton, which can read everything back through the
 * getters.
 */
package zenmeto.cn.xiaohui.siv;

import android.content.Context;

import zenmeto.cn.xiaohui.cof.util.DisplayUtil;

public class MergedBitmapLoader {



    private final Context context;
    private ImageLoader.BitmapListener bitmapListener;
    private String cacheKey;
    private ImageLoader.AllUrlsLoader allUrlsLoader;
    /**
     * The constructor fills this in, and getWidth and getHeight read from it, so both report pixel
     * sizes converted from 44dp.
     */
    private SImageView.ConfigInfo info = new SImageView.ConfigInfo();

    private float paddingLeft, paddingTop;

    public MergedBitmapLoader(Context context, String cacheKey, ImageLoader.AllUrlsLoader allUrlsLoader) {
        this.cacheKey = cacheKey;
        this.context = context;
        this.allUrlsLoader = allUrlsLoader;
        info.height=DisplayUtil.dp2px(44f);
        info.width=DisplayUtil.dp2px(44f);
        info.displayType=1;

    }


    /**
     * The listener is stored before loadBitmap runs, so the loader can fetch it through
     * getBitmapListener; calling load again replaces it.
     */
    public void load(ImageLoader.BitmapListener bitmapListener) {
        this.bitmapListener = bitmapListener;
        ImageLoader.getInstance(context).loadBitmap(this);
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public ImageLoader.AllUrlsLoader getAllUrlsLoader() {
        return allUrlsLoader;
    }

    public ImageLoader.BitmapListener getBitmapListener() {
        return bitmapListener;
    }

    public int getWidth() {
        return info.width;
    }

    public int getHeight() {
        return info.height;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public SImageView.ConfigInfo getInfo() {
        return info;
    }
}
