/*
 * Binds each MeetingBottomBarShowBean in listData to a row that shows its icon and label
 * resources. Tapping a row first dismisses the owning MeetingBottomBarShowMoreDialog and then
 * passes that row's bean to the listener.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.view.LayoutInflater
import android.view.ViewGroup

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingBottomBarShowBean

class BottomStatusBarShowMoreAdapter(var listData: ArrayList<MeetingBottomBarShowBean>,
                                     var listener:BottomStatusBarClickListener,
                                    private val meetingBottomBarShowMoreDialog : MeetingBottomBarShowMoreDialog) : RecyclerAdapterSafe<BottomStatusBarShowMoreHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomStatusBarShowMoreHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_meeting_status_bar_show_more,parent,false)

        return BottomStatusBarShowMoreHolder(view)
    }

    override fun onBindViewHolderSafe(holder: BottomStatusBarShowMoreHolder, position: Int) {
        val bean = listData[position]
        holder.iconView.setImageResource(bean.iconResource)
        // iconContent holds a string resource id, which is resolved through the row view's
        // context.
        holder.iconContent.text = holder.iconContent.context.getString(bean.iconContent)
        holder.itemView.setOnClickListener {
            // The dialog is dismissed before the listener runs, so it is already closed when the
            // listener handles the bean.
            meetingBottomBarShowMoreDialog.dismiss()
            listener.onItemClicked(bean)
        }
    }

    override fun getItemCount(): Int {
        // The count reads listData directly, so a change to the list appears only after the
        // adapter is notified.
        return listData.size
    }

}
