/*
 * Serves skin details from ChameleonSkinManager to other modules through ARouter, found by
 * FunctionRouteConstants.SKIN_MANAGER_PATH. Every call reads the manager's current skin data at
 * that moment, so callers always get the skin that is active now rather than a saved copy.
 */
package zenmeto.cn.xiaohui.route

import android.content.Context
import android.graphics.Bitmap
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.lanvalor.xhcommonlib.utils.Log
import zenmeto.cn.xiaohui.cof.util.LOADING_DIALOG_TYPE
import zenmeto.cn.xiaohui.utils.ChameleonSkinManager

@Route(path = FunctionRouteConstants.SKIN_MANAGER_PATH)
class ChameleonProvider :IChameleonProvider{
    /**
     * Maps 257, 258, 259 and 260 to the page, switch, update and refresh loading urls of the
     * current skin; any other type gives an empty string.
     */
    override fun getLoadingUrl(@LOADING_DIALOG_TYPE loadingType: Int): String {
        return when(loadingType){
            257 -> ChameleonSkinManager.instance.panelSkinPojo.pageLoadingUrl
            258 -> ChameleonSkinManager.instance.panelSkinPojo.switchLoadingUrl
            259 -> ChameleonSkinManager.instance.panelSkinPojo.updateLoadingUrl
            260 -> ChameleonSkinManager.instance.panelSkinPojo.refreshLoadingUrl
            else -> ""
        }
    }

    /**
     * May be null; the value is passed on from the skin manager as it is.
     */
    override fun getRefreshLoadingDrawable(): GifDrawable? {
        return ChameleonSkinManager.instance.refreshHeaderGifDrawable
    }

    override fun getRefreshLoadingFirstFrame(): Bitmap? {
        return ChameleonSkinManager.instance.refreshHeaderFirstFrame
    }

    override fun getBaseColor(): String {
        return ChameleonSkinManager.instance.panelSkinPojo.baseThemeColor
    }

    /**
     * Returns an empty string for the default skin. Otherwise it returns the whole current skin
     * object as JSON, so readers pick out the toast fields themselves.
     */
    override fun getToastConfig(): String {
        if (ChameleonSkinManager.instance.isUseDefaultSkin()) {
            return ""
        } else {
            try {
                return GsonUtils.toJson(ChameleonSkinManager.instance.panelSkinPojo)
            } catch (e: Exception) {
                Log.e("ChameleonProvider", "get Chameleon Custom Toast Config Error:" + e.message)
                e.printStackTrace()
                return ""
            }
        }
    }

    override fun init(context: Context?) {
    }

}
