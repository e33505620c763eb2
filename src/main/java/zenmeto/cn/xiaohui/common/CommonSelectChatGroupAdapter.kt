/*
 * Shows chat groups from a sorted list as rows with a selection checkbox, and keeps the set of
 * picked group keys in localSelectList. Callers assign the preset key lists, register a listener,
 * and call setList, which also finds where each section header goes. Binding a row shows a header
 * on the first group created by the user and on the first created by others, loads a merged
 * avatar, and formats the last activity time. Each click on an enabled row adds or removes its key
 * and reports the new count.
 */
package zenmeto.cn.xiaohui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import butterknife.BindView
import butterknife.ButterKnife
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe
import java.util.Date
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.siv.ImageLoader
import zenmeto.cn.xiaohui.siv.SImageView
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.TimeFormatUtil
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity

class CommonSelectChatGroupAdapter : RecyclerAdapterSafe<CommonSelectChatGroupAdapter.ViewHolder>() {
    private var chatRoomList: SortedList<ChatRoomEntity>? = null
    /**
     * Keys that start checked but can still be unchecked. Each assignment appends to
     * localSelectList without clearing it, so keys from earlier assignments remain selected.
     */
    var mutableSelectedGroupList = ArrayList<String>()
        set(mutableSelectedGroupList) {
            field = mutableSelectedGroupList
            localSelectList.addAll(mutableSelectedGroupList)
        }
    /**
     * Keys that start checked and stay locked: their checkbox is always disabled.
     */
    var selectedGroupList = ArrayList<String>()
        set(selectedGroupList) {
            field = selectedGroupList
            localSelectList.addAll(selectedGroupList)
        }
    /**
     * Keys shown disabled unless they also appear in mutableSelectedGroupList.
     */
    var filterGroupList = ArrayList<String>()
    /**
     * The live selection; its size is what the listener receives.
     */
    var localSelectList= ArrayList<String>()
    /**
     * Index of the first group in each section, set by setList; -1 means that section has no
     * header.
     */
    private var createdByMePosition = -1
    private var createdByOthersPosition = -1
    private var calculateTotalListener:CalculateTotalListener?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_origin_selectgroup, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int) {
        val entity = chatRoomList!![position]
        // For example, with rows [mine, mine, other] the header for own groups shows at 0, the
        // header for others at 2, and row 1 hides it.
        if (createdByMePosition == position) {
            holder.tvCreateByMe.visibility = View.VISIBLE
            holder.tvCreateByMe.setText(R.string.user_im_group_my_created)
        } else if (createdByOthersPosition == position) {
            holder.tvCreateByMe.visibility = View.VISIBLE
            holder.tvCreateByMe.setText(R.string.user_im_group_other_created)
        } else {
            holder.tvCreateByMe.visibility = View.GONE
        }
        holder.tvGroupName.text = entity.naturalName
        val user = UserService.getInstance().currentUser
        val userAtDomain = user.userAtDomain
        // Room name joined to the MUC name with "@" forms the key used by every list and for the
        // avatar lookup.
        val key = entity.imRoomName + "@" + entity.mucName
        holder.sivConversationIcon.setErrPicResID(R.drawable.default_normal_avator)
            .setLoadingResID(R.drawable.default_avatar)
            .setDisplayShape(if (UserService.getInstance().currentUser.isUserHeadShape) 1 else 0)
            .setLayoutManager(WeChatLayoutManager(holder.itemView.context))
            .loadMergedImage(key, ImageLoader.AllUrlsLoader {
                IMChatDataDao.getInstance()
                    .getFirst9MembersAvatars(userAtDomain, key)
            })
        val activeTime =
            TimeFormatUtil.formatTimeHumanly(Date(entity.roomActiveAt),true)
        holder.tvTime.text = String.format(
            holder.itemView.context.resources.getString(R.string.final_activitytime),
            activeTime
        )
        // The key is kept on the checkbox so the click handler reads the key of whatever item this
        // recycled holder currently shows.
        holder.cbIsSelected.tag = key
        holder.cbIsSelected.isChecked = localSelectList.contains(key)

        // Precedence: locked keys disable the box, mutable keys enable it even if filtered,
        // filtered keys disable it, and everything else is enabled.
        if(selectedGroupList.contains(key)){
            holder.cbIsSelected.isEnabled=false
        }else{
            if(mutableSelectedGroupList.contains(key)){
                holder.cbIsSelected.isEnabled=true
            }else{
                if (filterGroupList.contains(key)) {
                    holder.cbIsSelected.isEnabled = false
                } else {
                    holder.cbIsSelected.isEnabled = true
                }
            }
        }


        // The whole row toggles the box; clicks on a disabled box do nothing and send no count.
        holder.itemView.setOnClickListener {
            if (holder.cbIsSelected.isEnabled) {
                val tag = holder.cbIsSelected.tag as String
                // The checks against localSelectList keep a key from being added twice or removed
                // when absent.
                if (holder.cbIsSelected.isChecked) {  //true->false
                    if (localSelectList.contains(tag)) {
                        localSelectList.remove(tag)
                        holder.cbIsSelected.isChecked = false
                    }
                } else {  //false->true
                    if (!localSelectList.contains(tag)) {
                        localSelectList.add(tag)
                        holder.cbIsSelected.isChecked = true
                    }
                }
                // Sent after every enabled click, even when neither branch changed the list.
                calculateTotalListener?.calculateTotal(localSelectList.size)
            }
        }

    }

    override fun getItemCount(): Int {
        // Stays zero until setList has been called.
        return if (chatRoomList == null) 0 else chatRoomList!!.size()
    }

    /**
     * Linear scan returning the index of the first group whose isCreatedByMe equals the flag, or
     * -1 when the list is missing, empty or has no match.
     */
    fun getPositionForSection(isCreateByMe: Boolean): Int {
        if (chatRoomList == null || chatRoomList!!.size() == 0) return -1
        for (i in 0 until chatRoomList!!.size()) {
            val group = chatRoomList!![i]
            if (group.isCreatedByMe == isCreateByMe) {
                return i
            }
        }
        return -1
    }

    /**
     * Header positions are computed only here, so changes to the SortedList after this call leave
     * them at the old indices until setList runs again.
     */
    fun setList(groupList: SortedList<ChatRoomEntity>) {
        chatRoomList = groupList
        createdByMePosition = getPositionForSection(true)
        createdByOthersPosition = getPositionForSection(false)

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.cb_isSelected)
        lateinit var cbIsSelected: CheckBox

        @BindView(R.id.siv_conversation_icon)
        lateinit var sivConversationIcon: SImageView

        @BindView(R.id.tv_groupName)
        lateinit var tvGroupName: TextView

        @BindView(R.id.tv_time)
        lateinit var tvTime: TextView

        @BindView(R.id.tv_createByMe)
        lateinit var tvCreateByMe: TextView

        /**
         * Fills the annotated view fields from itemView; they are unusable before this runs.
         */
        init {
            ButterKnife.bind(this, itemView)
        }
    }

    fun setCalculateTotalListener(calculateTotalListener: CalculateTotalListener) {
        this.calculateTotalListener = calculateTotalListener
    }

    /**
     * Receives the current number of selected keys.
     */
    interface CalculateTotalListener {
        fun calculateTotal(total: Int)
    }
}
