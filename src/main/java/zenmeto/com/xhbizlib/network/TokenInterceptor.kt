/*
 * Passes each request down the chain and returns its response untouched. Helpers read an integer
 * "code" from a JSON response body, and post the user's token, IM user id and chat server details,
 * all taken from the user route service, to an auth endpoint whose "data" field becomes the shared
 * authToken.
 */
package zenmeto.com.xhbizlib.network

import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.route.UserRouteService
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

class TokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        return response
    }

    private fun isAuthFailed(response: Response): Boolean {
        return response.body()?.let {
            // The body must be a JSON object whose "code" is an integer; {"code":401} or
            // {"code":500} counts as failed auth.
            val code = JSONObject(it.charStream().readText()).opt("code") as Int
            code in intArrayOf(401, 500)
        } ?: false
    }

    /**
     * 重新获取token
     */
    private fun refreshAuthToken() {
        // Each value is looked up through the user route service; if that service is absent,
        // strings fall back to empty and the chat server id to 0.
        val chatServerApi = (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)?.getChatServerApi()
                ?: ""
        val chatServerId = if ((ARouter.getInstance().build("/service/user").navigation() as? UserRouteService) == null) 0L
                else (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)!!.getChatServerId()
        val imUserId = (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)?.getImUserId()
                ?: ""
        val token = (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)?.getCurrentUserToken()
                ?: ""

        val json = JSONObject()
        json.put("token", token)
        json.put("xiaohui", imUserId)
        json.put("chatserverId", chatServerId)
        json.put("chatserverUri", chatServerApi)

        val baseUrl = (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)?.getRemoteControlApi()

        val url = "$baseUrl/auth/token"

        // 获取 token
        val client = OkHttpClient()
        val request = Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()))
                .build()

        // execute() blocks the calling thread until the auth server answers.
        val response = client.newCall(request).execute()
        response.body()?.let {
            // 响应体只能读取一次
            val bodyText = it.string()
            val code = JSONObject(bodyText).opt("code") as Int
            // The "data" field must be a string, and it replaces the shared token.
            authToken = JSONObject(bodyText).opt("data") as String
        }
    }

    companion object {
        /**
         * Shared by every interceptor instance; it stays null until a refresh stores a token.
         */
        var authToken: String? = null
    }
}
