package zenmeto.cn.xiaohui.bean.baiduads

import java.io.Serializable

/**
 * 百度广告检查信息
 */
class BaiduAdsCheckInfo(
        var id: String? = null,
        var code: String? = null,
        var token: String? = null,
        var isOpen: String? = null,
        var previewUrl: String? = null,
        var displayType: String? = null,
        var displayProportion: String? = null,
        var utilizationPositionId: String? = null,
        var createTime: String? = null,
        var updateTime: String? = null
) : Serializable
