/*
 * Wraps a drawable with DrawableCompat and applies either a single tint color or a ColorStateList.
 * It returns the wrapped drawable for the caller to use.
 */
package zenmeto.cn.powerbabe.mail.utils

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.annotation.NonNull
import androidx.core.graphics.drawable.DrawableCompat

object DrawableTintUtils {

    /**
     * 设置TINT
     */
    public fun tintDrawable(@NonNull drawable: Drawable?, color: Int): Drawable {
        // A null drawable throws NullPointerException here, even though the parameter type is
        // nullable.
        var wrappedDrawable = DrawableCompat.wrap(drawable!!)
        DrawableCompat.setTint(wrappedDrawable, color)
        return wrappedDrawable
    }
    /**
     * 通过颜色来设置TINT,这个可以根据enable属性来更换颜色
     */
    public fun tintListDrawable(@NonNull drawable: Drawable?, colors:ColorStateList?): Drawable {
        var wrappedDrawable = DrawableCompat.wrap(drawable!!)
        DrawableCompat.setTintList(wrappedDrawable, colors)
        return wrappedDrawable
    }

}
