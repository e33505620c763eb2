/*
 * Groups a day's orders with income and expense totals under a nullable time label.
 */
package zenmeto.cn.xiaohui.wallet.bean

import java.io.Serializable

class DayOrderListData(var time:String?,var income:Int,var expense:Int,var list:List<OrderInfo>):Serializable {



}
