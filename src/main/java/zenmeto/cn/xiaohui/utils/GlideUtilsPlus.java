/*
 * Thin static wrappers over Glide that clear the memory and disk caches and pause or resume a
 * context's requests, plus callback interfaces and a RequestListener adapter. Memory clearing runs
 * on the caller's thread, while disk clearing is submitted through ThreadPoolUtils.executeOnIo, so
 * cleanAll returns before the disk cache is empty. GlideListener holds a caller-supplied model and
 * reports that model to an ImageLoadListener, not Glide's own model argument.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * GlideUtil
 *
 * @Description: Glide图片加载工具类
 */
public class GlideUtilsPlus {


    /**
     * 该工具类中的方法推荐在主线程中调用
     */

    public static void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    public static void cancelAllTasks(Context context) {
        // This pauses requests rather than cancelling them: requests of this context's
        // RequestManager stay queued until resumeAllTasks calls resumeRequests with the same
        // context.
        Glide.with(context).pauseRequests();
    }

    public static void resumeAllTasks(Context context) {
        Glide.with(context).resumeRequests();
    }

    private static void clearDiskCacheTask(Context context) {
        Glide.get(context).clearDiskCache();
    }

    public static void clearDiskCache(Context context) {
        // Glide rejects clearDiskCache on the main thread, so the work is handed to
        // ThreadPoolUtils.executeOnIo instead of running inline.
        ThreadPoolUtils.executeOnIo(()->clearDiskCacheTask(context));
    }

    public static void cleanAll(Context context) {
        // The disk clear is only queued here, while the memory clear that follows finishes before
        // this method returns.
        clearDiskCache(context);
        clearMemory(context);
    }

    public interface ImageLoadDetailListener<T, K> {
        public void onLoadingStart(T t, Drawable drawable);
        public void onLoadingError(T t, Drawable drawable, Exception e);
        public void onLoadingComplete(T t, ImageView view, K k);
    }
    public interface ImageLoadListener<T,K> {
        /**
         * 图片加载失败时回调
         *
         * @param spec
         * @param e
         */
        public void onLoadingError(T spec, Exception e);

        /**
         * 图片加载成功时回调
         *
         * @param resource
         */
        public void onLoadingComplete(T t, ImageView view, K k);

    }

    /**
     * T is Glide's resource type for the two overrides. Z is the caller's model, which is echoed
     * back to the listener, and K is the resource type that listener expects.
     */
    private static class GlideListener<T, K, Z> implements RequestListener<T> {
        ImageLoadListener<Z, K> listener = null;
        Z model;
        ImageView imageView = null;

        GlideListener(ImageLoadListener<Z, K> listener, Z model) {
            this.listener = listener;
            this.model = model;
        }

        GlideListener(ImageLoadListener<Z, K> listener, Z model, ImageView imageView) {
            this.listener = listener;
            this.model = model;
            this.imageView = imageView;
        }

        /**
         * With no listener, the forwarding methods only return false.
         */
        GlideListener(Z model) {
            this.model = model;
        }

        public boolean onResourceReady(K resource, T model, Target<K> target, boolean isFromMemoryCache, boolean isFirstResource) {
            if (listener != null) {
                if (imageView != null) {
                    listener.onLoadingComplete(this.model, imageView, resource);
                } else {
                    listener.onLoadingComplete(this.model, null, resource);
                }
            }
            return false;
        }

        public boolean onException(Exception e, T model, Target<K> target, boolean isFirstResource) {
            if (listener != null) {
                listener.onLoadingError(this.model, e);
            }
            return false;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<T> target, boolean isFirstResource) {
            // Returning false leaves the failure to Glide's default handling, such as showing an
            // error drawable on the target. The listener is not told.
            return false;
        }

        @Override
        public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
            // Returning false lets Glide deliver the resource to the target as usual.
            return false;
        }
    }
}
