/*
 * Carries one charge feedback record's full detail, including attachment strings, and turns its
 * payment-method code into a localized label.
 */
package zenmeto.cn.xiaohui.wallet.bean

import com.lanvalor.xhcommonlib.utils.Cxt

import java.io.Serializable
import java.util.ArrayList

import zenmeto.cn.xiaohui.R

/**
 * attachments has no default, so every construction must supply a list.
 */
data class ChargeFeedbackDetailBo(
	val id: Int = 0,
	val type: Int = 1,
	val method: Int = 0,
	val result: String = "",
	val orderId: String = "",
	val outerOrderId: String = "",
	val status: Int = 0,
	val money: Long = 0,
	val time: Long = 0,
	val description: String = "",
	val submitName: String = "",
	val attachments: ArrayList<String>
) : Serializable {

	/**
	 * Reads labels through Cxt string resources: 1 gives the WeChat string, 2 the Alipay one, and
	 * any other code an empty string.
	 */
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

}
