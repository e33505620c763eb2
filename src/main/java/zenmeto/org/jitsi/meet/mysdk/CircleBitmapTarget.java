/*
 * Glide image target that shows loaded bitmaps, and any bitmap-backed placeholder or error
 * drawable, clipped to a circle in its ImageView; other drawables are shown unchanged.
 */
package zenmeto.org.jitsi.meet.mysdk;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.ImageViewTarget;

public class CircleBitmapTarget extends ImageViewTarget<Bitmap> {
    /**
     * Glide calls this with the decoded bitmap, which goes through applyBitmap so a subclass can
     * change how the result is shown.
     */
    @Override
    protected void setResource(@Nullable Bitmap resource) {
        applyBitmap(resource);
    }

    public CircleBitmapTarget(ImageView view) {
        super(view);
    }

    protected void applyBitmap(@Nullable Bitmap resource) {
        applyCircularBitmap(resource);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        // Placeholder and error images arrive here, and only bitmap-backed ones can be rounded, so
        // any other drawable goes straight to the view.
        if (drawable instanceof BitmapDrawable) {
            applyCircularBitmap(((BitmapDrawable) drawable).getBitmap());
        } else {
            view.setImageDrawable(drawable);
        }
    }

    private void applyCircularBitmap(Bitmap resource) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getContext().getResources(), resource);
        drawable.setCircular(true);
        view.setImageDrawable(drawable);
    }
}
