/*
 * Describes one processing step of an order, from its old to its new status, and maps its numeric
 * method to a localized label.
 */
package zenmeto.cn.xiaohui.wallet.bean

import com.lanvalor.xhcommonlib.utils.Cxt
import java.io.Serializable
import zenmeto.cn.xiaohui.R

 data class ProcessOrderData(
        val avatar: String,
        val method: Int,
        val money: Long,
        val order_id: String,
        val order_new_status: String,
        val order_old_status: String,
        val process_desc: String,
        val process_time: String,
        val processor: String,
        val title: String
):Serializable{

    /**
     * Method 1 gives the ndb_wechat string and 2 the ndb_alipay string; any other value, such as
     * 3, returns the initial "" unchanged.
     */
    fun getMethodStr(): String {
        var str = ""
        when(method){
            1-> {  str =  Cxt.getStr(R.string.ndb_wechat)}
            2->{ str = Cxt.getStr(R.string.ndb_alipay)}
        }
        return str
    }
}
