/*
 * Describes one row in a charge feedback list and derives its display text and colour. Status and
 * method codes become localized strings and colour resources through Cxt, and the time goes
 * through DateUtils. getItemType ties every instance to one feedback item type.
 */
package zenmeto.cn.xiaohui.wallet.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvalor.xhcommonlib.utils.Cxt

import java.io.Serializable

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.DateUtils

data class ChargeFeedbackListBo(
	val id:Int=0,
	val type:Int=ChargeFeedbackConstant.TYPE_CHARGE,
	val description:String="",
	val status:Int=0,
	val time:Long=0,
	val orderId:String="",
	val outerOrderId:String="",
	var money:Long=0,
	var method:Int=0
):
	MultiItemEntity,Serializable {

	fun getOrderTimeStr():String{
		return DateUtils.getDateTimeAndHour(time)
	}

	/**
	 * Codes 1, 2 and 3 map to handling, success and fail; any other code, such as 5 for closed,
	 * falls back to handling.
	 */
	fun getStatusStr():String{
		return when(status){
			1 -> Cxt.getStr(R.string.ndb_charge_feedback_status_handling)
			2 -> Cxt.getStr(R.string.ndb_charge_feedback_status_success)
			3-> Cxt.getStr(R.string.ndb_charge_feedback_status_fail)
			else -> Cxt.getStr(R.string.ndb_charge_feedback_status_handling)
		}
	}

	/**
	 * Uses the same mapping as getStatusStr, so unknown codes also show the handling colour.
	 */
	fun getStatusColor():Int{
		return when(status){
			1 -> Cxt.getColor(R.color.color_FAA000)
			2 -> Cxt.getColor(R.color.color_49C372)
			3-> Cxt.getColor(R.color.color_FF5000)
			else -> Cxt.getColor(R.color.color_FAA000)
		}
	}

	fun getMethodStr():String{
		return when (method) {
			ChargeFeedbackConstant.METHOD_WECHAT -> {
				Cxt.getStr(R.string.ndb_charge_feedback_wechat)
			}
			ChargeFeedbackConstant.METHOD_ALIPAY -> {
				Cxt.getStr(R.string.ndb_charge_feedback_alipay)
			}
			else -> {
				""
			}
		}
	}

	override fun getItemType(): Int {
		return ChargeFeedbackConstant.ITEM_TYPE_FEEDBACK
	}
}
