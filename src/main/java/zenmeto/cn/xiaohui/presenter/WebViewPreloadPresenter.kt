/*
 * Loads a server-supplied list of web pages, one at a time, into a single WebView built from the
 * application context, with DOM storage, app cache and database storage turned on. loadPreloadUrls
 * fetches the list with the current user token, orders it, and puts the URLs in a queue. Each
 * onPageFinished callback then calls loadNextUrl, which takes the next URL until the queue is
 * empty. dispose cancels only the pending list request, not the page chain.
 */
package zenmeto.cn.xiaohui.presenter

import android.content.Context
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.LinkedBlockingQueue
import zenmeto.cn.xiaohui.repository.api.OthersApiDataSourceImpl
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.FileUtils
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.model.PreloadUrlsPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

object WebViewPreloadPresenter {
    private val TAG = "WebViewPreloadProcessor"
    private val apiDataSource: OthersApiDataSourceImpl = OthersApiDataSourceImpl()
    /**
     * Assigned by init, which runs the first time the object is touched, so it is set before any
     * load.
     */
    private lateinit var webView: WebView
    /**
     * Stays null until a non-empty list arrives, and is replaced by a fresh queue for each new
     * list.
     */
    private var urlQueue: LinkedBlockingQueue<String>? = null
    var compositeDisposable: CompositeDisposable? = null

    /**
     * Calling init again builds a new WebView and drops the old one.
     */
    init {
        init()
    }

    fun init() {
        webView = WebView(XiaohuiApp.getApp(), null)
        val settings = webView.getSettings()
        settings.domStorageEnabled = true //必须支持该属性，否则通过h5访问不到localstorage
        // app 缓存上限 8M
        settings.setAppCacheMaxSize(8388608L)
        settings.setAppCachePath(FileUtils.getWebviewAppCachePath())// 设置缓存路径
        settings.allowFileAccess = true // 可以读取文件缓存(manifest生效)
        settings.setAppCacheEnabled(true) //启用appCache
        settings.databaseEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // 不记录 url 中携带的 token
                LogUtils.v(TAG, "onPageFinished url: ${url?.substringBefore('?')}")
                // This callback drives the chain: each finished page starts the next queued URL.
                loadNextUrl()
            }
        }
    }

    fun loadPreloadUrls(context: Context) {
        // The container is created even when there is no token, so dispose always has an instance
        // to act on.
        compositeDisposable = CompositeDisposable()
        val userToken = UserService.getInstance().currentUserToken
        if (userToken.isNullOrEmpty()) {
            return
        }
        RxRetrofitEnhancer.Builder.newBuilder(context).onlyReadNetwork()
            .dontWriteCache().errorToastShown(false).build()
            .load(apiDataSource.loadPreLoadUrls(userToken))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onTerminateDetach()
            .subscribe(object : RxSubscriber<PreloadUrlsPojo>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable?.add(d)
                }

                override fun onNext(preloadUrlsPojo: PreloadUrlsPojo) {
                    LogUtils.v(TAG, "loadPreloadUrls onNext, preloadUrls: $preloadUrlsPojo")
                    val urls = preloadUrlsPojo.lists.orEmpty()
                        .sortedByDescending { it.priorty }
                        .filter { !it.url.isNullOrEmpty() }
                        .map { "${it.url ?: ""}?token=$userToken" }
                    if (urls.isNotEmpty()) {
                        // Any unfinished earlier queue is discarded; a page still loading from it
                        // will, on finishing, take from this new queue.
                        urlQueue = LinkedBlockingQueue()
                        urlQueue?.addAll(urls)
                        loadNextUrl()
                    }
                }

                // Failures are only logged, and the queue is left as it was.
                override fun onError(code: Int, msg: String) {
                    LogUtils.v(TAG, "onError , code: $code , msg: $msg")
                }
            })
    }

    internal fun loadNextUrl() {
        // poll returns null right away on an empty or missing queue, so the chain just stops.
        val url = urlQueue?.poll()
        if (url.isNullOrEmpty()) {
            LogUtils.v(TAG, "peekUrlAndLoad url 为空，不加载")
            return
        }
        // Runs on the main thread, because onNext observes there and WebView callbacks arrive
        // there.
        webView.loadUrl(url)
    }

    fun dispose() {
        compositeDisposable?.dispose()
    }
}
