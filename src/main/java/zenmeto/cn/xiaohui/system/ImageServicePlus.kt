/*
 * Singleton helper that decodes, sizes, displays and compresses chat images, mostly through Glide.
 * getFixedSize reads only the image bounds and derives a display box and a thumbnail multiplier
 * from the screen width. showThumbnailImage writes that box into the ImageView's layout params and
 * loads the file with rounded corners, falling back to showDefaultImage on any exception.
 * decodeToBitmap downsamples a file to roughly screen width, and compressToFile writes a bitmap as
 * JPEG under the app's external files directory. initImagePicker configures the shared ImagePicker
 * instance.
 */
package zenmeto.cn.xiaohui.system

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.view.CropImageView
import com.lanvalor.xhcommonlib.utils.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.DisplayUtil
import zenmeto.cn.xiaohui.utils.BitmapUtils
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation

class ImageServicePlus private constructor() {
    private val tag = ImageServicePlus::class.java.name

    /**
     * Returns null on IOException or when the decoder yields no bitmap.
     */
    fun decodeToBitmap(imgFile: File): Bitmap? {
        return try {
            FileInputStream(imgFile).use { inputStream ->
                val o = BitmapFactory.Options()
                o.inJustDecodeBounds = true
                // The bounds pass reads the file by path, so inputStream is still unread for the
                // real decode below.
                BitmapFactory.decodeFile(imgFile.absolutePath, o)
                Log.d(tag, "message images original size: " + o.outWidth + "x" + o.outHeight)
                if (o.outWidth > XiaohuiApp.getApp().screenResolution.widthPixels) {
                    // Example with a 1080 px wide screen and a 3000 px wide image: ceil(3000 /
                    // 1080) = 3 becomes the sample size. Images no wider than the screen keep the
                    // default of 1.
                    val sampleScale = Math.ceil(o.outWidth / XiaohuiApp.getApp().screenResolution.widthPixels.toDouble()).toInt()
                    o.inSampleSize = sampleScale
                }
                // RGB_565 uses two bytes per pixel and drops alpha, lowering memory for large
                // photos.
                o.inPreferredConfig = Bitmap.Config.RGB_565
                o.inJustDecodeBounds = false
                val bitmap = BitmapFactory.decodeStream(inputStream, null, o)
                if (bitmap != null) {
                    Log.d(tag, "message images final size: " + bitmap.width + "x" + bitmap.height)
                } else {
                    Log.w(tag, "bitmap is null")
                }
                bitmap
            }
        } catch (e: IOException) {
            Log.e(tag, "load image error!", e)
            null
        }

    }

    /**
     * Mutates the view's existing layout params, so the view must already have them. CENTER_CROP
     * fills the fixed box without distortion.
     */
    private fun applyFixedSize(imageView: ImageView, maxWidth: Int, maxHeight: Int) {
        val layoutParams = imageView.layoutParams
        layoutParams.width = maxWidth
        layoutParams.height = maxHeight
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    fun showThumbnailImage(context: Context, imageView: ImageView, imageFile: File) {
        try {
            // Throws out to the outer catch if sizing fails, which then shows the placeholder.
            val fixedWidthHeight = instance!!.getFixedSize(imageFile.absolutePath)
            applyFixedSize(imageView, fixedWidthHeight.maxWidth, fixedWidthHeight.maxHeight)
            val imageWidth = fixedWidthHeight.maxWidth
            val imageHeight = fixedWidthHeight.maxHeight
            Log.w(tag, "decode image failed, and show use glide to show:" + imageFile.absolutePath)
            // Glide decodes straight to the computed box with 10 dp rounded corners on all sides.
            val options: RequestOptions = RoundCornerOption(DisplayUtil.dp2px(10f), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP)
                .override(imageWidth, imageHeight)
            try {
                // thumbnail(sizeMultiplier) first shows a copy scaled by the multiplier from
                // getFixedSize. Glide throws IllegalArgumentException when the context's activity
                // is already destroyed, and that case is only logged.
                Glide.with(context).load(imageFile).apply(options).thumbnail(fixedWidthHeight.sizeMultiplier).into(imageView)
            } catch (e: IllegalArgumentException) {
                Log.e(tag, e.message)
            }

        } catch (e: Exception) {
            Log.e(tag, e.message, e)
            showDefaultImage(context, imageView)
        }

    }

    /**
     * 显示统一的加载失败图标
     */
    fun show404Image(context: Context?, imageView: ImageView) {
        // Uses the same 100x80 dp box as showDefaultImage so failed and pending images occupy
        // equal space.
        val xhApp = XiaohuiApp.getApp()
        val imageWidth = xhApp.dp2pixel(100)
        val imageHeight = xhApp.dp2pixel(80)
        applyFixedSize(imageView, imageWidth, imageHeight)
        val options: RequestOptions = RoundCornerOption(DisplayUtil.dp2px(10f), RoundedCornersTransformation.CornerType.ALL,
                ImageView.ScaleType.CENTER_CROP)
            .override(imageWidth, imageHeight)
        // A null context throws here because of the non-null assertion.
        Glide.with(context!!).load(R.drawable.icon_chat_404).apply(options).into(imageView)
    }

    /**
     * 显示默认颜色的占位图
     */
    fun showDefaultImage(context: Context, imageView: ImageView) {
        val xhApp = XiaohuiApp.getApp()
        val imageWidth = xhApp.dp2pixel(100)
        val imageHeight = xhApp.dp2pixel(80)
        applyFixedSize(imageView, imageWidth, imageHeight)
        val options: RequestOptions = RoundCornerOption(DisplayUtil.dp2px(10f), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP)
            .override(imageWidth, imageHeight)
        // The placeholder bitmap is built at the exact box size and tinted with defaultHintColor,
        // then passed through the same rounded-corner options.
        val bitmap = BitmapUtils.createImage(imageWidth, imageHeight, context.resources.getColor(R.color.defaultHintColor))
        Glide.with(context).load(bitmap).apply(options).into(imageView)
    }

    fun showDefaultOfficialImage(context: Context?, imageView: ImageView) {
        // The cast requires the view's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        val layoutParams = imageView.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = XiaohuiApp.getApp().dp2pixel(150)
        layoutParams.height = XiaohuiApp.getApp().dp2pixel(150)
        imageView.scaleType = ImageView.ScaleType.FIT_START
        Glide.with(context!!).load(R.drawable.official_img_icon).into(imageView)
    }

    fun showDefaultFireImage(context: Context?, imageView: ImageView, resourceId: Int?) {
        val layoutParams = imageView.layoutParams
        layoutParams.width = XiaohuiApp.getApp().dp2pixel(175)
        layoutParams.height = XiaohuiApp.getApp().dp2pixel(120)
        imageView.scaleType = ImageView.ScaleType.FIT_END
        Glide.with(context!!).load(resourceId).into(imageView)
    }


    /**
     * Loads at Glide's default sizing with no override or corner transform; a destroyed-activity
     * error is only logged.
     */
    fun showOriginImage(imageView: ImageView, imageFile: File?) {
        try {
            Glide.with(imageView.context).load(imageFile).into(imageView)

        } catch (e: IllegalArgumentException) {
            Log.e(tag, e.message)
        }

    }

    /**
     * Example with a 1080 px screen: imageMaxWidth = 432 and imageMaxHeight = 270. A 2000x1000
     * image is wider than 432, giving a multiplier of 0.216 and a box of 432x216. A 4000x1000
     * image has a ratio of 0.25, so it gets the fixed 540x270 box and a multiplier of 270/4000. A
     * 200x100 image is too small, giving scaleWidth 2.16 and scaleHeight 2.7, so it is scaled up
     * to 432x216.
     */
    fun getFixedSize(path: String?): FixedWidthHeight {
        val o = BitmapFactory.Options()
        o.inJustDecodeBounds = true
        // Only bounds are decoded, so no pixel memory is allocated for measuring.
        BitmapFactory.decodeFile(path, o)
        val fixedWidthHeight = FixedWidthHeight()
        val height = o.outHeight
        val width = o.outWidth
        val imageMaxHeight = ScreenUtils.getScreenWidth().toDouble() / 4
        val imageMaxWidth = ScreenUtils.getScreenWidth() / 2.5
        Log.d(tag, "message images original size: " + o.outWidth + "x" + o.outHeight)

        if (width > imageMaxWidth) {
            fixedWidthHeight.sizeMultiplier = (imageMaxWidth / width).toFloat()
            fixedWidthHeight.maxWidth = (width * fixedWidthHeight.sizeMultiplier).toInt()
            fixedWidthHeight.maxHeight = (height * fixedWidthHeight.sizeMultiplier).toInt()
        } else {
            fixedWidthHeight.sizeMultiplier = 1f
            fixedWidthHeight.maxWidth = width
            fixedWidthHeight.maxHeight = height
        }
        val widthTooSmall = width < imageMaxWidth
        val heightTooSmall = height < imageMaxHeight
        //宽高比过小或过大时使用固定尺寸，倍数不超过1
        if (width != 0 && height / width.toDouble() < 0.5) {
            fixedWidthHeight.maxWidth = (2 * imageMaxHeight).toInt()
            fixedWidthHeight.maxHeight = imageMaxHeight.toInt()
            fixedWidthHeight.sizeMultiplier = (imageMaxHeight / width).toFloat()
            fixedWidthHeight.sizeMultiplier = if (fixedWidthHeight.sizeMultiplier > 1) 1F else fixedWidthHeight.sizeMultiplier
        } else if (width != 0 && height / width.toDouble() > 2) {
            fixedWidthHeight.maxWidth = imageMaxHeight.toInt()
            fixedWidthHeight.maxHeight = (2 * imageMaxHeight).toInt()
            fixedWidthHeight.sizeMultiplier = (imageMaxHeight / height).toFloat()

            fixedWidthHeight.sizeMultiplier = if (fixedWidthHeight.sizeMultiplier > 1) 1F else fixedWidthHeight.sizeMultiplier
        }
        // Runs after the ratio cases and can override them. For example, a 100x20 image first gets
        // 540x270 and then becomes 432x86 by scaleWidth 4.32. The multiplier is left unchanged
        // here.
        if (widthTooSmall || heightTooSmall) {
            val scaleWidth = (imageMaxWidth / width).toFloat()
            val scaleHeight = (imageMaxHeight / height).toFloat()
            //取较小的缩放比例，按比例缩放宽高
            if (scaleWidth < scaleHeight) {
                fixedWidthHeight.maxWidth = (width * scaleWidth).toInt()
                fixedWidthHeight.maxHeight = (height * scaleWidth).toInt()
            } else {
                fixedWidthHeight.maxWidth = (width * scaleHeight).toInt()
                fixedWidthHeight.maxHeight = (height * scaleHeight).toInt()
            }
        }
        LogUtils.v(tag, "fixedWidthHeight:$fixedWidthHeight")
        return fixedWidthHeight
    }

    /**
     * Returns null when writing fails. The directory is created if missing, and the mkdirs result
     * is only logged.
     */
    fun compressToFile(bitmap: Bitmap): File? {
        val app = XiaohuiApp.getApp()
        val externalFilesDir = app.baseContext.getExternalFilesDir(null)
        val cacheDir = File(externalFilesDir, "cache")
        if (!cacheDir.exists() || !cacheDir.isDirectory) {
            val result = cacheDir.mkdirs()
            Log.d(tag, "make avatar dir: $result")

        }
        Log.d(tag, "images original size:" + bitmap.width + "x" + bitmap.height)
        // The millisecond timestamp makes each file name distinct for calls made at different
        // times.
        val compressFilePath = File(cacheDir, "chat_" + System.currentTimeMillis() + ".jpeg")
        try {
            FileOutputStream(compressFilePath).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                Log.d(tag, "images final size:" + compressFilePath.length())
            }
            return compressFilePath
        } catch (e: IOException) {
            Log.e(tag, "compress file error", e)
        }

        return null
    }

    /**
     * Mutable result holder filled in by getFixedSize. Its fields default to a 0x0 box with a
     * multiplier of 1.
     */
    inner class FixedWidthHeight {
        //测量后的最大宽度
        @JvmField
        var maxWidth: Int = 0
        //测量后的最大高度
        @JvmField
        var maxHeight: Int = 0
        //尺寸倍数（放大或缩小）
        @JvmField
        var sizeMultiplier: Float = 1.toFloat()

        override fun toString(): String {
            return "FixedWidthHeight{" +
                    "maxWidth=" + maxWidth +
                    ", maxHeight=" + maxHeight +
                    ", sizeMultiplier=" + sizeMultiplier +
                    '}'
        }
    }


    /**
     * Changes the process-wide ImagePicker singleton, so it affects every picker opened
     * afterwards. It allows up to 9 selections with the camera button shown.
     */
    fun initImagePicker() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = PicassoImageLoader()   //设置图片加载器
        imagePicker.isShowCamera = true   //显示拍照按钮
        imagePicker.isCrop = false        //允许裁剪（单选才有效）
        imagePicker.selectLimit = 9    //选中数量限制
        imagePicker.style = CropImageView.Style.RECTANGLE   //裁剪框的形状
        imagePicker.focusWidth = 800   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.focusHeight = 800  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.outPutX = 1000//保存文件的宽度。单位像素
        imagePicker.outPutY = 1000//保存文件的高度。单位像素

    }

    companion object {
        private val mediaUri = "content://media/external/images/media"

        /**
         * Created on the first read and never replaced afterwards, since the setter is private.
         */
        @JvmStatic
        var instance: ImageServicePlus? = null
            get() {
                if (field == null) {
                    synchronized(ImageServicePlus::class.java) {
                        field = ImageServicePlus()
                    }
                }

                return field
            }
            private set
    }
}
