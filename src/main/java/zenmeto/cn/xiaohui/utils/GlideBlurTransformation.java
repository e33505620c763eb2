/*
 * Glide transformation that center-crops an image to the target size, shrinks it to half that
 * size, blurs it with RenderScript and, if a colour was given, paints that colour over it.
 * transform runs these steps in order: CenterCrop, then blurBitmap, then coverColor when the
 * colour is not transparent. The returned bitmap is half the requested width and height.
 */
package zenmeto.cn.xiaohui.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public class GlideBlurTransformation extends CenterCrop {

    private Context mContext;
    private int mColor;

    public GlideBlurTransformation(Context context) {
        this.mContext = context;
        // TRANSPARENT (0) means no overlay, and transform tests for exactly this value.
        mColor = Color.TRANSPARENT;
    }

    public GlideBlurTransformation(Context context, int color) {
        this.mContext = context;
        mColor = color;
    }

    @Override

    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap transform = super.transform(pool, toTransform, outWidth, outHeight);
        if (mColor != Color.TRANSPARENT) {
            // Example: a 400×300 target is blurred at 200×150 with radius 25, the largest radius
            // ScriptIntrinsicBlur accepts.
            return coverColor(blurBitmap(mContext, transform, 25f, (int) (outWidth * 0.5), (int) (outHeight * 0.5)), mColor);
        }
        return blurBitmap(mContext, transform, 25f, (int) (outWidth * 0.5), (int) (outHeight * 0.5));
    }


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public  Bitmap blurBitmap(Context context, Bitmap bitmap, float radius, int width, int height) {
        // Passing false for filter scales without smoothing, before the blur runs.
        Bitmap resBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        Bitmap outBitmap = Bitmap.createBitmap(resBitmap.getWidth(), resBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // A RenderScript context is created on every call and destroyed at the end, after the
        // Allocations and the script.
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur blurInstrict = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, resBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outBitmap);
        blurInstrict.setRadius(radius);
        blurInstrict.setInput(tmpIn);
        blurInstrict.forEach(tmpOut);
        // forEach writes into tmpOut on the RenderScript side; copyTo brings the pixels back into
        // outBitmap.
        tmpOut.copyTo(outBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        blurInstrict.destroy();
        rs.destroy();
        return outBitmap;
    }

    /**
     * Draws onto the given bitmap in place and returns it, so the bitmap must be mutable, as
     * blurBitmap's ARGB_8888 output is. Corner radii of 0 make this a plain full rectangle: a
     * colour with partial alpha tints the image, and an opaque one hides it.
     */
    public Bitmap coverColor(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        paint.setColor(color);

        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRoundRect(rectF, 0, 0, paint);
        return bitmap;
    }

}
