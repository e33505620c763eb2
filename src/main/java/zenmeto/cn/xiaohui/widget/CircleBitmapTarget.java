/*
 * Glide target that shows a loaded bitmap in an ImageView as a RoundedBitmapDrawable, made
 * circular or not by the flag fixed at construction; loaded resources and BitmapDrawable
 * placeholders take the same path.
 */
package zenmeto.cn.xiaohui.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.ImageViewTarget;

import zenmeto.cn.xiaohui.user.UserService;

public class CircleBitmapTarget extends ImageViewTarget {
    private boolean circular;
    @Override
    protected void setResource(@Nullable Object o) {
        // Expects Glide to deliver a Bitmap; any other resource type throws ClassCastException
        // here.
        setBitmap((Bitmap)o);
    }
    public CircleBitmapTarget(ImageView view){
        // Takes the flag from the current user's isUserHeadShape setting, so a current user must
        // be present.
        this(view, UserService.getInstance().getCurrentUser().isUserHeadShape());
    }
    public CircleBitmapTarget(ImageView view, boolean circular){
        super(view);
        this.circular = circular;
    }

    protected void setBitmap(@Nullable Bitmap resource) {
        applyRoundedBitmap(resource);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        // Placeholder and error drawables backed by a bitmap get the same rounding; other
        // drawables are shown unchanged.
        if(drawable instanceof BitmapDrawable){
            applyRoundedBitmap(((BitmapDrawable)drawable).getBitmap());
        }else {
            ((ImageView)view).setImageDrawable(drawable);
        }
    }
    private void applyRoundedBitmap(Bitmap resource) {
        RoundedBitmapDrawable roundedBitmapDrawable =
                RoundedBitmapDrawableFactory.create(((ImageView)view).getContext().getResources(), resource);
        // The bitmap is cropped to a circle only when the flag is off
        if(!circular){
            roundedBitmapDrawable.setCircular(true);
        }
        ((ImageView)view).setImageDrawable(roundedBitmapDrawable);
    }
}
