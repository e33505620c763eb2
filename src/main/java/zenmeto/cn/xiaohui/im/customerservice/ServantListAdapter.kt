/*
 * Binds ChatRoomEntity rows from a SortedList to list items and opens a chat screen when a row is
 * clicked. The owning activity sets mDataList, and getItemCount and onBindViewHolderSafe both read
 * it, showing nothing while it is null or empty. Each row shows the name, a circular avatar and a
 * last-time label that depends on the room type. It also shows a divider, hidden on the last row.
 * Clicks build an Intent from the bound entity and start it from the activity passed to the
 * constructor.
 */
package zenmeto.cn.xiaohui.im.customerservice

import com.bumptech.glide.request.target.Target
import android.graphics.Bitmap
import android.widget.ImageView
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList

import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import java.util.Date

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ChatGroupActivity
import zenmeto.cn.xiaohui.im.ConsulterChatActivity
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.utils.TimeFormatUtil
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity

class ServantListAdapter(private val activity: Activity?) : RecyclerAdapterSafe<ServantListAdapter.GroupViewHolder>() {
    /**
     * Owned and filled by the activity; the adapter only reads entries by position.
     */
    var mDataList: SortedList<ChatRoomEntity>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        return GroupViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listitem_im_servant_groups, parent, false))
    }

    override fun onBindViewHolderSafe(holder: GroupViewHolder, position: Int) {
        val dataList = this.mDataList
        if (dataList == null || dataList.size() == 0) {
            return
        }

        val entity = dataList[position]
        val tvServantName: TextView = holder.itemView.findViewById(R.id.tvServantName)
        tvServantName.text = entity.naturalName
        // Joins getImRoomName() and mucName with an at-sign; the click listeners below capture it
        // as the username extra.
        val username = entity.getImRoomName() + "@" + entity.mucName
        // Glide shows the default avatar while loading, when the load fails and when roomAvatar is
        // null. It circle-crops the bitmap before handing it to CircleBitmapTarget.
        GlideApp.with(holder.itemView.context).asBitmap().load(entity.roomAvatar).
            error(R.drawable.default_normal_avator).
            placeholder(R.drawable.default_normal_avator).
            fallback(R.drawable.default_normal_avator).
            circleCrop().
            into(CircleBitmapTarget(holder.itemView.findViewById<ImageView>(R.id.ivServantAvatar)) as Target<Bitmap>)
        val divider: View = holder.itemView.findViewById(R.id.divider)
        // With 3 rows, position 2 equals size - 1, so only that last row hides its divider.
        divider.visibility = if (position == dataList.size() -1) View.GONE else View.VISIBLE
        // room type 1 opens the group chat, any other type the consulter chat
        if (1 == entity.roomType) {
            val tvTime: TextView = holder.itemView.findViewById(R.id.tvTime)
            // The label text is joined directly to TimeFormatUtil's rendering of roomActiveAt,
            // read as a Date in milliseconds.
            val timeText = Cxt.getStr(R.string.user_im_group_last_active_time) + TimeFormatUtil.formatTimeHumanly(Date(entity.roomActiveAt), true)
            tvTime.text = timeText
            // companyId is read from ChatServerService when the row is clicked, not when it is
            // bound. With a null activity, the click does nothing.
            holder.itemView.setOnClickListener(object : NoDoubleClickListener() {
                override fun noDoubleClick(v: View?) {
                    if (activity != null) {
                        val intent = Intent(activity, ChatGroupActivity::class.java)
                        intent.putExtra("username", username)
                        intent.putExtra("conTitle", entity.naturalName)
                        intent.putExtra("subjectId", entity.subjectId)
                        intent.putExtra("companyId", ChatServerService.getInstance().currentChatServerId)
                        activity.startActivity(intent)
                    }
                }
            })
        } else {
            val tvTime: TextView = holder.itemView.findViewById(R.id.tvTime)
            val timeText = Cxt.getStr(R.string.user_im_group_last_consult_time) + TimeFormatUtil.formatTimeHumanly(Date(entity.roomActiveAt), true)
            tvTime.text = timeText
            // Consulter rooms get the same extras plus isConsulter=true and roomAvatar for
            // ConsulterChatActivity.
            holder.itemView.setOnClickListener(object : NoDoubleClickListener() {
                override fun noDoubleClick(v: View?) {
                    if (activity != null) {
                        val intent = Intent(activity, ConsulterChatActivity::class.java)
                        intent.putExtra("username", username)
                        intent.putExtra("conTitle", entity.naturalName)
                        intent.putExtra("subjectId", entity.subjectId)
                        intent.putExtra("companyId", ChatServerService.getInstance().currentChatServerId)
                        intent.putExtra("isConsulter", true)
                        intent.putExtra("roomAvatar", entity.roomAvatar)
                        activity.startActivity(intent)
                    }
                }
            })
        }
    }

    override fun getItemCount(): Int {
        // Reports 0 until the activity assigns mDataList, so no row is bound before then.
        return if (mDataList == null) 0 else mDataList!!.size()
    }

    /**
     * The non-null assertion makes a null item view fail when the holder is constructed.
     */
    inner class GroupViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)
}
