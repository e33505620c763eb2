/*
 * Binds a list of BranchUser rows with letter section headers and optional checkbox selection.
 * Each row's binder loads the avatar and shows the letter header only when the row is the first of
 * its section. Sections are keyed by the character code of each item's first letter, so
 * getSectionForPosition and getPositionForSection must use the same key. In check mode a click
 * flips the item's checked state, then calls clickUserListener and calculateListener in that
 * order. By default a click opens one of three detail screens for the user.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter

import com.bumptech.glide.request.target.Target
import android.graphics.Bitmap
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.Log

import java.io.Serializable
import java.util.HashSet
import java.util.Objects

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.assistant.AssistantDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.UnavailableUserDetailActivity
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget

/**
 * When enableCheck is true, rows show a checkbox and clicks toggle selection. When it is false,
 * the checkbox is hidden and a click only reaches clickUserListener.
 */
class AllContactUserAdapter(
    private val activity: Activity?,
    private var enableCheck: Boolean = false
) : AbstractContactFootCountAdapter<BranchUser>(), SectionIndexer {
    companion object {
        private const val TAG = "AllContactUserAdapter"
    }
    /**
     * It is set in init to open the user's detail screen. A caller that replaces it loses that
     * behavior. Every row click calls it, in both modes.
     */
    var clickUserListener: ((BranchUser) -> Unit)? = null

    /**
     * It gets the item's num and the new checked state after each toggle. num is passed whether
     * checking or unchecking, so only the boolean tells the two apart.
     */
    var calculateListener: ((Int, Boolean) -> Unit)? = null
    /**
     * This is read once at construction and used for the robot-name match and the avatar head
     * shape. openUserDetail reads the current user again when it runs.
     */
    private val currentUser: User = UserService.getInstance().currentUser

    init {

        // The default handler does nothing when the adapter was built with a null activity.
        clickUserListener = { branchUser ->
            activity?.apply {
                this@AllContactUserAdapter.openUserDetail(this, branchUser);
            }
        }
    }

    override fun onCreateCommonViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // This throws if the adapter was built with a null activity.
        val view = LayoutInflater.from(activity!!)
            .inflate(R.layout.list_item_contact_user, parent, false);
        return AllContactUseViewHolder(view);
    }

    override fun onBindCommonViewHolder(holder: RecyclerView.ViewHolder , position: Int ) {
        val userHolder = holder as AllContactUseViewHolder
        // This assumes items was set before binding starts.
        val branchUser = items!![position];
        userHolder.bindData(branchUser, position);
    }

    inner class AllContactUseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(branchUser: BranchUser, position: Int) {
            itemView.findViewById<TextView>(R.id.tvMemberName).text = branchUser.name
            // With no avatar URL, the robot account gets the assistant drawable loaded straight
            // into the ImageView. Other users get the default drawable through CircleBitmapTarget.
            // An empty but non-null URL goes to the else branch instead.
            if (branchUser.avatarUrl == null) {
                if (branchUser.imUserName == currentUser.imRobotName) {
                    GlideApp.with(itemView.findViewById<ImageView>(R.id.ivAvatar)).load(R.drawable.xiaohui_assistant).into(itemView.findViewById<ImageView>(R.id.ivAvatar))
                } else {
                    GlideApp.with(itemView.findViewById<ImageView>(R.id.ivAvatar).context).asBitmap().load(R.drawable.default_normal_avator)
                        .into(CircleBitmapTarget(itemView.findViewById<ImageView>(R.id.ivAvatar), currentUser.isUserHeadShape) as Target<Bitmap>)
                }
            } else {
                // The default drawable is shown while loading, on load failure, and when the model
                // is null.
                GlideApp.with(itemView.findViewById<ImageView>(R.id.ivAvatar).context).asBitmap().load(branchUser.avatarUrl)
                    .error(R.drawable.default_normal_avator)
                    .placeholder(R.drawable.default_normal_avator)
                    .fallback(R.drawable.default_normal_avator).into(CircleBitmapTarget(itemView.findViewById<ImageView>(R.id.ivAvatar), currentUser.isUserHeadShape) as Target<Bitmap>)
            }
            // 获取分组的首字母的Char ascii值
            val section = getSectionForPosition(position)
            // 如果当前位置等于该分组需要显示的位置,则显示首字母
            if (getPositionForSection(section) == position) {
                // Example: first letters A, A, B give sections 65, 65, 66.
                // getPositionForSection(65) is 0, so row 0 shows "A", row 1 hides its header, and
                // row 2 shows "B".
                itemView.findViewById<TextView>(R.id.tvLetter).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvLetter).text = branchUser.firstLetter
            } else {
                itemView.findViewById<TextView>(R.id.tvLetter).visibility = View.GONE
            }
            // A null or empty position hides the field rather than showing a blank line.
            if (!branchUser.position.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tvPosition).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvPosition).text = branchUser.position
            } else {
                itemView.findViewById<TextView>(R.id.tvPosition).visibility = View.GONE
            }
            if (enableCheck) {
                itemView.findViewById<CheckBox>(R.id.cbCheck).visibility = View.VISIBLE
                // isNotAbleCheck disables both the row view and its checkbox.
                if (branchUser.isNotAbleCheck) {
                    itemView.isEnabled = false
                    itemView.findViewById<CheckBox>(R.id.cbCheck).isEnabled = false
                } else {
                    itemView.isEnabled = true
                    itemView.findViewById<CheckBox>(R.id.cbCheck).isEnabled = true
                }
                // Checked state is restored from the item on every bind, because holders are
                // recycled across items.
                itemView.findViewById<CheckBox>(R.id.cbCheck).isChecked = branchUser.isChecked
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The toggle reads the checkbox's current state. checkedNum becomes num
                        // when checked and 0 when unchecked.
                        if (itemView.findViewById<CheckBox>(R.id.cbCheck).isChecked) {
                            itemView.findViewById<CheckBox>(R.id.cbCheck).isChecked = false
                            branchUser.isChecked = false
                            branchUser.checkedNum = 0
                        } else {
                            itemView.findViewById<CheckBox>(R.id.cbCheck).isChecked = true
                            branchUser.isChecked = true
                            branchUser.checkedNum = branchUser.num
                        }
                        clickUserListener?.let {
                            it(branchUser)
                        }
                        calculateListener?.invoke(branchUser.num, branchUser.isChecked)
                    }
                })
            } else {
                itemView.findViewById<CheckBox>(R.id.cbCheck).visibility = View.GONE
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                       clickUserListener?.let {
                           it(branchUser)
                       }
                    }
                })
            }
        }
    }

    override fun getSections(): Array<Any?> {

        // These are character codes, not indexes into this array. HashSet order means the array is
        // not sorted alphabetically.
        val set: MutableSet<Any?> = HashSet()
        if(items!= null) {
            for (i in items!!.indices) {
                set.add(getSectionForPosition(i))
            }
        }
        return set.toTypedArray()
    }

    /**
     * This is a linear scan that returns the first item whose first letter has this code. It
     * returns -1 for an empty or null list, or when nothing matches.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        val currentItems = items
        if (currentItems == null || currentItems.isEmpty()) {
            return -1
        }
        for (i in items!!.indices) {
            if (!TextUtils.isEmpty(items!![i].firstLetter)
                && items!![i].firstLetter[0].code == sectionIndex
            ) {
                return i
            }
        }
        return -1
    }

    override fun getSectionForPosition(position: Int): Int {
        // An empty firstLetter, or an empty list, gives section 0. getPositionForSection skips
        // empty letters, so it returns -1 for those rows and they never show a header. position is
        // not bounds-checked.
        return if (items != null && items!!.size > 0) if (!TextUtils.isEmpty(items!![position].firstLetter)) items!![position].firstLetter[0].code else 0 else 0;
    }

    private fun openUserDetail(context: Context, user: BranchUser) {
        val imUserName = user.imUserName
        var nickname = user.nickname
        // The fallback nickname is used only by the unavailable-user screen.
        if (TextUtils.isEmpty(nickname)) {
            nickname = "用户"
        }
        val currentUser = UserService.getInstance().currentUser
        // The robot account opens the assistant detail screen directly and skips the contact
        // lookup.
        if (Objects.equals(
                imUserName,
                currentUser.imRobotName
            )
        ) {
            context.startActivity(
                Intent(
                    context,
                    AssistantDetailActivity::class.java
                )
            )
            return
        }

        // On success, the looked-up contact is converted to ContactDetailBean and passed under
        // "bu", with HideChat set to true. Each callback returns null as its value.
        EnterpriseContactService.getInstance().detailUser(imUserName,
            jobUser@{
                val intent = Intent(context, EnterpriseContactDetailActivity::class.java)
                intent.putExtra(
                    "bu",
                    ContactDetailBean.from(it) as Serializable
                )
                intent.putExtra("HideChat", true)
                context.startActivity(intent)
                null
            },
            bizFailListener@{ code: Int, msg: String ->
                Log.w(
                    TAG, "get chat user failed, code:"
                            + code + " msg:" + msg
                )
                // On failure, the code and message are logged and the unavailable-user screen
                // opens with the nickname.
                UnavailableUserDetailActivity.goActivity(context, nickname)
                null
            })
    }
}
