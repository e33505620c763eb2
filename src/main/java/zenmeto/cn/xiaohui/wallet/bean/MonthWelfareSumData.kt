/*
 * Wraps month welfare groups with current, total and sum counters, all serializable.
 */
package zenmeto.cn.xiaohui.wallet.bean

import java.io.Serializable

class MonthWelfareSumData(var current:Int,
                           var total:Int,
                           var sum:Int,
                           var group: List<MonthWelfareListData>):Serializable
