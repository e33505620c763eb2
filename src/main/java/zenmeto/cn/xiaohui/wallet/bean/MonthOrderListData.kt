/*
 * Groups one month's day orders under a time label with income and expense totals.
 */
package zenmeto.cn.xiaohui.wallet.bean

import java.io.Serializable

class MonthOrderListData(var time:String?,
                         var income:Int,
                         var expense:Int,
                         var group:List<DayOrderListData>):Serializable
