/*
 * Binds projection-screen materials into rows with a title, a share switch and an on-showing
 * label, using BaseRecyclerAdapter's layout and data list. Toggling a switch calls the presenter's
 * share or unShare with the item and its bound position. Binding also remembers which row matches
 * the live material displayed in MeetingContext, so notifyMarkShowViewDataChange can refresh only
 * that row.
 */
package zenmeto.cn.xiaohui.videomeeting.adapter.sharematerial

import android.content.Context
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.ProjectionScreenMaterialInfo
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ProjectionScreenMaterialProtocol

class ProjectionScreenMaterialAdapter(
    context: Context,
    list: List<ProjectionScreenMaterialInfo>?, presenter: ProjectionScreenMaterialProtocol.Presenter
) :
    BaseRecyclerAdapter<ProjectionScreenMaterialInfo>(context, R.layout.item_meeting_projection_screent, list) {


    /**
     * Listeners read this property when they fire, so reassigning it also redirects rows that are
     * already bound.
     */
    var presenter: ProjectionScreenMaterialProtocol.Presenter = presenter

    /**
     * A value of -1 means no row has been bound as showing yet, and notifyMarkShowViewDataChange
     * then does nothing.
     */
    private var markShowPos = -1

    override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
        val item = dataList[position]
        holder.setTextView(R.id.tvDesktopName, item.title)
        holder.get<SwitchCompat>(R.id.swPsClickable).apply {
            // Detach the listener so restoring the checked state does not trigger share/unShare
            setOnCheckedChangeListener(null)
            isChecked = item.addShare
            // The item and position are captured when the row is bound, so the presenter gets the
            // values from the last bind.
            setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    presenter.share(item, position)
                } else {
                    presenter.unShare(item, position)
                }
            }
            val displayingInfo = (MeetingContext.getInstanceOrNull()?.displayingMaterialInfo)
            val tvOnShowing = holder.getTextView(R.id.tvOnShowing)
            // A displaying material that is not a DisplayingLiveInfo hides the label on every row;
            // otherwise outerId must equal its id.
            if (displayingInfo is DisplayingLiveInfo && displayingInfo.id == item.outerId) {
                markShowPos = position
                tvOnShowing.visibility = (View.VISIBLE)
            } else {
                tvOnShowing.visibility = (View.GONE)
            }
            visibility = View.VISIBLE
            isClickable = true
        }
        holder.itemView.isClickable = true
    }

    fun notifyMarkShowViewDataChange() {
        if (markShowPos < 0) return
        notifyItemChanged(markShowPos)
    }

}
