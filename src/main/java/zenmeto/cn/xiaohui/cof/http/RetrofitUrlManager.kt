/*
 * Maps domain keys to creators that compute a base URL at each lookup. initDefaultSetting must run
 * first, since until then getDomainInfo returns an empty string for every key.
 */
package zenmeto.cn.xiaohui.cof.http

import zenmeto.cn.xiaohui.xhnetlib.route.NetReqInitHelp

class RetrofitUrlManager {

    companion object {
        const val DOMAIN_NAME = "Domain-Name"

        private const val CHAT_SERVER = "CHAT_SERVER"
        /**
         * Written as a name:value header line, so the header value it sets is the CHAT_SERVER key
         * that getDomainInfo looks up.
         */
        const val CHAT_SERVER_DOMAIN = "$DOMAIN_NAME:$CHAT_SERVER"


        private val hostMapper = HashMap<String, UrlCreator>()

        @JvmStatic
        fun getDomainInfo(domainInfo: String): String {
            return hostMapper[domainInfo]?.createUrl() ?: ""
        }

        @JvmStatic
        fun initDefaultSetting() {
            putDomain(CHAT_SERVER, ChatServerUrlCreator())
        }

        @JvmStatic
        private fun putDomain(domainInfo: String, urlCreator: UrlCreator) {
            hostMapper[domainInfo] = urlCreator
        }
    }

    interface UrlCreator {
        fun createUrl(): String
    }

    class ChatServerUrlCreator : UrlCreator {
        /**
         * Read at every call, so a changed chat server address applies to the next request.
         */
        override fun createUrl(): String {
            return NetReqInitHelp.getInstance().chatServerApi.currentChatServerApi
        }
    }
}
