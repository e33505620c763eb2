package zenmeto.cn.xiaohui.bean.baiduads.req

import java.io.Serializable

/**
 * 百度广告基础请求
 */
class BaiduAdsBaseReq(
        /**
         * 原始标识符
         */
        var originalId: String? = null,

        // 广告位ID
        var utilizationPositionId: String? = null
) : Serializable
