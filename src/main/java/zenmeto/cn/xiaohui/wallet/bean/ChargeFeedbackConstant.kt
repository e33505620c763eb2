/*
 * Gathers the shared codes for charge feedback: status and payment-method numbers, record types,
 * item-type ids and key strings.
 */
package zenmeto.cn.xiaohui.wallet.bean

object ChargeFeedbackConstant {

    /**
     * ChargeFeedbackListBo matches 1, 2 and 3 as literals, so renumbering these desyncs its labels
     * and colours.
     */
    const val STATUS_HANDLING = 1
    const val STATUS_SUCCESS = 2
    const val STATUS_FAIL = 3
    const val STATUS_CLOSED = 5

    /**
     * Both feedback beans' getMethodStr map only these two codes; any other yields an empty
     * string.
     */
    const val METHOD_WECHAT = 1
    const val METHOD_ALIPAY = 2

    const val KEY_ID = "id"
    const val KEY_TYPE = "type"

    const val KEY_CHARGE_METHOD = "CHARGE_METHOD"
    const val KEY_ORDER_NUM = "ORDER_NUM"
    const val KEY_CHARGE_MONEY = "CHARGE_MONEY"
    const val KEY_CHARGE_DESCRIPTION = "CHARGE_DESCRIPTION"
    const val KEY_ADMIN_NOTICE = "admin_notice"

    /**
     * Returned by ChargeFeedbackListBo.getItemType for multi-item adapters.
     */
    const val ITEM_TYPE_FEEDBACK = 2456
    const val ITEM_TYPE_FEEDBACK_HEADER = 2457

    const val TYPE_CHARGE = 1
    const val TYPE_REFUND = 2

    const val KEY_IMAGE_LIST = "IMAGE_LIST"

}
