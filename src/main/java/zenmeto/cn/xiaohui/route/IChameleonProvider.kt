/*
 * ARouter provider contract for reading the active skin: loading urls by dialog type, the refresh
 * animation and its first frame, the base color and the toast configuration as JSON.
 */
package zenmeto.cn.xiaohui.route

import android.graphics.Bitmap
import com.alibaba.android.arouter.facade.template.IProvider
import com.bumptech.glide.load.resource.gif.GifDrawable
import zenmeto.cn.xiaohui.cof.util.LOADING_DIALOG_TYPE

interface IChameleonProvider : IProvider {

    fun getLoadingUrl(@LOADING_DIALOG_TYPE loadingType: Int): String

    fun getRefreshLoadingDrawable(): GifDrawable?

    fun getRefreshLoadingFirstFrame(): Bitmap?

    fun getBaseColor(): String

    fun getToastConfig(): String
}
