/*
 * Intercepts routes whose path contains the chameleon pop-up segment, fetches the popup named by
 * the type query parameter and shows it over the calling activity. Each call builds a fresh
 * repository from the resolved context, and loadPopup then starts an Rx subscription that is
 * tracked in a shared CompositeDisposable and removed once data or an error arrives. On success, a
 * popup still showing from an earlier call is dismissed before the new one appears, and the
 * current time is saved under a key derived from the popup code. Popup routes always return false,
 * even when the code is empty or loading fails.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.facade.Postcard

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.main.widget.ChameleonPopup
import zenmeto.cn.xiaohui.repository.ResourcePanelsRepository
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.slot.ChameleonPopupViewModel
import zenmeto.com.xhbizlib.network.RxSubscriber

class PopupRoutePretreatment : MyPretreatmentService {

    companion object {
        const val TAG = "PopupRoutePretreatment"

        const val TYPE_PARAM = "type"
        const val DAO_NAME = "chameleonPopDao"    //获取数据持久化类KeyValueDao
    }

    /**
     * Replaced on every onPretreatment call, so loadPopup always uses the repository built for the
     * latest context.
     */
    private var repository: ResourcePanelsRepository? = null
    /**
     * Kept between calls so that a newer popup can dismiss the one still on screen.
     */
    private var popup: ChameleonPopup? = null

    private val dao = KeyValueDao.getDao(DAO_NAME)
    private val disposables = CompositeDisposable()


    override fun onPretreatment(context: Context?, postcard: Postcard?): Boolean {
        val nonNullContext: Context = context ?: XiaohuiApp.getApp()

        repository = ResourcePanelsRepository(nonNullContext)

        // A missing postcard gives an empty path and code, so the route is passed on.
        val postPath: String = postcard?.path ?: ""
        val isPopupRoute: Boolean = postPath.contains("/chameleon/pop_up")
        //路由中携带的参数type的值
        val popupCode: String = postcard?.uri?.getQueryParameter(TYPE_PARAM) ?: ""

        return if (isPopupRoute) {
            loadPopup(popupCode, nonNullContext)
            false
        } else {
            true
        }
    }

    /**
     * 从网络加载新的弹窗数据，显示之
     */
    private fun loadPopup(popupCode: String, context: Context) {
        // An empty type parameter skips loading, but the route has already been consumed by the
        // caller returning false.
        if (popupCode.isEmpty()) {
            LogUtils.v(TAG, "loadChameleonPopup popup code is null or empty, return !")
            return
        }
        repository?.let { loadPopupWindowDataFromNetwork(popupCode, it, context) }
    }

    private fun loadPopupWindowDataFromNetwork(
        popupCode: String,
        repository: ResourcePanelsRepository,
        context: Context
    ) {
        repository.loadPopupByCode(popupCode)
                .map { pojo -> ChameleonPopupViewModel.transformPojoToViewModel(pojo, popupCode) }
                .subscribe(object : RxSubscriber<ChameleonPopupViewModel>() {
                    private var subscription: Disposable? = null

                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable)
                        LogUtils.v(TAG, "loadChameleonPopup start: popupCode = $popupCode")
                        subscription = disposable
                        disposables.add(disposable)
                    }

                    override fun onNext(viewModel: ChameleonPopupViewModel) {
                        LogUtils.v(TAG, "loadChameleonPopup 成功!")
                        // Removing the finished subscription stops the shared CompositeDisposable
                        // from growing with each load.
                        subscription?.let { disposables.delete(it) }
                        showPopup(context, viewModel)
                        //根据popupCode，保存当前时间到KeyValueDao中
                        dao.save(buildPopupKey(popupCode), System.currentTimeMillis())
                    }

                    override fun onError(e: Throwable) {
                        // Also covers code 1000, which RxSubscriber passes to onDataNotFound instead.
                        subscription?.let { disposables.delete(it) }
                        super.onError(e)
                    }

                    override fun onError(code: Int, msg: String) {
                        LogUtils.v(TAG, "loadChameleonPopup 失败: msg = $msg")
                        onLoadPopupFailed(context, msg)
                    }
                })
    }

    private fun showPopup(
            context: Context,
            model: ChameleonPopupViewModel
    ) {
        popup?.let {
            if (it.isShowing()) {
                it.dismiss()
            }
        }

        // A popup needs an activity window; with a non-Activity context the earlier popup is still
        // dismissed, but nothing new is shown.
        if (context is Activity) {
            popup = ChameleonPopup(context)
            popup?.updateView(model)
            popup?.show()
        }
    }

    private fun onLoadPopupFailed(context: Context, msg: String) {
        LogUtils.v(TAG, "onLoadChameleonPopupFailed, 读取弹窗失败, msg: $msg")
        // ??? 如果读取失败，原有弹窗是否销毁
    }

    /**
     * key，根据popupCode动态生成
     */
    private fun buildPopupKey(popupCode: String): String {
        // For code "a1" the key is KEY_OF_CHAMELEON_POP_UP_a1, so each popup code keeps its own
        // timestamp.
        return "KEY_OF_CHAMELEON_POP_UP_$popupCode"
    }

}
