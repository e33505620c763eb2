/*
 * An implementation loads the Uri into the given ImageView. Thumbnail loads take one size and a
 * placeholder, while full loads take separate x and y sizes. Each has a GIF variant, and
 * supportAnimatedGif reports animation support.
 */
package zenmeto.cn.xiaohui.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/** How the picker loads its thumbnails and previews. */
public interface ImageEngine {
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    boolean supportAnimatedGif();
}
