/*
 * Supplies a FastAdapter item that shows a fixed empty-list footer layout. Its type is the
 * resource id R.id.fastadapter_empty, which keeps it apart from other item types in the same
 * adapter. The layout has no per-item data, so the holder's bind and unbind do nothing.
 */
package zenmeto.cn.xiaohui.wallet.adapter.viewmodel

import android.view.View
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import zenmeto.cn.xiaohui.R

class FooterEmptyListViewModel : AbstractItem<FooterEmptyListViewModel, FooterEmptyListViewModel.ViewHolder>() {
    override fun getType(): Int {
        return R.id.fastadapter_empty
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_refresh_footer_empty
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    /**
     * An inner class, so each holder keeps a reference to its enclosing item.
     */
    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<FooterEmptyListViewModel>(view) {
        override fun bindView(item: FooterEmptyListViewModel, payloads: MutableList<Any>) {

        }

        override fun unbindView(item: FooterEmptyListViewModel) {

        }
    }
}
