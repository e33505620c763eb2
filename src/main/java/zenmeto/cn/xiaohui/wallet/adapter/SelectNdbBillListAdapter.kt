/*
 * Shows a mixed list of selectable bill rows and a trailing empty row. Type 2456 items use the
 * bill layout and are filled by SelectBillListViewHolder, while type 2457 items only get the empty
 * footer layout, with nothing bound.
 */
package zenmeto.cn.xiaohui.wallet.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.ArrayList

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.wallet.adapter.viewmodel.SelectBillListViewHolder
import zenmeto.cn.xiaohui.wallet.bean.NdbBillListBo

class SelectNdbBillListAdapter(val dataList: ArrayList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(dataList) {
    init {
        addItemType(2456, R.layout.item_ndb_select_bill_list)
        addItemType(2457, R.layout.item_refresh_footer_empty)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        bindItem(holder, item)
    }

    protected fun bindItem(holder: BaseViewHolder, item: MultiItemEntity) {
        when (item.itemType) {

            2456 -> {
                // Assumes every type 2456 item is an NdbBillListBo; any other class here throws
                // ClassCastException.
                val vm = SelectBillListViewHolder(item as NdbBillListBo)
                vm.bindData(holder.itemView)

            }
        }
    }

}
