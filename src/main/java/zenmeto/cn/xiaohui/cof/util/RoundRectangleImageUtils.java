package zenmeto.cn.xiaohui.cof.util;

import com.bumptech.glide.request.RequestOptions;

/**
 * 圆角矩形图片选项。
 */
public class RoundRectangleImageUtils {

    /**
     * Centre-cropped with rounded corners of the given radius in dp.
     */
    public static RequestOptions getGlideRoundedOptions(int cornerDp) {
        return ImageUtil.getGlideCenterCropWithCornersOptions(cornerDp);
    }
}
