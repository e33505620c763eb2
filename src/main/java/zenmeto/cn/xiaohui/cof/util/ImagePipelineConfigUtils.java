package zenmeto.cn.xiaohui.cof.util;

import android.content.Context;
import android.net.Uri;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Fresco setup and image loading for the notice board.
 */
public class ImagePipelineConfigUtils {
    private static final long MAX_DISK_CACHE_SIZE = 40L * 1024 * 1024;

    /**
     * Down-sampling on, a 40 MB disk cache in the app cache folder.
     */
    public static ImagePipelineConfig getDefaultImagePipelineConfig(Context context) {
        DiskCacheConfig diskCache = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName("fresco")
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .build();
        return ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .setMainDiskCacheConfig(diskCache)
                .build();
    }

    /**
     * A file:// URI for a local path.
     */
    public static Uri getUriForFILE(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * Shows the image resized to width x height pixels, with corners rounded by cornerRadius
     * pixels (0 for square corners).
     */
    public static void setImg(SimpleDraweeView view, Uri uri, int width, int height, int cornerRadius) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build();
        if (cornerRadius > 0) {
            view.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(cornerRadius));
        } else {
            view.getHierarchy().setRoundingParams(null);
        }
        view.setController(controller);
    }
}
