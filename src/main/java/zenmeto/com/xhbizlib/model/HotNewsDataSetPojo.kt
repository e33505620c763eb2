/*
 * One page of news items with nullable paging counts; toString prints every field, including the
 * records list.
 */
package zenmeto.com.xhbizlib.model

import java.io.Serializable

class HotNewsDataSetPojo : Serializable {
    var records: List<HotNewsDataItemPojo>? = null
    var total: Int? = null
    var size: Int? = null
    var page: Int? = null
    override fun toString(): String {
        return "HotNewsDataSetPojo(records=$records, total=$total, size=$size, page=$page)"
    }

}
