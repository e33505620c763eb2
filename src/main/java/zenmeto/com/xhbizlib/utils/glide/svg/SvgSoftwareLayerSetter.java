package zenmeto.com.xhbizlib.utils.glide.svg;

import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

/**
 * A PictureDrawable (a decoded SVG) can only be drawn in software: switches the target ImageView
 * to a software layer when the picture arrives, and back to none when loading fails.
 */
public class SvgSoftwareLayerSetter implements RequestListener<PictureDrawable> {

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<PictureDrawable> target,
                                boolean isFirstResource) {
        ImageView view = viewOf(target);
        if (view != null) {
            view.setLayerType(ImageView.LAYER_TYPE_NONE, null);
        }
        return false;
    }

    @Override
    public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target,
                                   DataSource dataSource, boolean isFirstResource) {
        ImageView view = viewOf(target);
        if (view != null) {
            view.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        }
        return false;
    }

    private static ImageView viewOf(Target<PictureDrawable> target) {
        return target instanceof ImageViewTarget ? ((ImageViewTarget<?>) target).getView() : null;
    }
}
