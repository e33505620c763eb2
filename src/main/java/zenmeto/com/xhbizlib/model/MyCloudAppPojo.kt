/*
 * Serializable app entry with flags for purchase, ownership, H5 and PC use. Number and Boolean
 * fields default to zero or false, and strings default to null.
 */
package zenmeto.com.xhbizlib.model

import java.io.Serializable

class MyCloudAppPojo : Serializable {
    var appId: String? = null
    var categoryId: Long = 0
    var createTime: String? = null
    var h5Url: String? = null
    var icon: String? = null
    var id: Long = 0
    var isBuy: Boolean = false
    var isH5: Boolean = false
    var isHave: Boolean = false
    var isHot: Boolean = false
    var isPc: Boolean = false
    var name: String? = null
    var pcUrl: String? = null
    var price: Float = 0.toFloat()
    var slogan: String? = null
    var status: Int = 0
    var type: String? = null
    var updateTime: String? = null
    var version: String? = null
    var versionFeature: String? = null
    var versionUpdateTime: String? = null
    var weight: Int = 0
    /**
     * Only string field with a non-null default, though it stays nullable.
     */
    var introduction: String? = ""
}
