/*
 * Static helpers that load an image into an ImageView with either Picasso or Glide. The Picasso
 * overloads build a RequestCreator and hand it to loadRoundedPicasso, which sets error and
 * placeholder drawables, applies a CircleTransform and fits the result to the view. The Glide
 * methods size the request to the given width and height and cache on disk and in memory. They
 * either round the corners by a radius taken from the smaller side or, in setRectangleGlideImage,
 * leave the image unshaped, and the two String-based Glide loaders log load failures.
 */
package zenmeto.cn.xiaohui.system;

import android.content.Context;
import android.text.TextUtils;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lanvalor.xhcommonlib.utils.Log;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.videomeeting.base.view.CircleTransform;

public class RoundRectangleImageUtils {

    /**
     * The Uri overload passes Picasso.get().load(Uri) straight through with the avatar defaults;
     * no empty check is made here.
     */
    public static void setRoundRectangleUserAvatar(Context context, ImageView imageView, Uri url){
        loadRoundedPicasso(context, imageView, Picasso.get().load(url), R.drawable.default_normal_avator, R.drawable.default_avatar, null, String.valueOf(url));
    }

    /**
     * Loads a drawable resource id, using the same default error and placeholder drawables as the
     * other avatar overloads.
     */
    public static void setRoundRectangleUserAvatar(Context context, ImageView imageView, int url){
        loadRoundedPicasso(context, imageView, Picasso.get().load(url), R.drawable.default_normal_avator, R.drawable.default_avatar, null, String.valueOf(url));
    }

    public static void setRoundRectangleUserAvatar(Context context, ImageView imageView, String url){
        // Picasso refuses an empty path; a null one shows the placeholder, as a member without an avatar should.
        loadRoundedPicasso(context, imageView, Picasso.get().load(TextUtils.isEmpty(url) ? null : url), R.drawable.default_normal_avator, R.drawable.default_avatar, null, url);

    }

    /**
     * Same as the three-argument String overload, except that callback is passed on so it hears
     * how loading went.
     */
    public static void setRoundRectangleUserAvatar(Context context, ImageView imageView, String url, Callback callback){
        loadRoundedPicasso(context, imageView, Picasso.get().load(TextUtils.isEmpty(url) ? null : url), R.drawable.default_normal_avator, R.drawable.default_avatar, callback, url);

    }

    /**
     * Unlike the avatar overloads, url goes to Picasso as is, so an empty string is not turned
     * into null; the caller chooses both drawables.
     */
    public static void setRoundRectangleImage(Context context, ImageView imageView, String url, @DrawableRes int errorIcon, @DrawableRes int placeHolderIcon){
        loadRoundedPicasso(context, imageView, Picasso.get().load(url), errorIcon, placeHolderIcon, null, url);
    }

    /**
     * Error and placeholder drawables are set before the transform, and fit() makes Picasso wait
     * for the ImageView's measured size and scale the image to it.
     */
    private static void loadRoundedPicasso(Context context, ImageView imageView, RequestCreator requestCreator, @DrawableRes int errorIcon,
                                           @DrawableRes int placeHolderIcon, Callback callback, String url){
        requestCreator.error(errorIcon)
                .placeholder(placeHolderIcon);
        requestCreator.transform(new CircleTransform(context));
        // fetch(callback) starts a separate load with no target that reports success or failure to
        // callback; into() then performs the load the view shows, so the callback does not report
        // on that second load.
        if (callback != null){
            requestCreator.fetch(callback);
        }
        requestCreator.fit().into(imageView);
    }

    /**
     * Radius is a seventh of the smaller side: width 210 and height 140 give 140 / 7 = 20 pixels,
     * and a side of zero or less falls back to 5.
     */
    public static void setRoundRectangleGlideImage(Context context, ImageView imageView, Uri url, int width, int height){
        int radius = Math.min(width, height );
        if (radius > 0) {
            radius = radius / 7;
        } else {
            radius = 5;
        }
        // Only RoundedCorners is applied here, with no CenterCrop, unlike the String version
        // below.
        RequestOptions requestOptions = new RequestOptions().bitmapTransform(new RoundedCorners(radius))
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    public static void setRoundRectangleGlideImage(Context context, ImageView imageView, String url, int width, int height){
        // Passes 0 as the error drawable, which means no error request is attached.
        setRoundRectangleGlideImage(context, imageView, url, width, height, 0);
    }

    public static void setRoundRectangleGlideImage(Context context, ImageView imageView, String url, int width, int height, int onloadErrorDraw){
        int radius = Math.min(width, height);
        if (radius > 0) {
            radius = radius / 7;
        } else {
            radius = 5;
        }
        // CenterCrop runs before RoundedCorners inside the MultiTransformation, so the corners are
        // cut on the cropped bitmap; the GlideUrl signature adds the url to the cache key.
        RequestOptions requestOptions = new RequestOptions().bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius)))
                .override(width, height).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                .signature(new GlideUrl(url));
        RequestBuilder<Drawable> requestBuilder = GlideApp.with(context)
                .load(url)
                .centerCrop()
                .apply(requestOptions);
        // A resource id of 0 means no error drawable; otherwise a separate Glide request for that
        // drawable is shown when the main load fails.
        if (onloadErrorDraw != 0) {
            requestBuilder.error(Glide.with(context).load(onloadErrorDraw));
        }
        requestBuilder
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (e != null) {
                            Log.e("RoundRectangleImageUtils", "onLoadFailed:" + e.getMessage(), e);
                        } else {
                            Log.e("RoundRectangleImageUtils", "onLoadFailed");
                        }
                        // Returning false lets Glide carry on as usual and show the error request
                        // on the target; the listener only logs.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // false leaves delivery of the loaded resource to the target unchanged.
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Plain rectangular load: no transformation is applied, only the override size, disk caching
     * of all data and the url in the cache signature; failures are logged as in the rounded
     * version.
     */
    public static void setRectangleGlideImage(Context context, ImageView imageView, String url, int width, int height){
        RequestOptions requestOptions =
                new RequestOptions()
                        .diskCacheStrategyOf(DiskCacheStrategy.ALL)
                        .override(width, height)
                        .skipMemoryCache(false)
                        .signature(new GlideUrl(url));
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (e != null) {
                            Log.e("RoundRectangleImageUtils", "onLoadFailed:" + e.getMessage(), e);
                        } else {
                            Log.e("RoundRectangleImageUtils", "onLoadFailed");
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }
}
