/*
 * Serializable feedback record with a status code, description and string id.
 */
package zenmeto.cn.xiaohui.wallet.bean

import java.io.Serializable

import zenmeto.com.xhbizlib.model.BasePojo

class ChargeFeedbackDataPojo:BasePojo() ,Serializable{
    var status:Int=0
    var description:String=""
    var id:String=""
}
