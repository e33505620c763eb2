/*
 * Adapter for a list that mixes feedback entries with an empty footer row. The init block
 * registers the two item types and their layouts, and the library calls convert for each row,
 * which passes the row to convertItem. Only type 2456 rows get data bound: each item is cast to
 * ChargeFeedbackListBo and given to a new ChargeFeedbackListViewHolder together with the row view.
 */
package zenmeto.cn.xiaohui.wallet.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.wallet.adapter.viewmodel.ChargeFeedbackListViewHolder
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackListBo

class ChargeFeedbackListAdapter(val dataList: ArrayList<MultiItemEntity> ) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(dataList){

    init {
        // item types: feedback entry and empty footer
        addItemType(2456,R.layout.item_charge_feedback_list)
        addItemType(2457,R.layout.item_refresh_footer_empty)
    }

    protected fun convertItem(holder: BaseViewHolder, item: MultiItemEntity) {
        // Type 2457 rows fall through with nothing bound, so the footer shows its layout exactly
        // as inflated.
        when (item.itemType) {
            2456 -> {
                // Any item that reports type 2456 must be a ChargeFeedbackListBo, or this cast
                // throws.
                val feedbackHolder = ChargeFeedbackListViewHolder(item as ChargeFeedbackListBo)
                feedbackHolder.bindData(holder.itemView)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        convertItem(helper, item)
    }
}
