/*
 * Serializable request wrapper that pairs an optional token and key with optional scan data.
 */
package zenmeto.cn.xiaohui.repository.bean

import java.io.Serializable

import zenmeto.cn.xiaohui.bean.scan.ScanDataRequest

class CommonScanRequestData(var token: String?, var key: String?, var data: ScanDataRequest?) : Serializable
