/*
 * Shows a bottom dialog listing DomainInfo entries, each with a logo loaded through GlideApp, a
 * name, a tap action and a close icon. setData swaps in the caller's list and listeners. initViews
 * builds an adapter that reads the shared domains field, and removeItem edits that same list and
 * redraws it. Both listeners are lateinit, so setData has to run before any row is tapped or
 * closed, or the access throws UninitializedPropertyAccessException.
 */
package zenmeto.cn.xiaohui.main.widget

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.DomainInfo
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.com.xhbizlib.widget.InputDropsPopupWindow

class BottomSelectDomainDialog
    : BaseBottomDialog() {
    // Only the cancel view's id is handled; clicks from any other view fall through the when and
    // do nothing.
    var noDoubleClickListener = object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View) {
                when (v.id) {
                    com.lc.library.R.id.tvCancel -> dismiss()
                }
            }
        }
    private var domains=ArrayList<DomainInfo>()
    private lateinit var selectListener: NoDoubleOnItemClickListener
    private lateinit var deleteListener: InputDropsPopupWindow.OnItemDeleteListener
    private lateinit var recyclerAdapter:BaseRecyclerAdapter<DomainInfo>
    // Keeps a reference to options rather than a copy, so later edits the caller makes to that
    // list reach the adapter on its next refresh.
    fun setData(options: ArrayList<DomainInfo>, selectListener: NoDoubleOnItemClickListener, deleteListener: InputDropsPopupWindow.OnItemDeleteListener){
        domains = options
        // Runs only when the dialog's view exists; before that, the adapter built in initViews
        // reads the new list itself when it binds.
        view?.findViewById<RecyclerView>(R.id.rvData)?.adapter?.notifyDataSetChanged()
        this.selectListener=selectListener
        this.deleteListener=deleteListener
    }

    override fun initViews(rootView: View) {
        recyclerAdapter =  object : BaseRecyclerAdapter<DomainInfo>(activity, R.layout.item_bottom_domain_select, domains) {
            // Read from domains, the caller's list, so a later setData shows its new list.
            override fun getItemCount() = domains.size
            override fun getItem(position: Int): DomainInfo = domains[position]
            override fun onBindViewHolderSafe(recViewHolder: BaseRecViewHolder, position: Int) {
                val companyInfo = getItem(position)
                val ivCompanyLogo = recViewHolder.getImageView(R.id.ivCompanyLogo)
                GlideApp.with(ivCompanyLogo).load(companyInfo.iconUrl).into(ivCompanyLogo)
                recViewHolder.setTextView(R.id.tvCompanyName, companyInfo.name)
                // The position is captured at bind time; removeItem's notifyDataSetChanged rebinds
                // every row, so the captured positions match the list again after a removal.
                recViewHolder.itemView.setOnClickListener {
                    selectListener.onItemClick(recViewHolder, position)
                }
                recViewHolder.getView(com.yunbiaoju.online.R.id.ivClose).setOnClickListener {
                    deleteListener.onItemDelete(getItem(position));
                }
            }
        }
        view?.findViewById<RecyclerView>(R.id.rvData)?.adapter =recyclerAdapter
        view?.findViewById<RecyclerView>(R.id.rvData)?.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        view!!.findViewById<TextView>(R.id.tvCancel).setOnClickListener(noDoubleClickListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_bottom_domain_select
    }

    fun removeItem(item: InputDropsPopupWindow.DropBean){
        domains?.remove(item)
        recyclerAdapter?.notifyDataSetChanged()

    }
}
