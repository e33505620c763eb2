/*
 * Both helpers copy the source bitmap into a new ARGB_8888 bitmap of the same size, then make a
 * rectangle or circle of it fully transparent, leaving the source untouched.
 */
package zenmeto.cn.xiaohui.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

class BitmapHotSpotManager{
    companion object{

        /**
         * 给bitmap 添加一个热点
         */
        fun addHotSpotRectIntoBitmap(rawBitmap : Bitmap , hotSpotRect : Rect): Bitmap {
            // ARGB_8888 carries an alpha channel, which the cleared area needs in order to become
            // transparent.
            val bitmap = Bitmap.createBitmap(rawBitmap.width, rawBitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas!!.drawBitmap(rawBitmap!!, 0f, 0f, null)
            val paint = Paint()
            paint!!.color = Color.TRANSPARENT
            // With CLEAR mode, every pixel under the shape is set to zero alpha whatever the paint
            // colour. For example, Rect(10, 10, 30, 30) clears a 20x20 square whose top-left
            // corner is at (10, 10).
            paint!!.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            canvas!!.drawRect(hotSpotRect , paint);
            canvas!!.save()
            canvas!!.restore()
            return bitmap
        }

        /**
         * 给bitmap 添加一个热点
         */
        fun addHotSpotIntoBitmap(rawBitmap : Bitmap , circleCenterX: Float, circleCenterY: Float, radius: Float): Bitmap {
            val bitmap = Bitmap.createBitmap(rawBitmap.width, rawBitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas!!.drawBitmap(rawBitmap!!, 0f, 0f, null)
            val paint = Paint()
            paint!!.color = Color.TRANSPARENT
            paint!!.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            // The circle's centre and radius are in the bitmap's pixel coordinates, and any part
            // of the circle outside the bitmap is clipped.
            canvas!!.drawCircle(circleCenterX, circleCenterY, radius, paint);
            canvas!!.save()
            canvas!!.restore()
            return bitmap
        }

    }
}
