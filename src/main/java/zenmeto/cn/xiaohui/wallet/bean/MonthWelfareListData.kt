/*
 * Groups a month's day welfare entries under a nullable time label.
 */
package zenmeto.cn.xiaohui.wallet.bean

import java.io.Serializable

class MonthWelfareListData(var time:String?,
                           var list:List<DayWelfareListData>):Serializable
