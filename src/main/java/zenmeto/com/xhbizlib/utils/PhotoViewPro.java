/*
 * A frame that shows one image from any source Glide accepts. At load time it chooses between a
 * zoomable PhotoView for ordinary images and a SubsamplingScaleImageView for tall or very narrow
 * ones. setImage first decodes a bitmap to learn the size, then either shows that bitmap or
 * downloads the file and lets the tiled view read it from disk, with the progress bar visible
 * meanwhile. A counter bumped on each call makes callbacks from older loads return early.
 */
package zenmeto.com.xhbizlib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.com.xhbizlib.R;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewPro extends FrameLayout {


    /**
     * 长图最大高宽比，超过则分块显示
     */
    private static int maxLongImageRatio = 8;

    //普通显示允许的最大高度（屏幕高度的两倍）
    private int screenHeightLimit;

    //根View
    private View rootView;

    //显示图像
    private PhotoView photoView;

    //显示加载进度
    private ProgressBar loadingProgress;

    //超大图显示分块
    private SubsamplingScaleImageView subsamplingView;

    /**
     * Called only on the tiled path, once the file is on disk. Images shown directly as a bitmap
     * never trigger it.
     */
    private OnPictureDownloadListener downloadListener;

    //当前加载序号，只有最新一次加载的结果才会显示
    private int loadToken;


    public PhotoViewPro(@NonNull Context context) {
        this(context, null);
    }

    public PhotoViewPro(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoViewPro(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Twice the display height in pixels, read once at construction. For example, a
        // 2000-pixel-tall screen gives 4000, and any image at least that tall goes to the tiled
        // view.
        this.screenHeightLimit = context.getResources().getDisplayMetrics().heightPixels * 2;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_photo_pro, this);

        photoView = rootView.findViewById(R.id.photo_view);
        loadingProgress = rootView.findViewById(R.id.pb_loading);
        subsamplingView = rootView.findViewById(R.id.sub_imageview);

        photoView.setVisibility(VISIBLE);
        loadingProgress.setVisibility(GONE);
        subsamplingView.setVisibility(GONE);

    }

    public void setImage(final Object url) {
        // A null source or a destroyed host Activity ends the call before the token is bumped, so
        // a load already in flight can still display its result.
        if (url == null || (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed())) {
            return;
        }
        LogUtils.v("AbstractChatActivity", "setImage....url=" + url.toString());

        // Captured for this call. Each callback below compares it with the field, so a later
        // setImage call makes this call's results be dropped.
        final int token = ++loadToken;
        // 不知道大小的情况下
        Glide.with(getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (token != loadToken) {
                    return;
                }

                // Both limits must hold for direct display. With a limit of 4000, a 1000×3000
                // image (ratio 3) is shown as a bitmap. A 1000×9000 image fails on height, and a
                // 100×900 image fails on its ratio of 9, which is over 8, even though it is short.
                int h = resource.getHeight();
                int w = resource.getWidth();

                final Bitmap bmp = resource;

                /* 端侧内存测量**/
                LogUtils.v("AbstractChatActivity", "onResourceReady....Bitmap.size=" + (bmp.getByteCount() / (1024)));

                /**
                 *  没有超过限制 ，就显示普通图片
                 */
                if (h < screenHeightLimit && (h * 1.0f / w) <= maxLongImageRatio ) {
                    LogUtils.v("AbstractChatActivity", "showOriginImage....h=" + h + " w=" + w);
                    photoView.setVisibility(VISIBLE);
                    subsamplingView.setVisibility(GONE);
                    loadingProgress.setVisibility(GONE);

                    photoView.setImageBitmap(resource);
                } else {
                    /**
                     * 高度大于限制 ，显示 分割显示图片
                     */
                    photoView.setVisibility(GONE);
                    subsamplingView.setVisibility(VISIBLE);
                    loadingProgress.setVisibility(VISIBLE);


                    float scale = calculateFitScale((Activity) getContext(), resource);
                    // The fit scale is both the starting zoom and the base of the zoom cap: the
                    // cap is twice the scale when the scale is above 1, and 2 otherwise.
                    subsamplingView.setMaxScale(scale > 1 ? scale * 2 : 2);

                    LogUtils.v("AbstractChatActivity", "showOriginImage....scale=" + scale);

                    // Here the decoded bitmap only served for measuring. The tiled view needs a
                    // file path, so Glide downloads the source into its cache and the view decodes
                    // regions from that file.
                    Glide.with(getContext()).downloadOnly().load(url).into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(@NonNull File result, @Nullable Transition<? super File> transition) {
                            if (token != loadToken) {
                                return;
                            }
                            //完成下载
                            LogUtils.v("AbstractChatActivity", "onResourceReady....resource=" + result.getAbsolutePath());

                            if (PhotoViewPro.this.downloadListener != null) {
                                downloadListener.onDownloadSuccess(result.getAbsolutePath());
                            }

                            loadingProgress.setVisibility(GONE);
                            subsamplingView.setImage(ImageSource.uri(result.getAbsolutePath()),new ImageViewState(scale, new PointF(0,0), 0));
                        }
                    });
                }
            }
        });


    }

    /**
     * The listener goes to both inner views instead of the frame, so whichever view is showing
     * reports the click.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        photoView.setOnClickListener(l);
        subsamplingView.setOnClickListener(l);
    }

    /**
     * Only the PhotoView receives this listener, so a long press on a tiled image does nothing
     * through this method.
     */
    public void setLongClickListener(OnLongClickListener longClickListener) {
        photoView.setOnLongClickListener(longClickListener);
    }


    public void setDownloadListener(OnPictureDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }


    /**
     * Every branch returns screen width divided by image width. The chain reaches 1 only when the
     * width equals the screen width, or when the width is smaller and the height equals the screen
     * height. For example, on a 1080-wide screen a 540×5000 image hits the third branch and gives
     * 2.0, so the zoom cap becomes 4.
     */
    private float calculateFitScale(Activity activity, Bitmap bitmap) {
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        if (imgWidth > screenWidth && imgHeight > screenHeight) {
            return screenWidth * 1.0f / imgWidth;
        } else if (imgWidth < screenWidth && imgHeight < screenHeight) {
            return screenWidth * 1.0f / imgWidth;
        } else if (imgWidth <= screenWidth && imgHeight > screenHeight) {
            return screenWidth * 1.0f / imgWidth;
        } else if (imgWidth > screenWidth && imgHeight <= screenHeight) {
            return screenWidth * 1.0f / imgWidth;
        }
        return 1;
    }

    public interface OnPictureDownloadListener {

        void onDownloadSuccess(String absolutePath);
    }
}
