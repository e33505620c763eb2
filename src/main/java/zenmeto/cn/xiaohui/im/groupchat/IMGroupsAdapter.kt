/*
 * Shows a list of group chat rooms from a SortedList that a caller hands in through setList; the
 * adapter keeps that reference and reads it on every bind and count. Each row shows the room's
 * natural name, a merged avatar built from member avatar URLs, a last-active time label and a
 * divider, and a tap on the row opens ChatGroupActivity for that room. The room address built as
 * image-room name plus "@" plus mucName is used both as the avatar key and as the chat target.
 */
package zenmeto.cn.xiaohui.im.groupchat

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe
import java.util.Date
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ChatGroupActivity
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.siv.ImageLoader
import zenmeto.cn.xiaohui.siv.SImageView
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.TimeFormatUtil
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity

class IMGroupsAdapter : RecyclerAdapterSafe<IMGroupsAdapter.GroupViewHolder>(){
    inner class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Null until setList is called; getItemCount then reports 0, so no rows are bound.
     */
    private var list: SortedList<ChatRoomEntity>? = null

    fun setList(list: SortedList<ChatRoomEntity>?) {
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.listitem_im_groups, parent, false)
        return GroupViewHolder(view)
    }

    override fun onBindViewHolderSafe(holder: GroupViewHolder, pos: Int) {
        // Returns early when the list is null or empty, so data[pos] is never read from an empty
        // list.
        val data = list?.takeIf { it.size() != 0 } ?: return
        val room = data[pos]
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvGroupName).apply {
                text = room.getNaturalName()
            }

            val currentUser = UserService.getInstance().currentUser
            val currentUserAtDomain = currentUser.getUserAtDomain()

            // The room address, for example "room1" and "muc" give "room1@muc"; it keys the merged
            // avatar and is sent as the "username" extra on click.
            val url = room.getImRoomName() + "@" + room.mucName

            findViewById<SImageView>(R.id.sivGroupAvatar).setErrPicResID(R.drawable.default_normal_avator).setLoadingResID(R.drawable.default_avatar)
                .setLayoutManager(WeChatLayoutManager(context)).loadMergedImage(url, object : ImageLoader.AllUrlsLoader {
                    override fun getUrls(): Array<String?> {
                        // The loader calls this to get the avatar URLs to merge, looked up by the
                        // current user's user-at-domain and the room address.
                        return IMChatDataDao.getInstance().getFirst9MembersAvatars(currentUserAtDomain, url)
                    }
                })

            // 最后活动时间
            val lastActiveTimeLabel = Cxt.getStr(R.string.user_im_group_last_active_time)
            // Date(Long) reads this value as epoch milliseconds.
            var activeTime = room.roomActiveAt
            val timeStr = lastActiveTimeLabel + TimeFormatUtil.formatTimeHumanly(Date(activeTime), true)
            findViewById<TextView>(R.id.tvTime).apply {
                text = timeStr
            }

            // Only the last row hides its divider; with 3 rooms, position 2 gets GONE and
            // positions 0 and 1 stay VISIBLE.
            findViewById<View>(R.id.divider).visibility = if (pos == data.size() -1) View.GONE else View.VISIBLE

            setOnClickListener {
                val context = it.context
                val intent = Intent(context, ChatGroupActivity::class.java).apply {
                    putExtra("username", url)
                    putExtra("conTitle", room.getNaturalName())
                    putExtra("subjectId", room.subjectId)
                    // The company id is read when the row is tapped, not when it is bound.
                    putExtra("companyId", ChatServerService.getInstance().currentChatServerId)
                }
                context.startActivity(intent)
            }

        }
    }

    override fun getItemCount(): Int {
        return list?.size() ?: 0
    }
}
