/*
 * Adapts the image picker's ImageLoader to Glide. Both display methods load the Uri, ignore path,
 * and fit the image inside width by height, so grid and preview images render the same way;
 * clearing the memory cache does nothing.
 */
package zenmeto.cn.xiaohui.system;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.imagepicker.loader.ImageLoader;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity,String path, ImageView imageView, int width, int height, Uri uri) {

        // overrideOf caps the decoded size at width x height, and centerInside scales larger
        // images down without cropping and leaves smaller ones unscaled.
        RequestOptions options = RequestOptions.overrideOf(width,height).centerInside();
        Glide.with(activity)                             //配置上下文
                .load(uri)      //设置图片路径
                .apply(options)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {

    }

    @Override
    public void displayImagePreview(Activity activity,String path, ImageView imageView, int width, int height, Uri uri) {
        RequestOptions options = RequestOptions.overrideOf(width,height).centerInside();
        Glide.with(activity)                             //配置上下文
                .load(uri)      //设置图片路径
                .apply(options)
                .into(imageView);
    }
}
