package zenmeto.cn.xiaohui.wallet.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * The "no more" row at the end of a finished list; its adapters show it with the empty footer
 * layout (item type 2457).
 */
class ListEmptyFooterBo : MultiItemEntity {
    override fun getItemType(): Int {
        return ChargeFeedbackConstant.ITEM_TYPE_FEEDBACK_HEADER
    }
}
