/*
 * Builds signed JSON requests for the ad endpoints and sends them through a proxy made by
 * createBaiduAdsApi. Each call reads the current user's chatServerId and wraps it with the
 * position id in a BaiduAdsBaseReq under data, next to a millisecond timestamp and an MD5 sign.
 * Show and click also add the token. checkIsShow signs with getSign and the other two sign with
 * getSignWithToken, so each request must use its matching helper.
 */
package zenmeto.cn.xiaohui.repository.api

import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.qihoo360.replugin.sdk.device.MD5Util
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import zenmeto.cn.xiaohui.bean.baiduads.BaiduAdsCheckInfo
import zenmeto.cn.xiaohui.bean.baiduads.req.BaiduAdsBaseReq
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator
import java.util.HashMap

/**
 * 百度广告
 */
class BaiduAdsDataSourceImpl {

    /**
     * These fixed inputs are shared by all three requests. POSITION_ID fills
     * utilizationPositionId, and APP_KEY is appended to every sign string but never put into the
     * request map.
     */
    companion object {
        const val POSITION_ID = "YOUR_POSITION_ID"
        const val APP_KEY = "YOUR_APP_KEY"
    }

    /**
     * This proxy is created once per BaiduAdsDataSourceImpl, unlike the getter-based proxies
     * elsewhere, and it can be replaced because it is a var.
     */
    var instance: BaiduAdsDataSource =
        RetrofitServiceGenerator.createBaiduAdsApi(BaiduAdsDataSource::class.java)

    /**
     *  检查是否可显示
     */
    fun checkIsShow(): Observable<BaseDataPojo<BaiduAdsCheckInfo>> {
        val currentUser = UserService.getInstance().currentUser
        // chatServerId is turned into a String here because it serves both as data.originalId and
        // as the first part of the sign.
        val userId = currentUser.chatServerId.toString();
        val params = BaiduAdsBaseReq(originalId = userId, utilizationPositionId = POSITION_ID)
        val reqData = HashMap<String, Any>()
        // The time string is read once and used both as the timestamp field and in the sign.
        // Reading the clock twice would make the sign cover a different value than the one sent.
        val time = System.currentTimeMillis().toString()
        reqData["timestamp"] = time
        // If either field is null, this throws NullPointerException before any request is built.
        // This method uses getSign, which takes no token, while show and click use getSignWithToken.
        reqData["sign"] = getSign(
            params.originalId
                ?: throw NullPointerException(),
            params.utilizationPositionId
                ?: throw NullPointerException(),
            time,
            APP_KEY
        )
        reqData["data"] = params
        // The map is serialized by GsonUtil into JSON holding timestamp, sign and data.
        // checkIsShow sends no token.
        val jsonParams: RequestBody = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            GsonUtil.objToJsonStr(reqData)
        )
        return instance.checkIsShow(jsonParams)
    }

    /**
     * 显示
     */
    fun onAdsShow(token: String): Observable<BaseDataPojo<String>> {
        val currentUser = UserService.getInstance().currentUser
        val userId = currentUser.chatServerId.toString();
        val params = BaiduAdsBaseReq(originalId = userId, utilizationPositionId = POSITION_ID)
        val reqData = HashMap<String, Any>()
        val time = System.currentTimeMillis().toString()
        // The token is both a top-level field and an input to getSignWithToken, so both places
        // must use the same value.
        reqData["token"] = token
        reqData["timestamp"] = time
        reqData["sign"] = getSignWithToken(
            params.originalId
                ?: throw NullPointerException(),
            token,
            params.utilizationPositionId
                ?: throw NullPointerException(),
            time,
            APP_KEY
        )
        reqData["data"] = params
        val jsonParams: RequestBody = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            GsonUtil.objToJsonStr(reqData)
        )
        return instance.onAdsShow(jsonParams)
    }

    /**
     * 点击
     */
    fun onAdsClick(token: String): Observable<BaseDataPojo<String>> {
        // This follows the same steps as onAdsShow and only the endpoint differs, so any change to
        // the envelope or sign must be made in both.
        val currentUser = UserService.getInstance().currentUser
        val userId = currentUser.chatServerId.toString();
        val params = BaiduAdsBaseReq(originalId = userId, utilizationPositionId = POSITION_ID)
        val reqData = HashMap<String, Any>()
        val time = System.currentTimeMillis().toString()
        reqData["token"] = token
        reqData["timestamp"] = time
        reqData["sign"] = getSignWithToken(
            params.originalId
                ?: throw NullPointerException(),
            token,
            params.utilizationPositionId
                ?: throw NullPointerException(),
            time,
            APP_KEY
        )
        reqData["data"] = params
        val jsonParams: RequestBody = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            GsonUtil.objToJsonStr(reqData)
        )
        return instance.onAdsClick(jsonParams)
    }


    /**
     * originalIdmodelValue1&timestampmodelValue2&utilizationPositionIdmodelValue3&appkey
     * 按 originalId、timestamp、utilizationPositionId 的先后顺序拼接（键与值之间无等号），做MD5运算。
     */
    fun getSign(
        originalId: String,
        utilizationPositionId: String,
        timestamp: String,
        appkey: String
    ): String {
        // Keys and values are joined without "=", in the order originalId, timestamp,
        // utilizationPositionId, then the app key, which differs from the parameter order. For
        // example, originalId "42", timestamp "1700", position "P" and key "K" give
        // "originalId42&timestamp1700&utilizationPositionIdP&K".
        val params = "originalId$originalId" +
                "&timestamp$timestamp" +
                "&utilizationPositionId$utilizationPositionId" +
                "&$appkey"
        // Any change to the joined string, even the order of its parts, gives a different sign.
        return MD5Util.getMD5code(params)
    }

    /**
     * originalId=modelValue1&utilizationPositionId=modelValue2&timestamp=modelValue3&token=modelValue4&appkey
     * originalId+utilizationPositionId+timestamp+token 这里对应先后的顺序，做MD5运算。
     */
    fun getSignWithToken(
        originalId: String,
        token: String,
        utilizationPositionId: String,
        timestamp: String,
        appkey: String
    ): String {
        // Uses key=value pairs and puts token fourth, although it is the second parameter. For
        // example, "42", token "T", "P", "1700" and key "K" give
        // "originalId=42&utilizationPositionId=P&timestamp=1700&token=T&K".
        val params = "originalId=$originalId&" +
                "utilizationPositionId=$utilizationPositionId&" +
                "timestamp=$timestamp&" +
                "token=$token&" +
                "$appkey"
        return MD5Util.getMD5code(params)
    }


}
