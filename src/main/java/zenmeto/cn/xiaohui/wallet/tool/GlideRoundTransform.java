/*
 * A Glide bitmap transformation that redraws each loaded bitmap at its own size with rounded
 * corners. It paints the source through a clamped BitmapShader into a pooled or newly created
 * ARGB_8888 bitmap. The corner radius is fixed at construction from a dp value. The same radius
 * feeds the disk-cache key, so versions of one image rounded differently are cached separately.
 */
package zenmeto.cn.xiaohui.wallet.tool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import org.jetbrains.annotations.NotNull;

/**
 * Glide加载圆角矩形图片
 */

public class GlideRoundTransform extends BitmapTransformation {
	private float radius = 0f;

	public GlideRoundTransform(Context context) {
		this(context, 4);
	}

	public GlideRoundTransform(Context context, int dp) {
		super();
		// Converts dp to pixels with the system display density, so the default 4 dp on a
		// 2.75-density screen gives an 11 px radius.
		this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// outWidth and outHeight are not used, so the result keeps the source bitmap's dimensions.
		return roundCrop(pool, toTransform);
	}

	private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
		if (source == null) return null;

		// Glide's pool is tried first to reuse memory, with createBitmap as the fallback when no
		// matching bitmap is available.
		Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
		// Pixels outside the rounded rectangle are not painted, which is what rounds the corners.
		canvas.drawRoundRect(rectF, radius, radius, paint);
		return result;

	}

	public String getId() {
		// The radius is rounded to whole pixels for the key, so radii of 11.0 and 10.6 both
		// produce the suffix 11.
		return getClass().getName() + Math.round(radius);
	}

	@Override
	public void updateDiskCacheKey(@NonNull @NotNull MessageDigest messageDigest) {
		messageDigest.update(getId().getBytes(CHARSET));
	}
}
