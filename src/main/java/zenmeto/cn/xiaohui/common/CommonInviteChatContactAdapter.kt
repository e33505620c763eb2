/*
 * Lists conversations as rows with a checkbox so that contacts and group chats can be picked. Each
 * row has a key string, and four preset lists decide whether that key's checkbox is locked or can
 * be toggled. localSelectList holds every ticked key and is seeded by the preset setters.
 * onBindViewHolderSafe fills the row, picks the avatar source and installs a click handler that
 * edits localSelectList and reports its size through CalculateTotalListener. setList must supply
 * the SortedList before rows are bound, because binding and getItemViewType dereference it with
 * !!.
 */
package zenmeto.cn.xiaohui.common

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AbstractGroupConversation
import zenmeto.cn.xiaohui.im.Conversation
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.utils.AssistantUtils
import zenmeto.cn.xiaohui.siv.ImageLoader
import zenmeto.cn.xiaohui.siv.SImageView
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.utils.GlideOptions

class CommonInviteChatContactAdapter : RecyclerAdapterSafe<CommonInviteChatContactAdapter.CommonViewHolder>() {

    /**
     * Group rows use view type 1 and contact rows use 0; both inflate the same layout, so the type
     * only chooses which branch of the bind runs.
     */
    private val viewTypeGroup = 1
    private var viewTypeContact = 0
    var filterList = ArrayList<String>()
    /**
     * Each of these setters appends the new list into localSelectList without clearing it, so
     * preset keys show as ticked and count toward the total; assigning the same list twice adds
     * its keys twice.
     */
    var selectList = ArrayList<String>()
        set(value) {
            field = value
            localSelectList.addAll(selectList)
        }
    var mutableSelectedList = ArrayList<String>()
        set(value) {
            field = value
            localSelectList.addAll(mutableSelectedList)
        }
    var filterGroupList = ArrayList<String>()
    var selectedGroupList = ArrayList<String>()
        set(value) {
            field = value
            localSelectList.addAll(value)
        }
    var mutableSelectedGroupList = ArrayList<String>()
        set(value) {
            field = value
            localSelectList.addAll(value)
        }

    /**
     * Stays null until setList is called; getItemCount then reports 0, so no row is bound while it
     * is null.
     */
    private var conversations: SortedList<Conversation>? = null

    private var calculateTotalListener: CalculateTotalListener? = null

    /**
     * The working selection: keys ticked by clicks plus keys copied in by the preset setters; its
     * size is what the listener receives.
     */
    var localSelectList = ArrayList<String>()

    var requestOptions = GlideOptions().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)

    override fun onBindViewHolderSafe(holder: CommonViewHolder, position: Int) {
        val conversation = conversations!![position]
        when (holder.itemViewType) {
            viewTypeGroup -> {
                val chatRoomEntity = IMChatDataDao.getInstance()
                    .getChatRoomEntity(UserService.getInstance().currentUser.userAtDomain, conversation.targetAtDomain)
                conversation as AbstractGroupConversation
                // A group's key comes from the chat room entity, not from
                // conversation.targetAtDomain; if the DAO finds no entity, each null part is
                // concatenated as the text "null".
                val targetAtDomain = chatRoomEntity?.imRoomName + "@" + chatRoomEntity?.mucName
                // A single icon is loaded only when refImUserName is set and the room entity is
                // missing or its roomType is not 5; otherwise the merged avatar below is drawn.
                if (conversation.refImUserName != null && (chatRoomEntity == null || chatRoomEntity.roomType != 5)) {
                    // The custom target forwards each Glide state (cleared placeholder, error
                    // drawable, loaded drawable) to SImageView.setDrawable.
                    GlideApp.with(holder.ivHead)
                        .load(conversation.iconUrl)
                        .circleCrop()
                        .into(object : CustomViewTarget<SImageView, Drawable>(holder.ivHead) {
                            override fun onResourceCleared(placeholder: Drawable?) {
                                view.setDrawable(placeholder)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                view.setDrawable(errorDrawable)
                            }

                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                view.setDrawable(resource)
                            }
                        })
                } else {
                    // merged avatar built from the group's first members
                    holder.ivHead
                        .setErrPicResID(R.drawable.default_normal_avator)
                        .setLoadingResID(R.drawable.default_avatar)
                        .setLayoutManager(WeChatLayoutManager(holder.itemView.context))
                        .loadMergedImage(conversation.targetAtDomain, object : ImageLoader.AllUrlsLoader {
                            // Called by the merged-image loader to get the member avatar URLs for
                            // the current user and this group.
                            override fun getUrls(): Array<String> {
                                val currentUser = UserService.getInstance().currentUser
                                return IMChatDataDao.getInstance().getFirst9MembersAvatars(
                                    currentUser.userAtDomain,
                                    conversation.targetAtDomain
                                )
                            }
                        })
                }
                // The click handler adds or removes this tag, and the checked state below is
                // read from the same imRoomName@mucName key.
                holder.cbIsSelected.tag = targetAtDomain
                holder.cbIsSelected.isChecked =
                    localSelectList.contains(targetAtDomain)
                // The checks run in order and the first match wins, so a key in both
                // selectedGroupList and mutableSelectedGroupList is locked, while a key in both
                // the mutable list and filterGroupList stays enabled.
                if (selectedGroupList.contains(targetAtDomain)) {
                    holder.cbIsSelected.isEnabled = false
                } else if (mutableSelectedGroupList.contains(targetAtDomain)) {
                    holder.cbIsSelected.isEnabled = true
                } else if (filterGroupList.contains(targetAtDomain)) {
                    holder.cbIsSelected.isEnabled = false
                } else {
                    holder.cbIsSelected.isEnabled = true
                }
            }
            else -> {
                // The assistant conversation gets a bundled drawable instead of a network icon;
                // below, its title is also replaced by a string resource.
                if (AssistantUtils.isXiaohuiAssistant(conversation)) {
                    holder.ivHead.setDrawable(holder.itemView.resources.getDrawable(R.drawable.xiaohui_assistant, null))
                } else {
                    GlideApp.with(holder.ivHead)
                        .load(conversation.iconUrl)
                        .circleCrop()
                        .into(object : CustomViewTarget<SImageView, Drawable>(holder.ivHead) {
                            override fun onResourceCleared(placeholder: Drawable?) {
                                view.setDrawable(placeholder)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                view.setDrawable(errorDrawable)
                            }

                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                view.setDrawable(resource)
                            }
                        })
                }
                // Contact rows use the conversation's own targetAtDomain as the key and check it
                // against the contact-side lists in the same first-match order as groups.
                holder.cbIsSelected.tag = conversation.targetAtDomain
                holder.cbIsSelected.isChecked = localSelectList.contains(conversation.targetAtDomain)
                if (selectList.contains(conversation.targetAtDomain)) {
                    holder.cbIsSelected.isEnabled = false
                } else if (mutableSelectedList.contains(conversation.targetAtDomain)) {
                    holder.cbIsSelected.isEnabled = true
                } else if (filterList.contains(conversation.targetAtDomain)) {
                    holder.cbIsSelected.isEnabled = false
                } else {
                    holder.cbIsSelected.isEnabled = true
                }
            }
        }
        holder.tvName.text = if (AssistantUtils.isXiaohuiAssistant(conversation)) holder.ivHead.context.getString(
            R.string.user_im_robot_title
        )
        else conversation.title
        // The listener is replaced on every bind and reads the key from the checkbox tag at click
        // time, so a recycled holder acts on the row it currently shows.
        holder.itemView.setOnClickListener {

            // Clicks on locked rows do nothing; the handler sits on the whole row view.
            if (holder.cbIsSelected.isEnabled) {
                val targetAtDomain = holder.cbIsSelected.tag as String
                // A checked row removes its key and unchecks, and an unchecked row adds its key
                // and checks. The contains guards stop a click from adding a duplicate. For
                // example, with two keys selected, clicking an unchecked row whose key is absent
                // raises the total from 2 to 3.
                if (holder.cbIsSelected.isChecked) {
                    if (localSelectList.contains(targetAtDomain)) {
                        localSelectList.remove(targetAtDomain)
                        holder.cbIsSelected.isChecked = false
                    }
                } else {
                    if (localSelectList.contains(targetAtDomain)) {
                    } else {
                        localSelectList.add(targetAtDomain)
                        holder.cbIsSelected.isChecked = true
                    }
                }
                // This fires after every click on an enabled row, even when nothing changed, and
                // the count includes preset keys.
                calculateTotalListener?.calculateTotal(localSelectList.size)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        return CommonViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_common_invite_chat, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return conversations?.size() ?: 0
    }

    /**
     * Any AbstractGroupConversation is bound as a group row, and everything else is bound as a
     * contact.
     */
    override fun getItemViewType(position: Int): Int {
        return if (conversations!![position] is AbstractGroupConversation) {
            viewTypeGroup
        } else {
            viewTypeContact
        }
    }

    /**
     * This only swaps the reference; no notify call is made here.
     */
    fun setList(list: SortedList<Conversation>?) {
        this.conversations = list
    }

    inner class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // ButterKnife fills the three @BindView fields from itemView; they are lateinit and
            // cannot be read before this runs.
            ButterKnife.bind(this, itemView)
        }

        @BindView(R.id.sivHead)
        lateinit var ivHead: SImageView

        /**
         * This id comes from a different R class than the other two views.
         */
        @BindView(com.yunbiaoju.online.R.id.tvName)
        lateinit var tvName: TextView

        @BindView(R.id.cbSelected)
        lateinit var cbIsSelected: CheckBox
    }

    /**
     * Receives the size of localSelectList after each click on an enabled row.
     */
    interface CalculateTotalListener {
        fun calculateTotal(total: Int)
    }

    fun setCalculateTotalListener(calculateTotalListener: CalculateTotalListener) {
        this.calculateTotalListener = calculateTotalListener
    }
}
