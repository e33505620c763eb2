/*
 * Image loader for the image picker that loads each image from the given Uri with the Picasso
 * singleton, resized to the requested width and height. Thumbnails and previews differ only in how
 * the image is fitted to those bounds.
 */
package zenmeto.cn.xiaohui.system;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;
import com.squareup.picasso.Picasso;

/**
 * 使用Picasso框架加载图片
 */
public class PicassoImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height, Uri url) {
        // centerCrop fills the whole width×height box and cuts off whatever extends past it.
        Picasso.get()
            .load(url)
            .resize(width, height)//指定图片的尺寸
            .centerCrop()
            .into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height, Uri url) {

        // centerInside scales the image so it fits inside the box completely, which keeps the
        // whole picture visible in the preview.
        Picasso.get()
            .load(url)
            .resize(width, height)//指定图片的尺寸
            .centerInside()
            .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }
}
