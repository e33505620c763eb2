/*
 * Builds Retrofit service proxies and keeps one per interface-and-host pair in a shared map, so
 * repeated calls reuse the same instance. Each backend factory gets a base address from the user
 * route service. When that lookup is empty it falls back to the last non-empty address seen for
 * that backend. It then makes sure the address ends in a slash and hands it to the core create
 * overload, which sets up the Gson converter, the RxJava2 call adapter and the client.
 */
package zenmeto.com.xhbizlib.network

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lanvalor.xhcommonlib.route.UserRouteService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.utils.EnvConfig
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitServiceGenerator {
    companion object {
        const val TAG = "RetrofitServiceFactory";

        /**
         * Last non-empty address each factory got from the user route service, read when a later
         * lookup returns nothing; they live in the companion, so they last for the process.
         */
        private var chatServerApiCache: String? = null
        private var chameleonApiCache: String? = null
        private var officeAgentApiCache: String? = null
        private var cloudPrintApiCache: String? = null
        private var domainUrlCache: String? = null
        private var hotNewsApiCache: String? = null
        private var baiduAdsApiCache: String? = null
        private var remoteControlApiCache: String? = null
        private var spaceServerApiCache: String? = null


        /**
         * Keyed by interface name plus host, such as "ApiService_host/x/"; holds built proxies for
         * the process lifetime and nothing here removes entries.
         */
        private val serviceCache: HashMap<String, Any> = hashMapOf()

        @JvmStatic
        fun <T> create(service: Class<T>, host: String): T {
            // Defaults to no gzip and logging on.
            return create(service, host, false, true)
        }

        @JvmStatic
        fun <T> create(service: Class<T>, enableLog: Boolean, host: String): T {
            // Keeps gzip off and lets the caller choose logging only; note that the flag comes
            // before the host here.
            return create(service, host, false, enableLog)
        }

        @JvmStatic
        fun <T> create(service: Class<T>, host: String, isGzip: Boolean, enableLog: Boolean): T {
            // isGzip and enableLog are not part of the key, so once a service exists for a host,
            // later calls with other flags get that first instance and its client settings.
            val key = "${service.name}_${host}"
            val instance: T = if (serviceCache[key] != null) {
                LogUtils.v(TAG, "fetch service from cache!")
                serviceCache[key] as T
            } else {
                LogUtils.v(TAG, "fetch service by creating a instance!")
                val baseUrl = host
                // Retrofit rejects a base URL whose path does not end in '/', so callers of this
                // overload must pass host that way; the backend factories below do this for
                // themselves.
                Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(OKHttpClientProvider.getRemoteSensing(isGzip, enableLog))
                    .build()
                    .create(service)
            }

            // Written back on every call; on a cache hit this stores the same object again.
            serviceCache[key] = instance as Any
            return instance
        }

        /**
         * 获取appcc的地址
         */
        private var appccUrl = EnvConfig.appccUrl

        /**
         * Built once when the companion initializes and shared by every service created here.
         */
        private var gson: Gson = GsonBuilder().registerTypeAdapterFactory(SafeTypeAdapterFactory()).create()


        @JvmStatic
        fun <T> createAppcc(service: Class<T>): T {
            // appccUrl copies EnvConfig.appccUrl once, when the companion is initialized; later changes
            // to that value are not picked up here.
            return RetrofitServiceGenerator.create(service, appccUrl)
        }

        /**
         * 获取业务处理的Service
         */
        @JvmStatic
        fun <T> createChatServerApi(service: Class<T>): T {
            return createChatServerApi(service, true)
        }

        @JvmStatic
        fun <T> createChatServerApi(service: Class<T>, enableLog: Boolean): T {
            // The as? cast yields null when navigation returns nothing or another type; that, and
            // a null getter result, both become the empty string and send the lookup to the cache.
            var userRouteService = ARouter.getInstance().build("/service/user").navigation() as? UserRouteService
            var chatServerApi = userRouteService?.getChatServerApi() ?: ""
            //接口是复用Chat Server的，地址后面要自动加上 '/'
            if (chatServerApi.isEmpty()) {
                // Before any successful lookup the cache is null, so the address stays empty and
                // the host becomes just "/".
                chatServerApi = chatServerApiCache ?: ""
            } else {
                chatServerApiCache = chatServerApi
            }
            // Example: "host/chat" becomes "host/chat/", while "host/chat/" is kept as it is.
            chatServerApi = if (chatServerApi.endsWith("/")) chatServerApi else "$chatServerApi/"
            return RetrofitServiceGenerator.create(service, enableLog, chatServerApi)
        }

        /**
         * 获取变色龙的ChatService
         */
        @JvmStatic
        fun <T> createChameleon(service: Class<T>): T {
            // Same lookup, cache fallback and slash steps as createChatServerApi, with logging
            // left at its default of on.
            var userRouteService = ARouter.getInstance().build("/service/user").navigation() as? UserRouteService
            var chameleonApi = userRouteService?.getChameleonApi() ?: ""
            if (chameleonApi.isEmpty()) {
                chameleonApi = chameleonApiCache ?: ""
            } else {
                chameleonApiCache = chameleonApi
            }
            chameleonApi = if (chameleonApi.endsWith("/")) chameleonApi else "$chameleonApi/"
            return RetrofitServiceGenerator.create(service, chameleonApi)
        }

        /**
         * 获取OfficeAgent
         */
        @JvmStatic
        fun <T> createOfficeAgentApi(service: Class<T>): T {
            // Same pattern, cached in officeAgentApiCache.
            var userRouteService = ARouter.getInstance().build("/service/user").navigation() as? UserRouteService
            var officeAgent = userRouteService?.getOfficeAgentApi() ?: ""
            if (officeAgent.isEmpty()) {
                officeAgent = officeAgentApiCache ?: ""
            } else {
                officeAgentApiCache = officeAgent
            }
            officeAgent = if (officeAgent.endsWith("/")) officeAgent else "$officeAgent/"
            return RetrofitServiceGenerator.create(service, officeAgent)
        }

        /**
         * 获取打印服务器地址
         */
        @JvmStatic
        fun <T> createCloudPrintApi(service: Class<T>): T {
            // Same pattern, cached in cloudPrintApiCache.
            var userRouteService = ARouter.getInstance().build("/service/user").navigation() as? UserRouteService
            var cloudPrintApi = userRouteService?.getCloudPrintApi() ?: ""
            if (cloudPrintApi.isEmpty()) {
                cloudPrintApi = cloudPrintApiCache ?: ""
            } else {
                cloudPrintApiCache = cloudPrintApi
            }
            cloudPrintApi = if (cloudPrintApi.endsWith("/")) cloudPrintApi else "$cloudPrintApi/"
            // Logs the final address, after the slash is added, under the PrintPresenter tag.
            LogUtils.i("PrintPresenter", "cloudPrintApi:  $cloudPrintApi")
            return RetrofitServiceGenerator.create(service, cloudPrintApi)
        }

        /**
         *  domain_url
         */
        @JvmStatic
        fun <T> createDomainUrl(service: Class<T>): T {
            // Same pattern, cached in domainUrlCache.
            var userRouteService = ARouter.getInstance().build("/service/user").navigation() as? UserRouteService
            var domain_url = userRouteService?.getDomainUrl() ?: ""
            if (domain_url.isEmpty()) {
                domain_url = domainUrlCache ?: ""
            } else {
                domainUrlCache = domain_url
            }
            domain_url = if (domain_url.endsWith("/")) domain_url else "$domain_url/"
            return RetrofitServiceGenerator.create(service, domain_url)
        }

        /**
         * 新闻
         */
        @JvmStatic
        fun <T> createHotNewsUrl(service: Class<T>): T {
            // Same pattern, cached in hotNewsApiCache.
            val userRouteService = ARouter.getInstance().build("/service/user").navigation() as? UserRouteService
            var hotNewsApi = userRouteService?.getHotNewsApi() ?: ""
            if (hotNewsApi.isEmpty()) {
                hotNewsApi = hotNewsApiCache ?: ""
            } else {
                hotNewsApiCache = hotNewsApi
            }

            hotNewsApi = if (hotNewsApi.endsWith("/")) hotNewsApi else "$hotNewsApi/"
            return RetrofitServiceGenerator.create(service, hotNewsApi)
        }

        /**
         * 百度广告信息接口
         */
        @JvmStatic
        fun <T> createBaiduAdsApi(service: Class<T>): T {
            // Same pattern, cached in baiduAdsApiCache.
            val userRouteService = ARouter.getInstance().build("/service/user").navigation() as? UserRouteService
            var baiduAdsApi = userRouteService?.getBaiduAdsApi() ?: ""
            if (baiduAdsApi.isEmpty()) {
                baiduAdsApi = baiduAdsApiCache ?: ""
            } else {
                baiduAdsApiCache = baiduAdsApi
            }
            baiduAdsApi = if (baiduAdsApi.endsWith("/")) baiduAdsApi else "$baiduAdsApi/"
            return RetrofitServiceGenerator.create(service, baiduAdsApi)
        }


        /**
         * 远程着陆服务
         */
        @JvmStatic
        fun <T> createRemoteSensingLanding(service: Class<T>): T {
            val userRouteService = ARouter.getInstance().build("/service/user").navigation() as? UserRouteService
            // There is no elvis operator here, so the value may be null; isNullOrEmpty treats null
            // and empty alike.
            var remoteSensingLanding = userRouteService?.getRemoteControlApi()
            if (remoteSensingLanding.isNullOrEmpty()) {
                remoteSensingLanding = remoteControlApiCache ?: ""
            } else {
                remoteControlApiCache = remoteSensingLanding
            }
            // After the branch above the value is never null; the ?: "" here and orEmpty() below
            // only satisfy the nullable type.
            remoteSensingLanding = if ((remoteSensingLanding ?: "").endsWith("/")) remoteSensingLanding else "$remoteSensingLanding/"
            return RetrofitServiceGenerator.create(service, remoteSensingLanding.orEmpty())

        }

        /**
         * 空间接口
         */
        @JvmStatic
        fun <T> createSpaceApi(service: Class<T>): T {
            // Same pattern, cached in spaceServerApiCache.
            val userRouteService = ARouter.getInstance().build("/service/user").navigation() as? UserRouteService
            var spaceApi = userRouteService?.getSpaceServerApi() ?: ""
            if (spaceApi.isEmpty()) {
                spaceApi = spaceServerApiCache ?: ""
            } else {
                spaceServerApiCache = spaceApi
            }

            spaceApi = if (spaceApi.endsWith("/")) spaceApi else "$spaceApi/"
            return RetrofitServiceGenerator.create(service, spaceApi)
        }
    }


}
