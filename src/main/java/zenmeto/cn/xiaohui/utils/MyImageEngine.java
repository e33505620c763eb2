/*
 * Implements the picker's ImageEngine with Glide, and every request prefers ARGB_8888 decoding.
 * Both thumbnail loaders decode bitmaps centre-cropped over the placeholder, so a GIF thumbnail
 * shows one still frame. Full-size images fit inside the requested box at high priority, and GIFs
 * load as animated GIFs, which is what supportAnimatedGif returning true promises.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import zenmeto.cn.xiaohui.matisse.engine.ImageEngine;

public class MyImageEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(placeholder)
                        .override(resize, resize)
                        .format(DecodeFormat.PREFER_ARGB_8888))
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(placeholder)
                        .format(DecodeFormat.PREFER_ARGB_8888))
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .fitCenter()
                        .format(DecodeFormat.PREFER_ARGB_8888))
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .format(DecodeFormat.PREFER_ARGB_8888))
                .into(imageView);
    }

    @Override
    public boolean supportAnimatedGif() {
        return true;
    }

}
