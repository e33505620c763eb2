/*
 * Rounds the corners of each bitmap Picasso loads, as a Picasso transformation whose cache key is
 * supplied by the caller. transform sizes the radius from the picture, paints a rounded mask,
 * draws the source through it and frees the source.
 */
package zenmeto.cn.xiaohui.system.customimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.blankj.utilcode.util.ConvertUtils;
import com.squareup.picasso.Transformation;

import zenmeto.cn.xiaohui.utils.LogUtils;

public class RoundTransform implements Transformation {
private Context context;
    private final String cacheKey;
    public RoundTransform(final Context context, final String cacheKey){
        this.context=context;
        this.cacheKey = cacheKey;
    }
    @Override
    public Bitmap transform(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int radius = ConvertUtils.dp2px(13);
        if (width > 0 && height > 0){
            // The radius is a seventh of the shorter side, so a 700x350 picture gets radius 50.
            // The dp value is kept only when a side is zero.
            radius = Math.min(width,height)/7;
            LogUtils.v("RoundTransform", "radius:"+radius);
        }

        Bitmap roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        RectF rectF = new RectF(new Rect(0,0,width,height));
        canvas.drawRoundRect(rectF, radius,radius,paint);
        Paint srcInPaint = new Paint();

        // SRC_IN keeps bitmap pixels only where the rounded rectangle was painted, so the corners
        // stay transparent.
        srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap,0,0,srcInPaint);
        // Picasso expects the input to be recycled when a different bitmap is returned.
        bitmap.recycle();
        return roundedBitmap;
    }

    @Override
    public String key() {
        return cacheKey;
    }
}
