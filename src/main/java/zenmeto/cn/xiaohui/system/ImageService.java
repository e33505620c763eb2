/*
 * Shows chat images in ImageViews through Glide and prepares picked or captured images.
 * getFixedSize turns an image's pixel size and the screen width into a FixedWidthHeight box plus a
 * thumbnail multiplier. The show methods write that box into the view's existing layout params
 * through applyFixedSize, then ask Glide for a 4dp-rounded, centre-cropped load overridden to the
 * same box. decodeToBitmap and compressToFile convert between files and bitmaps, and
 * initImagePicker configures the shared picker. The file and URL loaders log exceptions and
 * swallow them rather than throwing.
 */
package zenmeto.cn.xiaohui.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.utils.BitmapUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption;
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation;

public class ImageService {
    private static final String MEDIA_IMAGES_URI = "content://media/external/images/media";
    private static ImageService instance;
    private String logTag = ImageService.class.getName();

    private ImageService(){

    }

    /**
     * Creates the instance on the first call and returns the stored one on later calls.
     */
    public static ImageService getInstance(){
        if(instance == null){
            synchronized (ImageService.class){
                instance = new ImageService();
            }
        }
        return instance;
    }


    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes pixels
     * with a sample size chosen from the screen width. Returns null when the file cannot be opened
     * or read, or when the decoder produces no bitmap.
     */
    @Nullable
    public Bitmap decodeToBitmap(File file) {
        Bitmap bitmap = null;
        try (FileInputStream fis = new FileInputStream(file)) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the decoder allocates no pixels and only fills outWidth
            // and outHeight.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
            Log.d(logTag, "message images original size: " + opt.outWidth + "x" + opt.outHeight);
            // Images no wider than the screen keep the default sample size. Example: a 3000 px
            // wide image on a 1080 px screen gives ceil(2.78) = 3.
            if(opt.outWidth > XiaohuiApp.getApp().getScreenResolution().widthPixels ){
                opt.inSampleSize = Integer.valueOf(Double.valueOf(Math.ceil((double) opt.outWidth / XiaohuiApp.getApp().getScreenResolution().widthPixels)).intValue());
            }
            // RGB_565 uses two bytes per pixel and has no alpha, so transparency is dropped in
            // exchange for half the memory of ARGB_8888.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inJustDecodeBounds = false;
            // The bounds pass read the file by path, so the stream opened at the top is still at
            // its start here.
            bitmap = BitmapFactory.decodeStream(fis, null, opt);
            if (bitmap != null) {
                Log.d(logTag, "message images final size: " + bitmap.getWidth() + "x" +  bitmap.getHeight());
            } else {
                Log.w(logTag, "bitmap is null");
            }
        } catch (IOException e) {
            Log.e(logTag, "load image error!", e);
            bitmap = null;
        }
        return bitmap;
    }


    /**
     * Overwrites width and height on the view's current layout params in place, so the view must
     * already have layout params. CENTER_CROP makes the image fill the whole box.
     */
    private void applyFixedSize(ImageView imageView, int maxWidth, int maxHeight) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = maxWidth;
        layoutParams.height = maxHeight;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Sizes the view from the file's own dimensions through getFixedSize, then loads the file with
     * rounded corners at that size. Any exception, including one from a view without layout
     * params, is logged rather than thrown.
     */
    public void showThumbnailImage(Context context,ImageView imageView, File file){
        try {
            FixedWidthHeight fixedWidthHeight = ImageService.getInstance().getFixedSize(file.getAbsolutePath());
            applyFixedSize(imageView, fixedWidthHeight.maxWidth, fixedWidthHeight.maxHeight);
            Log.w(logTag, "decode image failed, and show use glide to show:" + file.getAbsolutePath());
            RequestOptions options = new RoundCornerOption( DisplayUtil.dp2px(4f),
                    RoundedCornersTransformation.CornerType.ALL,ImageView.ScaleType.CENTER_CROP)
                    .override(fixedWidthHeight.maxWidth, fixedWidthHeight.maxHeight);
            try{
                // Glide rejects a thumbnail multiplier outside 0 to 1 with
                // IllegalArgumentException, which is caught here so the view simply stays empty.
                Glide.with(context).load(file).apply(options).thumbnail(fixedWidthHeight.sizeMultiplier).into(imageView);
            }catch (IllegalArgumentException ex){
                Log.e(logTag, ex.getMessage());
            }
        } catch (Exception e) {
            Log.e(logTag, e.getMessage(), e);
        }
    }

    /**
     * Does the same load as above with a box the caller already has, for example from
     * getFixedSize(int, int), so the file's bounds are not read again.
     */
    public void showThumbnailImage(Context context,ImageView imageView, File file, FixedWidthHeight fixedWidthHeight){
        try {
            applyFixedSize(imageView, fixedWidthHeight.maxWidth, fixedWidthHeight.maxHeight);
            RequestOptions options = new RoundCornerOption( DisplayUtil.dp2px(4f),
                    RoundedCornersTransformation.CornerType.ALL,ImageView.ScaleType.CENTER_CROP)
                    .override(fixedWidthHeight.maxWidth, fixedWidthHeight.maxHeight);
            try{
                Glide.with(context).load(file).apply(options).thumbnail(fixedWidthHeight.sizeMultiplier).into(imageView);
            }catch (IllegalArgumentException ex){
                Log.e(logTag, ex.getMessage());
            }
        } catch (Exception e) {
            Log.e(logTag, e.getMessage(), e);
        }
    }

    /**
     * Loads a URL or path string into the sized view. With a null context the view is still
     * resized, but nothing is loaded into it.
     */
    public void showImage(Context context,ImageView imageView, String croppedViewImgUrl, FixedWidthHeight fixedWidthHeight){
        try {
            applyFixedSize(imageView, fixedWidthHeight.maxWidth, fixedWidthHeight.maxHeight);
            RequestOptions options = new RoundCornerOption( DisplayUtil.dp2px(4f),
                    RoundedCornersTransformation.CornerType.ALL,ImageView.ScaleType.CENTER_CROP)
                    .override(fixedWidthHeight.maxWidth, fixedWidthHeight.maxHeight);
            if(context != null){
                try{
                    Glide.with(context).load(croppedViewImgUrl).apply(options).thumbnail(fixedWidthHeight.sizeMultiplier).into(imageView);
                }catch (IllegalArgumentException ex){
                    Log.e(logTag, ex.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e(logTag, e.getMessage(), e);
        }
    }


    /**
     * Shows the lost-image drawable in an 88 x 88 dp rounded box. Unlike the loaders above,
     * exceptions here reach the caller.
     */
    public void show404Image(Context context,ImageView imageView){
        int iconWidth = XiaohuiApp.getApp().dp2pixel(88);
        int labelHeight = XiaohuiApp.getApp().dp2pixel(88);
        applyFixedSize(imageView, iconWidth, labelHeight);
        RequestOptions options = new RoundCornerOption( DisplayUtil.dp2px(4f),
                RoundedCornersTransformation.CornerType.ALL,ImageView.ScaleType.CENTER_CROP)
                .override(iconWidth, labelHeight);
        Glide.with(context).load(R.drawable.icon_img_lost).apply(options).into(imageView);
    }

    /**
     * Fills a 100 x 80 dp rounded box with a bitmap that BitmapUtils.createImage builds at that
     * pixel size in defaultHintColor.
     */
    public void showDefaultImage(Context context,ImageView imageView){
        int iconWidth = XiaohuiApp.getApp().dp2pixel(100);
        int labelHeight = XiaohuiApp.getApp().dp2pixel(80);
        applyFixedSize(imageView, iconWidth, labelHeight);
        RequestOptions options = new RoundCornerOption( DisplayUtil.dp2px(4f),
                RoundedCornersTransformation.CornerType.ALL,ImageView.ScaleType.CENTER_CROP)
                .override(iconWidth, labelHeight);
        Bitmap bitmap = BitmapUtils.createImage(iconWidth, labelHeight, context.getResources().getColor(R.color.defaultHintColor));
        Glide.with(context).load(bitmap).apply(options).into(imageView);
    }

    public void showDefaultOfficialImage(Context context,ImageView imageView){
        // The cast requires the view's layout params to be LinearLayout.LayoutParams; any other
        // type throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = XiaohuiApp.getApp().dp2pixel(150);
        layoutParams.height = XiaohuiApp.getApp().dp2pixel(150);
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        Glide.with(context).load(R.drawable.official_img_icon).into(imageView);
    }


    /**
     * imgId is loaded into a 255 x 120 dp box aligned to its end. No rounding or override is
     * applied, so Glide sizes the image to the view.
     */
    public void showDefaultFireImage(Context context,ImageView imageView, Integer imgId){
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = XiaohuiApp.getApp().dp2pixel(255);
        layoutParams.height = XiaohuiApp.getApp().dp2pixel(120);
        imageView.setScaleType(ImageView.ScaleType.FIT_END);
        Glide.with(context).load(imgId).into(imageView);
    }

    /**
     * Uses no override and no rounding, so the file is decoded at whatever size the view allows.
     */
    public void showOriginImage(ImageView imageView, File file){
        try{
            Glide.with(imageView.getContext()).load(file).into(imageView);
        }catch (IllegalArgumentException ex){
            Log.e(logTag, ex.getMessage());
        }
    }

    /**
     * Reads only the image bounds, then picks a display box in three steps, each of which can
     * overwrite the one before. Step one scales the width down to maxWH. Step two switches to a
     * fixed 2:1 or 1:2 box for very wide or very tall images. Step three rescales to fit maxWH by
     * halfScreen when the width is under maxWH or the height is under halfScreen. Only the first
     * two steps set sizeMultiplier.
     */
    public FixedWidthHeight getFixedSize(String absolutePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(absolutePath, options);
        FixedWidthHeight fixedWidthHeight = new FixedWidthHeight();
        int h = options.outHeight;
        int w = options.outWidth;
        // On a 1080 px screen, halfScreen is 1080 / 4 = 270 (integer division) and maxWH is 432.0.
        double halfScreen = ScreenUtils.getScreenWidth() / 4;
        double maxWH = ScreenUtils.getScreenWidth() / 2.5;
        Log.d(logTag, "message images original size: " + options.outWidth + "x" +  options.outHeight);
        boolean widthIsLongerThenLimit = false;
        boolean heightIsLowerThenHalfWidth = false;
        // Example on a 1080 px screen: a 1000 x 300 image gets multiplier 0.432 and a 432 x 129
        // box.
        if(w > maxWH){
            fixedWidthHeight.sizeMultiplier = (float) (maxWH / w);
            fixedWidthHeight.maxWidth = (int) (w * fixedWidthHeight.sizeMultiplier);
            fixedWidthHeight.maxHeight = (int) (h * fixedWidthHeight.sizeMultiplier);
        }else{
            fixedWidthHeight.sizeMultiplier = 1.0f;
            fixedWidthHeight.maxWidth = w;
            fixedWidthHeight.maxHeight = h;
        }
        // Both flags feed only the last step. widthIsLongerThenLimit is true when the width is
        // strictly below maxWH.
        if(w < maxWH){
            widthIsLongerThenLimit = true;
        }
        if(h < halfScreen){
            heightIsLowerThenHalfWidth = true;

        }
        // A ratio h/w below 0.5 forces a 540 x 270 box (on 1080 px), and a ratio above 2 forces a
        // 270 x 540 box; each multiplier is capped at 1. The w != 0 checks keep a zero width out
        // of both branches.
        if((w != 0) && ((double) h / w < 0.5)){
            fixedWidthHeight.maxHeight = (int) halfScreen;
            fixedWidthHeight.maxWidth = (int) (halfScreen * 2);
            fixedWidthHeight.sizeMultiplier = (float) (halfScreen / w);
            fixedWidthHeight.sizeMultiplier = fixedWidthHeight.sizeMultiplier>1?1f:fixedWidthHeight.sizeMultiplier;
        }else if((w !=0) && (double) h/w > 2){
            fixedWidthHeight.maxWidth = (int) halfScreen;
            fixedWidthHeight.maxHeight = (int) (halfScreen * 2);
            fixedWidthHeight.sizeMultiplier = (float) (halfScreen / h);

            fixedWidthHeight.sizeMultiplier = fixedWidthHeight.sizeMultiplier>1?1f:fixedWidthHeight.sizeMultiplier;
        }
        // Scales the original size by the smaller of maxWH/w and halfScreen/h. Continuing the 1000
        // x 300 example: 0.432 < 0.9, so the 540 x 270 box becomes 432 x 129 while the multiplier
        // stays 0.27. A 200 x 200 image gets min(2.16, 1.35) and grows to 270 x 270. A 0 x 0 size
        // ends as 0 x 0, because 0 times the infinite multiplier is NaN, which casts to 0.
        if(widthIsLongerThenLimit || heightIsLowerThenHalfWidth){
            float sizeMultiplierByWidth = (float) (maxWH / w);
            float sizeMultiplierByHeight =  (float) (halfScreen / h);
            if(sizeMultiplierByWidth < sizeMultiplierByHeight){
                fixedWidthHeight.maxWidth = (int) (w * sizeMultiplierByWidth);
                fixedWidthHeight.maxHeight = (int) (h * sizeMultiplierByWidth);
            }else{
                fixedWidthHeight.maxWidth = (int) (w * sizeMultiplierByHeight);
                fixedWidthHeight.maxHeight = (int) (h * sizeMultiplierByHeight);
            }
        }
        LogUtils.v(logTag,"fixedWidthHeight:" + fixedWidthHeight);
        return fixedWidthHeight;
    }


    /**
     * Runs the same three steps as the path-based overload, for callers that already know the
     * image's width and height, so no file is read.
     */
    public FixedWidthHeight getFixedSize(int originalImgWidth, int originalImgHeight) {
        FixedWidthHeight fixedWidthHeight = new FixedWidthHeight();
        // Shifting right by 2 equals the integer division by 4 in the other overload for any
        // non-negative width.
        double halfScreen = ScreenUtils.getScreenWidth() >> 2;
        double maxWH = ScreenUtils.getScreenWidth() / 2.5;
        boolean widthIsLongerThenLimit = false;
        boolean heightIsLowerThenHalfWidth = false;
        if(originalImgWidth > maxWH){
            fixedWidthHeight.sizeMultiplier = (float) (maxWH / originalImgWidth);
            fixedWidthHeight.maxWidth = (int) (originalImgWidth * fixedWidthHeight.sizeMultiplier);
            fixedWidthHeight.maxHeight = (int) (originalImgHeight * fixedWidthHeight.sizeMultiplier);
        }else{
            fixedWidthHeight.sizeMultiplier = 1.0f;
            fixedWidthHeight.maxWidth = originalImgWidth;
            fixedWidthHeight.maxHeight = originalImgHeight;
        }
        if(originalImgWidth < maxWH){
            widthIsLongerThenLimit = true;
        }
        if(originalImgHeight < halfScreen){
            heightIsLowerThenHalfWidth = true;

        }
        if((originalImgWidth != 0) && ((double) originalImgHeight / originalImgWidth < 0.5)){
            fixedWidthHeight.maxHeight = (int) halfScreen;
            fixedWidthHeight.maxWidth = (int) (halfScreen * 2);
            fixedWidthHeight.sizeMultiplier = (float) (halfScreen / originalImgWidth);
            fixedWidthHeight.sizeMultiplier = fixedWidthHeight.sizeMultiplier>1?1f:fixedWidthHeight.sizeMultiplier;
        }else if((originalImgWidth !=0) && (double) originalImgHeight/originalImgWidth > 2){
            fixedWidthHeight.maxWidth = (int) halfScreen;
            fixedWidthHeight.maxHeight = (int) (halfScreen * 2);
            fixedWidthHeight.sizeMultiplier = (float) (halfScreen / originalImgHeight);

            fixedWidthHeight.sizeMultiplier = fixedWidthHeight.sizeMultiplier>1?1f:fixedWidthHeight.sizeMultiplier;
        }
        if(widthIsLongerThenLimit || heightIsLowerThenHalfWidth){
            float sizeMultiplierByWidth = (float) (maxWH / originalImgWidth);
            float sizeMultiplierByHeight =  (float) (halfScreen / originalImgHeight);
            if(sizeMultiplierByWidth < sizeMultiplierByHeight){
                fixedWidthHeight.maxWidth = (int) (originalImgWidth * sizeMultiplierByWidth);
                fixedWidthHeight.maxHeight = (int) (originalImgHeight * sizeMultiplierByWidth);
            }else{
                fixedWidthHeight.maxWidth = (int) (originalImgWidth * sizeMultiplierByHeight);
                fixedWidthHeight.maxHeight = (int) (originalImgHeight * sizeMultiplierByHeight);
            }
        }
        LogUtils.v(logTag,"fixedWidthHeight:" + fixedWidthHeight);
        return fixedWidthHeight;
    }


    /**
     * Holds the display box in pixels and the fraction of that box Glide uses for the first
     * thumbnail. The default multiplier of 1 means a full-size thumbnail.
     */
    public static class FixedWidthHeight{
        public int maxWidth;
        public int maxHeight;
        public float sizeMultiplier = 1.0f;

        @Override
        public String toString() {
            return "FixedWidthHeight{" +
                    "maxWidth=" + maxWidth +
                    ", maxHeight=" + maxHeight +
                    ", sizeMultiplier=" + sizeMultiplier +
                    '}';
        }
    }

    /**
     * Writes the bitmap as a quality-90 JPEG into a "cache" folder under the app's external files
     * directory, creating the folder if needed. Returns the new file, or null when the file cannot
     * be opened or written.
     */
    public File compressToFile(Bitmap photo) {
        File dataDir = XiaohuiApp.getApp().getBaseContext().getExternalFilesDir(null);
        File avatarDir = new File(dataDir, "cache");
        if(!avatarDir.exists() || !avatarDir.isDirectory()){
            boolean isSucc = avatarDir.mkdirs();
            Log.d(logTag, "make avatar dir: " + isSucc);
        }
        Log.d(logTag, "images original size:" + photo.getWidth() + "x" + photo.getHeight());
        // Each name carries the current time in milliseconds, so calls made in different
        // milliseconds get separate files.
        File destFile = new File(avatarDir, "chat_" + System.currentTimeMillis() + ".jpeg");
        try (FileOutputStream fos = new FileOutputStream(destFile)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            Log.d(logTag, "images final size:" + destFile.length());
        } catch (IOException e) {
            Log.e(logTag, "compress file error", e);
            destFile = null;
        }
        return destFile;
    }

    /**
     * Sets up the shared picker for multi-select of up to 9 images, with the camera button shown
     * and cropping turned off.
     */
    public void initImagePicker(){
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PicassoImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //允许裁剪
        imagePicker.setSelectLimit(9);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);
    }
}
