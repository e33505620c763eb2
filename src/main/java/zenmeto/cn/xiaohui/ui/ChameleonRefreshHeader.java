package zenmeto.cn.xiaohui.ui;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * A refresh header or footer whose loading animation comes from the chameleon skin: the skin's
 * GIF while refreshing and its first frame while pulling.
 */
public interface ChameleonRefreshHeader {
    @Nullable
    GifDrawable getRefreshDrawable();

    void setRefreshDrawable(@Nullable GifDrawable refreshDrawable);

    void setFirstRefreshFrame(@Nullable Bitmap firstFrame);

    @Nullable
    Bitmap getFirstRefreshFrame();
}
