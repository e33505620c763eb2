package zenmeto.com.xhbizlib.utils.glide;

import android.widget.ImageView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.Bitmap;

/**
 * Glide options that first fit the image as the scale type says (centre crop, centre inside, fit
 * centre; FIT_XY and others keep the image as decoded) and then round the given corners by radius
 * pixels.
 */
public class RoundCornerOption extends RequestOptions {

    public RoundCornerOption(int radius, RoundedCornersTransformation.CornerType cornerType, ImageView.ScaleType scaleType) {
        Transformation<Bitmap> round = new RoundedCornersTransformation(radius, 0, cornerType);
        Transformation<Bitmap> fit = fitFor(scaleType);
        if (fit != null) {
            transform(new MultiTransformation<>(fit, round));
        } else {
            transform(round);
        }
    }

    private static Transformation<Bitmap> fitFor(ImageView.ScaleType scaleType) {
        if (scaleType == null) {
            return null;
        }
        switch (scaleType) {
            case CENTER_CROP:
                return new CenterCrop();
            case CENTER_INSIDE:
                return new CenterInside();
            case FIT_CENTER:
                return new FitCenter();
            default:
                return null;
        }
    }
}
