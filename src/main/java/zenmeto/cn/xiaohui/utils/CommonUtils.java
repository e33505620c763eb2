package zenmeto.cn.xiaohui.utils;

import androidx.annotation.StringRes;

import com.lanvalor.xhcommonlib.utils.Cxt;

/**
 * The common helpers of {@link com.lanvalor.xhcommonlib.utils.CommonUtils} (list checks, colours,
 * dialogs) under the app's package, plus string lookup from the app's resources.
 */
public class CommonUtils extends com.lanvalor.xhcommonlib.utils.CommonUtils {

    public static String getString(@StringRes int resId) {
        return Cxt.get().getString(resId);
    }
}
