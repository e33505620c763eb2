/*
 * Keeps per-user skin settings for loading images, toasts and the pull-to-refresh header.
 * refreshChameleonSkinInfo fetches the skin from the repository and stores its JSON in
 * KeyValueDao. If the fetch fails, it falls back to that stored JSON or to a built-in default.
 * Either way the result goes through handleSkinInfoTransform into skinCache under the current
 * user's key, and the transform also has Glide preload the loading images and later hands a
 * refresh GIF to the app's refresh header. Readers get the skin through panelSkinPojo, which looks
 * up whichever user is logged in when it is read.
 */
package zenmeto.cn.xiaohui.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.startWithPoundSign
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.repository.ResourcePanelsRepository
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.ui.XiaoHuiCommonRefreshHeader
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.pojo.SkinPojo

object ChameleonSkinManager {

    /**
     * The shared manager under the name its callers use (Java reads it as a static field).
     */
    @JvmField
    val instance = this

    /**
     * 千人千面的刷新GIF工具
     */
    var refreshHeaderGifDrawable: GifDrawable? = null


    /**
     * 千人千面的刷新GIF工具
     */
    var refreshHeaderFirstFrame: Bitmap? = null

    /**
     * 皮肤包接口可能调用失败,用于标记皮肤包信息是否来之接口数据
     */
    var isFromLoadingSuccess = false

    /**
     * 本地缓存mapping,KEY:当前登录用户的用户chatServerId,VALUE千人千面数据
     */
    private var skinCache = hashMapOf<String, SkinPojo>()


    /**
     * Serves both as the KeyValueDao store name and as the prefix of every user key.
     */
    private const val SKIN_STORE_KEY = "skin_chameleon"

    private const val DEFAULT_TITLE_COLOR = "#ffffff"

    private const val DEFAULT_TOAST_BACKGROUND_COLOR = "#FEFFFFFF"

    /**
     * isUseDefaultSkin compares the current skin's name against this value.
     */
    private const val DEFAULT_SKIN_NAME = "DEFAULT_NATIVE"


    /**
     * Each call to refreshChameleonSkinInfo adds its subscription here.
     */
    private val disposables = CompositeDisposable()


    /**
     * 统一的皮肤包管理器,提供当前皮肤包变量数据的快捷获取
     */
    var panelSkinPojo: SkinPojo = defaultSkinPojo()
        get() {
            // With no logged-in user or no cached entry for that user, a new default skin is built
            // on every read.
            return UserService.getInstance().currentUser?.let {
                skinCache[buildSkinKey(it.chatServerId)] ?: defaultSkinPojo()
            } ?: defaultSkinPojo()

        }


    /**
     * 当前是否是使用默认皮肤包
     */
    fun isUseDefaultSkin(): Boolean {
        return panelSkinPojo.skinName == DEFAULT_SKIN_NAME
    }

    /**
     * Returns a new instance on each call; empty URLs and false GIF flags mean no skin images, and
     * the toast size is 14.
     */
    private fun defaultSkinPojo(): SkinPojo {
        return SkinPojo(
            skinName = DEFAULT_SKIN_NAME,
            baseThemeColor = "",
            switchLoadingUrl = "",
            updateLoadingUrl = "",
            pageLoadingUrl = "",
            refreshLoadingUrl = "",
            isSwitchLoadingGif = false,
            isUpdateLoadingGif = false,
            isPageLoadingGif = false,
            isRefreshLoadingUrl = false,
            toastTextSize = 14,
            toastTextColor = DEFAULT_TITLE_COLOR,
            toastBackgroundColor = DEFAULT_TOAST_BACKGROUND_COLOR,
            toastGravity = 0
        )
    }

    /**
     * 刷新当前用户的皮肤包数据
     */
    @JvmOverloads
    fun refreshChameleonSkinInfo(isFromLoading: Boolean = false){
        // The key is fixed before the request starts, so a response that arrives after the user
        // switches is still stored under the user who started it.
        val currentChatServerId = UserService.getInstance().currentUser.chatServerId
        val skinKey = buildSkinKey(currentChatServerId)
        // map sits before observeOn, so the JSON is saved on the io thread before the main-thread
        // subscriber sees the result; if the save throws, the stream goes to the error branch.
        disposables.add(ResourcePanelsRepository.get(XiaohuiApp.getApp()).loadSkinInfo()
            .map {
                /*****保存皮肤包资源到本地*****/
                KeyValueDao.getDao(SKIN_STORE_KEY)?.save(skinKey, GsonUtil.objToJsonStr(it))
                it
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Runs on the main thread; besides building the SkinPojo, the transform starts
                // Glide preloads for the skin's images.
                skinCache[skinKey] = handleSkinInfoTransform(it)
                isFromLoadingSuccess = isFromLoading
            }, {
                // 接口失败时使用本地缓存的皮肤包,解析失败则回退到默认皮肤
                val dataString = KeyValueDao.getDao(SKIN_STORE_KEY)?.get(skinKey)
                var panelPojo: PanelPojo? = null
                // If parsing throws, panelPojo stays null; the finally block still writes the
                // cache entry, and the null produces the default skin and clears both refresh
                // header fields.
                try {
                    panelPojo = GsonUtil.gsonToBean(dataString, PanelPojo::class.java)
                } catch (e: Exception) {
                    LogUtils.i("ChameleonSkinManager", "千人千面皮肤包加载异常:${e.message}")
                } finally {
                    skinCache[skinKey] = handleSkinInfoTransform(panelPojo)
                }
                isFromLoadingSuccess = false
            })
        )

    }

    /**
     * 转换存储到接口的皮肤包信息到app的皮肤包信息
     */
    private fun handleSkinInfoTransform(pojo: PanelPojo?): SkinPojo {
        return if (pojo == null) {
            defaultSkinPojo().also {
                refreshHeaderGifDrawable = null
                refreshHeaderFirstFrame = null
            }
        } else {
            // Every property is optional: a missing properties map or key gives an empty URL, and
            // an empty URL makes its GIF flag false.
            val switchLoadingUrl = pojo.properties?.get("skin_switch_account_url") ?: ""
            val updateLoadingUrl = pojo.properties?.get("skin_check_update_url") ?: ""
            val pageLoadingUrl = pojo.properties?.get("skin_page_load_url") ?: ""
            // A server skin without skin_toast_title_size gets toast size 0, unlike the default's
            // 14. GIF detection is a case-sensitive suffix test, so "a.gif" loads as a GIF and
            // "a.GIF" as a bitmap.
            val refreshLoadingUrl = pojo.properties?.get("skin_page_refresh_url") ?: ""
            // A non-numeric size or alignment string falls back to 0.
            SkinPojo(
                skinName = pojo.properties?.get("text1") ?: "",
                baseThemeColor = pojo.properties?.get("skin_base_color")?.let { it.startWithPoundSign() }
                    ?: "",
                switchLoadingUrl = switchLoadingUrl,
                updateLoadingUrl = updateLoadingUrl,
                pageLoadingUrl = pageLoadingUrl,
                refreshLoadingUrl = refreshLoadingUrl,
                toastTextSize = pojo.properties?.get("skin_toast_title_size")?.toIntOrNull() ?: 0,
                toastTextColor = pojo.properties?.get("skin_toast_title_color")?.let { it.startWithPoundSign() }
                    ?: DEFAULT_TITLE_COLOR,
                toastBackgroundColor = pojo.properties?.get("skin_toast_background_color")?.let { it.startWithPoundSign() }
                    ?: DEFAULT_TOAST_BACKGROUND_COLOR,
                toastGravity = pojo.properties?.get("skin_toast_title_align_type")?.toIntOrNull() ?: 0,
                isSwitchLoadingGif = switchLoadingUrl.isNotEmpty() && switchLoadingUrl.endsWith(".gif"),
                isUpdateLoadingGif = updateLoadingUrl.isNotEmpty() && updateLoadingUrl.endsWith(".gif"),
                isPageLoadingGif = pageLoadingUrl.isNotEmpty() && pageLoadingUrl.endsWith(".gif"),
                isRefreshLoadingUrl = refreshLoadingUrl.isNotEmpty() && refreshLoadingUrl.endsWith(".gif"),
            ).also {
                // Preloading runs for every non-null skin, including one restored from local
                // storage after a failed fetch.
                preloadGifLoading(it)
            }
        }.also {
            panelSkinPojo = it
        }
    }

    /**
     * The first three requests only warm Glide's disk and memory caches; the fourth keeps its
     * result for the refresh header.
     */
    private fun preloadGifLoading(skinPojo: SkinPojo) {

        /*****把所有图片都缓存到Disk,Bitmap解码后放进内存*****/
        val options = RequestOptions
            .diskCacheStrategyOf(DiskCacheStrategy.ALL)
            .skipMemoryCache(false)

        // Each request's GIF flag chooses between asGif and asBitmap.
        GlideApp.with(XiaohuiApp.getApp())
            .run { if (skinPojo.isSwitchLoadingGif) asGif() else asBitmap() }
            .apply(options)
            .load(skinPojo.switchLoadingUrl)
            .preload()

        /*****把所有图片都缓存到Disk,Bitmap解码后放进内存*****/
        GlideApp.with(XiaohuiApp.getApp())
                .run { if (skinPojo.isPageLoadingGif) asGif() else asBitmap() }
                .apply(options)
                .load(skinPojo.pageLoadingUrl)
                .preload()

        /*****把所有图片都缓存到Disk,Bitmap解码后放进内存*****/
        GlideApp.with(XiaohuiApp.getApp())
                .run { if (skinPojo.isUpdateLoadingGif) asGif() else asBitmap() }
                .apply(options)
                .load(skinPojo.updateLoadingUrl)
                .preload()

        /*****把所有图片都缓存到Disk,Bitmap解码后放进内存*****/
        val refreshLoadingRequest = GlideApp.with(XiaohuiApp.getApp())
        // The GIF path sets both the drawable and its first frame. The bitmap path replaces the
        // first frame and clears refreshHeaderGifDrawable.
        if (skinPojo.isRefreshLoadingUrl) {
            refreshLoadingRequest.asGif()
                    .apply(options)
                    .load(skinPojo.refreshLoadingUrl)
                    .into(object :SimpleTarget<GifDrawable>(){
                        // Glide calls this on the main thread, possibly long after the transform
                        // returned, so the header update happens asynchronously.
                        override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
                            refreshHeaderGifDrawable = resource
                            refreshHeaderGifDrawable?.setLoopCount(GifDrawable.LOOP_FOREVER)
                            refreshHeaderFirstFrame = resource.firstFrame //静止状态下显示GIF的第一帧图片
                            initChameleonRefreshHeader()
                        }

                        // Left empty, so the fields keep their last resource after Glide clears
                        // this target.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
        } else {
            refreshLoadingRequest.asBitmap()
                    .apply(options)
                    .load(skinPojo.refreshLoadingUrl)
                    .into(object :SimpleTarget<Bitmap>(){
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            refreshHeaderGifDrawable = null
                            refreshHeaderFirstFrame = resource
                            // refreshHeaderGifDrawable was just set to null, so this call leaves
                            // the header unchanged.
                            initChameleonRefreshHeader()
                        }
                    })
        }

    }


    /**
     * 初始化千人千面的刷新头
     */
    fun initChameleonRefreshHeader(){
        // Acts only when a GIF has loaded and the app's refreshHeader is a
        // XiaoHuiCommonRefreshHeader; otherwise it does nothing.
        refreshHeaderGifDrawable?.let {
            (XiaohuiApp.getApp().refreshHeader as? XiaoHuiCommonRefreshHeader)?.setRefreshDrawable(it)
        }
    }

    /**
     * For example, chatServerId 42 gives "skin_chameleon_42".
     */
    private fun buildSkinKey(chatServerId: Long) = "${SKIN_STORE_KEY}_${chatServerId}"

    /**
     * 重置皮肤包加载状态
     */
    fun resetSkinManager(){
        // Only the flag is reset; cached skins and the refresh header fields stay as they are.
        isFromLoadingSuccess = false
    }


}
