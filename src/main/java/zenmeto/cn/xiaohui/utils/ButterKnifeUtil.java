/*
 * Sets ButterKnife's static DebouncingOnClickListener.enabled flag back to true by reflection so
 * that debounced click listeners accept clicks again; any failure is only logged.
 */
package zenmeto.cn.xiaohui.utils;

import butterknife.internal.DebouncingOnClickListener;

import com.lanvalor.xhcommonlib.utils.Log;

import java.lang.reflect.Field;

import zenmeto.cn.xiaohui.system.JavaReflectionUtils;

public class ButterKnifeUtil {

    public static void resetViewClickable() {
        try {
            Field enabledField = DebouncingOnClickListener.class.getDeclaredField("enabled");
            JavaReflectionUtils.setFinalStatic(enabledField, true);
        } catch (Exception e) {
            Log.e("ButterKnifeUtil",e.getMessage(),e);
        }
    }
}
