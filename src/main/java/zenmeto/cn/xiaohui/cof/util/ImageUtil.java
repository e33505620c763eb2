/*
 * Builds Glide RequestOptions that crop an image either to a circle or to a centre crop with
 * rounded corners.
 */
package zenmeto.cn.xiaohui.cof.util;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 图片选项。
 */
public class ImageUtil {

    public static RequestOptions getGlideCirCleCrop() {
        return RequestOptions.bitmapTransform(new CircleCrop());
    }

    /**
     * Centre-cropped with rounded corners of the given radius in dp.
     */
    public static RequestOptions getGlideCenterCropWithCornersOptions(int cornerDp) {
        // The centre crop runs first, so the corners are rounded on the cropped bitmap. The radius
        // is kept at 1 px or more because RoundedCorners rejects a non-positive radius, so a
        // cornerDp of 0 gives 1 px.
        return RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),
                new RoundedCorners(Math.max(1, DisplayUtil.dp2px(cornerDp)))));
    }
}
