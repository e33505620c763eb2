/*
 * Wraps a one-shot network Observable so that, depending on the read mode chosen through Builder,
 * the caller gets only network data, only the disk-cache entry under cacheKey, or the cached entry
 * followed by fresh network data. The load variants differ in which RxNetworkTransformer step they
 * apply to the response. Each then goes through the same cache writer, which toasts error messages
 * on the main thread and saves emitted items to disk in the background.
 */
package zenmeto.com.xhbizlib.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil
import com.lanvalor.xhcommonlib.utils.disklrucache.DiskCacheProcessor
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo

/**
 * 增强Retrofit使用的Rx工具，支持只从网络拿数据或只读取缓存，或先读缓存再从网络
 */
class RxRetrofitEnhancer(builder: Builder) {
    companion object {
        const val TAG = "RxRetrofitEnhancer"
    }

    private var readOption: ReadOption
    private var writeCacheOption: WriteCacheOption
    /**
     * When true, a non-blank error message is toasted; the error itself still reaches the
     * subscriber either way.
     */
    private var errorToastShown: Boolean
    /**
     * Used both to read and to write the disk cache; a blank key turns off writing but is still
     * used for reading.
     */
    private var cacheKey: String
    /**
     * Read only by loadDataWithDefinedSuccessfulCode.
     */
    private var successCodes:IntArray
    /**
     * Built on the first toast only, and bound to the main looper so toasts are shown on the main
     * thread whatever thread delivered the error.
     */
    private val handlerLazy = lazy { Handler(Looper.getMainLooper()) }
    private var context: Context

    init {
        readOption = builder.readOption
        writeCacheOption = builder.writeCacheOption
        errorToastShown = builder.isErrorToastShown
        cacheKey = builder.cacheKey
        successCodes = builder.successCodes
        context = builder.context
    }

    /**
     * Emits at most one item, the cached value, or nothing when the entry is missing. A read
     * exception becomes a plain completion, so in ReadCacheThenNetwork a bad entry never stops the
     * network request.
     */
    private fun <M> createCacheSource(): Observable<M> = Observable.create { subscriber ->
        try {
            // The cast to M? is unchecked under erasure, so a stored value of another type is not
            // caught here.
            val dataFromCache = DiskCacheProcessor.getInstance(context).get(cacheKey) as M?
            if (dataFromCache != null) {
                LogUtils.v(TAG, "cacheKey: $cacheKey 不为空")
                subscriber.onNext(dataFromCache)
                subscriber.onComplete()
            } else {
                LogUtils.v(TAG, "cacheKey: $cacheKey 为空")
                subscriber.onComplete()
            }
        } catch (e: Exception) {
            subscriber.onComplete()
        }
    }

    /**
     * Applied after the network transformer, so it sees that step's errors and caches only the
     * items that passed it.
     */
    private fun <T> createCacheWriter(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream
                    .doOnError { error ->
                        val errorCode = when (error) {
                            is RxThrowable -> error.errorCode
                            else -> -1
                        }
                        val message = when (error) {
                            is RxThrowable -> error.errorDescription ?: ""
                            else -> error.localizedMessage ?: ""
                        }
                        // Both conditions must hold: a blank message, for example from an error
                        // with no description, shows nothing even when toasts are on.
                        if (message.isNotBlank() && errorToastShown) {
                            getHandler().post {
                                ToastUtils.showShort(message)
                            }
                        }
                    }
                    .map { data ->
                        if (cacheKey.isNotBlank()) {
                            // The write runs on the shared fixed pool, so disk I/O does not hold
                            // up the stream. The item is emitted before the write finishes, and
                            // every item overwrites the same key. Writing depends only on a
                            // non-blank cacheKey, so a key set by onlyReadCache or
                            // readCacheThenNetwork also causes writes.
                            ThreadExecutorUtil.getInstance().fixedPool.execute {
                                LogUtils.i(TAG, "缓存网络数据： key=$cacheKey，data=$data")
                                DiskCacheProcessor.getInstance(context).put(cacheKey, data)
                            }
                        }
                        data
                    }
        }
    }

    /**
     * Passes the whole response object through processing and caches it as is, so a later cache
     * read yields the same type M.
     */
    fun <M : BasePojo> load(fromNetworkOnce: Observable<M>): Observable<M> {
        val fromCache = createCacheSource<M>()
        val fromNetwork= fromNetworkOnce
                .compose(RxNetworkTransformer.process())
                .compose(createCacheWriter<M>())

        return when (readOption) {
            ReadOption.OnlyReadNetwork -> fromNetwork
            ReadOption.OnlyReadCache -> fromCache
            // concat subscribes to the network only after the cache source completes, so the
            // subscriber sees zero or one cached item and then the network result. The cache
            // source never signals an error itself, so the request runs even on a cache miss.
            ReadOption.ReadCacheThenNetwork -> Observable.concat<M>(fromCache, fromNetwork)
        }
    }

    /**
     * Same flow as load, but uses processWithExtra so errors can carry an extra value for
     * RxSubscriberPlus.
     */
    fun <M : BasePojo> loadWithExtra(fromNetworkOnce: Observable<M>): Observable<M> {
        val fromCache = createCacheSource<M>()
        val fromNetwork= fromNetworkOnce
                .compose(RxNetworkTransformer.processWithExtra())
                .compose(createCacheWriter())

        return when (readOption) {
            ReadOption.OnlyReadNetwork -> fromNetwork
            ReadOption.OnlyReadCache -> fromCache
            ReadOption.ReadCacheThenNetwork -> Observable.concat<M>(fromCache, fromNetwork)
        }
    }

    /**
     * Takes the BaseDataPojo envelope and emits the unwrapped M. Both the cache writer and the
     * cache reader deal in M, not the envelope.
     */
    fun <M> loadData(fromNetworkOnce: Observable<BaseDataPojo<M>>): Observable<M> {
        val fromCache = createCacheSource<M>()
        val fromNetwork = fromNetworkOnce
                .compose(RxNetworkTransformer.processData())
                .compose(createCacheWriter<M>())

        return when (readOption) {
            ReadOption.OnlyReadNetwork -> fromNetwork
            ReadOption.OnlyReadCache -> fromCache
            ReadOption.ReadCacheThenNetwork -> Observable.concat<M>(fromCache, fromNetwork)
        }
    }

    /** 临时写的方法，可改为loadDataWithDefinedSuccessfulCode，更有扩展性 */
    @Deprecated("临时写的方法，可改为loadDataWithDefinedSuccessfulCode，更有扩展性")
    fun <M> loadRemoteSensingData(fromNetworkOnce: Observable<BaseDataPojo<M>>): Observable<M> {
        val fromCache = createCacheSource<M>()
        val fromNetwork = fromNetworkOnce
                .compose(RxNetworkTransformer.processRemoteSensingData())
                .compose(createCacheWriter<M>())
        return when (readOption) {
            ReadOption.OnlyReadNetwork -> fromNetwork
            ReadOption.OnlyReadCache -> fromCache
            ReadOption.ReadCacheThenNetwork -> Observable.concat<M>(fromCache, fromNetwork)
        }
    }


    /**
     * The out projection lets callers pass observables of BaseDataPojo subtypes. Success is judged
     * against the codes set with defineSuccessfulCode.
     */
    fun <M> loadDataWithDefinedSuccessfulCode(fromNetworkOnce: Observable<out BaseDataPojo<M>>): Observable<M> {
        val fromCache = createCacheSource<M>()
        val fromNetwork = fromNetworkOnce
                .compose(RxNetworkTransformer.processDataWithDefinedSuccessfulCode(successCodes))
                .compose(createCacheWriter<M>())
        return when (readOption) {
            ReadOption.OnlyReadNetwork -> fromNetwork
            ReadOption.OnlyReadCache -> fromCache
            ReadOption.ReadCacheThenNetwork -> Observable.concat<M>(fromCache, fromNetwork)
        }
    }

    private fun getHandler(): Handler {
        return handlerLazy.value
    }

    /**
     * 读取模式
     */
    sealed class ReadOption(type: Int) {
        /** 仅从网络获取数据 */
        object OnlyReadNetwork : ReadOption(0)

        /** 仅从缓存中获取数据 */
        object OnlyReadCache : ReadOption(1)

        /** 先从缓存获取数据，在从网络获取数据 */
        object ReadCacheThenNetwork : ReadOption(2)
    }

    /**
     * 缓存写入选项，可不写，也可根据key写到固定位置
     */
    sealed class WriteCacheOption(type: Int) {
        /** 不写入缓存 */
        object NotWriteCache : WriteCacheOption(0)

        /** 写入到缓存中，当开启缓存写入时，必须设置缓存位置的Key */
        object WriteCache : WriteCacheOption(1)
    }

    /**
     * Settings are plain mutable fields, and build reads them once. Changing the Builder
     * afterwards does not affect an enhancer that was already built.
     */
    open class Builder(internal var context: Context,
                  internal var readOption: ReadOption = ReadOption.OnlyReadNetwork,
                  internal var writeCacheOption: WriteCacheOption = WriteCacheOption.NotWriteCache,
                  internal var isErrorToastShown: Boolean = true,
                  internal var cacheKey: String = "",
                  internal var successCodes:IntArray = IntArray(0)
    ) {
        fun build(): RxRetrofitEnhancer = RxRetrofitEnhancer(this)

        /**
         * Replaces any earlier codes rather than adding to them.
         */
        fun defineSuccessfulCode(vararg codes:Int): Builder {
            successCodes = codes
            return this
        }

        fun errorToastShown(errorToastShown: Boolean): Builder {
            isErrorToastShown = errorToastShown
            return this
        }

        fun onlyReadNetwork(): Builder {
            readOption = ReadOption.OnlyReadNetwork
            return this
        }

        fun onlyReadCache(cacheKey: String): Builder {
            readOption = ReadOption.OnlyReadCache
            this.cacheKey = cacheKey
            return this
        }

        /**
         * Sets the mode and cacheKey together, so a later writeCache or dontWriteCache call
         * changes the key this mode reads from.
         */
        fun readCacheThenNetwork(cacheKey: String): Builder {
            readOption = ReadOption.ReadCacheThenNetwork
            this.cacheKey = cacheKey
            return this
        }

        /**
         * Also clears cacheKey, so call order matters: readCacheThenNetwork("a").dontWriteCache()
         * leaves the cache read under a blank key.
         */
        fun dontWriteCache(): Builder {
            writeCacheOption = WriteCacheOption.NotWriteCache
            cacheKey = ""
            return this
        }

        /**
         * Shares cacheKey with the read modes: onlyReadCache("a").writeCache("b") both reads and
         * writes under "b".
         */
        fun writeCache(cacheKey: String): Builder {
            writeCacheOption = WriteCacheOption.WriteCache
            this.cacheKey = cacheKey
            return this
        }

        companion object {
            @JvmStatic
            fun newBuilder(context: Context): Builder {
                // Same values as the constructor defaults, and successCodes stays empty.
                return Builder(context, ReadOption.OnlyReadNetwork, WriteCacheOption.NotWriteCache, true, "")
            }
        }
    }
}
