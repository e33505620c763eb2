/*
 * Stores a per-type seen flag under the key "guide_<type>" and opens the guide screen only when
 * that flag is still false.
 */
package zenmeto.cn.xiaohui.guide

import com.alibaba.android.arouter.launcher.ARouter
import zenmeto.cn.xiaohui.common.SPUtils
import zenmeto.cn.xiaohui.system.XiaohuiApp

object GuideUtils {

    fun checkNeedShowGuide(type: Int){
        if (!(SPUtils.get(XiaohuiApp.getApp(), "guide_$type", false) as Boolean)){
            // The flag is written before navigating, so later checks find it true even if the
            // guide is left without finishing.
            SPUtils.put(XiaohuiApp.getApp(), "guide_$type", true)
            ARouter
                .getInstance()
                .build("/setting/guide_new")
                .withInt("type", type)
                .navigation()
        }
    }

    fun setSkip(type: Int){
        SPUtils.put(XiaohuiApp.getApp(), "guide_$type", true)
    }
}
