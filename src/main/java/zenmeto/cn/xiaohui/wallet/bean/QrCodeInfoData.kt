package zenmeto.cn.xiaohui.wallet.bean

import java.io.Serializable

/**
 * Holds a nullable avatar and nickname as one serializable object.
 */
class QrCodeInfoData(
   var avatar:String?,
   var nickname : String?

) : Serializable {

}
