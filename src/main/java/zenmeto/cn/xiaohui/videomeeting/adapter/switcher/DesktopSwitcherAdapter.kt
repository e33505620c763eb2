/*
 * Shows a list of desktops shared by other meeting members as selectable rows, each labelled with
 * the owner's nickname and the desktop name. Tapping a row hands that entry to the presenter and
 * then opens the view's alert dialog. The presenter also decides which row gets the "showing" tag
 * and check mark.
 */
package zenmeto.cn.xiaohui.videomeeting.adapter.switcher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.DesktopSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchDesktopProtocol

/**
 *会中可选择切换的多个其它成员共享的桌面
 */
class DesktopSwitcherAdapter(private var presenter: SwitchDesktopProtocol.Presenter, private var view: SwitchDesktopProtocol.View) :
    RecyclerAdapterSafe<DesktopSwitcherAdapter.DesktopSwitcherViewHolder>() {

    /**
     * Has no default value, so setList must run before RecyclerView asks for the item count, or
     * getItemCount throws.
     */
    private lateinit var list: List<DesktopSwitcherInfo>
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DesktopSwitcherViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_switch_desktop, parent, false)
        return DesktopSwitcherViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolderSafe(holder: DesktopSwitcherViewHolder, position: Int) {
        // A position past the end of the list binds nothing, so the row keeps whatever it showed
        // before.
        list.getOrNull(position)?.let {
            // For example, nickname "Li" and desktop "Screen 1" give the text "Li:Screen 1".
            holder.tvTrueName.text = "${it.refUserNickName}:${it.desktopName}"

            // The listener captures this row's item. Selection is passed to the presenter before
            // the dialog opens.
            holder.itemView.setOnClickListener { _ ->
                presenter.selectShareDesktop(it)
                view.showAlertDialog()
            }

            //是否正在显示观看
            val isShowing = presenter.isDisplaying(it)
            // The tag and the check mark are both driven by the same presenter check, so they
            // always show or hide together.
            holder.tvShowingTag.visibility = if (isShowing) View.VISIBLE else View.GONE
            holder.ivSelected.visibility = if (isShowing) View.VISIBLE else View.GONE
        }
    }

    /**
     * Only swaps the reference and does not trigger a redraw; the caller must notify the adapter
     * itself.
     */
    fun setList(list: List<DesktopSwitcherInfo>) {
        this.list = list
    }


    inner class DesktopSwitcherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //昵称
        val tvTrueName: TextView = itemView.findViewById(R.id.tvTrueName)

        //正在观看标志
        val tvShowingTag: TextView = itemView.findViewById(R.id.tvShowingTag)
        val ivSelected: ImageView = itemView.findViewById(R.id.ivSelected)

    }
}
