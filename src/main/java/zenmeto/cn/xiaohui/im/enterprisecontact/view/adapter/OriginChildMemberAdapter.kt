/*
 * Shows department members in a RecyclerView, each row with an avatar, name, optional position and
 * an optional checkbox. Callers set dataList and the two listeners. Each bind passes the row's
 * BranchUser, together with the adapter-wide check mode, listeners, current user and head-shape
 * flag, into the holder's bindData. In check mode, a row click flips the checkbox, writes the new
 * checked state and count back onto the BranchUser, and then calls clickListener and
 * calculateListener in that order.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter

import com.bumptech.glide.request.target.Target
import android.graphics.Bitmap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import kotlinx.android.synthetic.main.item_department_child_member.view.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget

/**
 * isEnableCheck picks, for every row at once, between selection mode (checkbox visible, clicks
 * toggle) and plain mode (checkbox hidden, clicks only report the member).
 */
class OriginChildMemberAdapter(private var isEnableCheck: Boolean = true): RecyclerAdapterSafe<OriginChildMemberAdapter.OriginChildMemberViewHolder>() {

    var dataList = emptyList<BranchUser>()
    var clickListener:((BranchUser)->Unit)? = null
    /**
     * Receives the member's getNum() and its new checked state after each toggle. It is fired only
     * in check mode.
     */
    var calculateListener:((Int, Boolean)->Unit)? = null
    /**
     * Read once when the adapter is created, so userHeadShape below keeps that moment's value for
     * all later binds.
     */
    private var currentUser = UserService.getInstance().getCurrentUser()
    private val userHeadShape = currentUser.isUserHeadShape
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OriginChildMemberViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_department_child_member, parent, false)
        return OriginChildMemberViewHolder(view)
    }

    open class OriginChildMemberViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * Holders are recycled, so every visual property and the click listener are set again on
         * each call rather than relying on the previous bind.
         */
        fun bindData(branchUser: BranchUser, isEnableCheck: Boolean = true, clickListener:((BranchUser)->Unit)? = null, calculateListener:((Int, Boolean)->Unit)? = null,
                     currentUser: User? = null, isLoadCircleAvatar: Boolean = true){
            itemView.tvMemberName.text = branchUser.getName()
            // The account whose IM name matches the current user's robot name gets a bundled
            // drawable instead of a network avatar.
            if (branchUser?.getImUserName() == currentUser?.getImRobotName()){
                itemView.ivAvatar.setImageResource(R.drawable.xiaohui_assistant)
            }else{
                // 用户头像形状 true:圆形，false:方角
                if (currentUser?.isUserHeadShape ==true ){
                    // The flag true loads the bitmap straight into the ImageView. Otherwise it
                    // goes through CircleBitmapTarget, which is given isLoadCircleAvatar.
                    GlideApp.with(itemView.ivAvatar.context).asBitmap()
                        .load(branchUser.getAvatarUrl())
                        .error(R.drawable.default_normal_avator)
                        .placeholder(R.drawable.default_avatar)
                        .fallback(R.drawable.default_avatar)
                        .into(itemView.ivAvatar)
                } else {
                    GlideApp.with(itemView.ivAvatar.context).asBitmap()
                        .load(branchUser.getAvatarUrl())
                        .error(R.drawable.default_normal_avator)
                        .placeholder(R.drawable.default_avatar)
                        .fallback(R.drawable.default_avatar)
                        .into(CircleBitmapTarget(itemView.ivAvatar,isLoadCircleAvatar) as Target<Bitmap>)
                }
            }
            // Both branches reset the name's width limit, so a recycled row never keeps the 14-em
            // cap from a member that had a position.
            if(!branchUser.getPosition().isNullOrEmpty()){
                itemView.tvMemberName.maxEms = 14

                itemView.tvPosition.visibility = VISIBLE
            } else {
                itemView.tvMemberName.maxWidth = Int.MAX_VALUE

                itemView.tvPosition.visibility = GONE
            }
            itemView.tvPosition.text = branchUser.getPosition()
            if(isEnableCheck){
                itemView.cbCheck.visibility = VISIBLE
                // A disabled itemView does not deliver clicks, so non-checkable members cannot be
                // toggled.
                if(branchUser.isNotAbleCheck()){
                    itemView.isEnabled = false
                    itemView.cbCheck.isEnabled = false
                } else {
                    itemView.isEnabled = true
                    itemView.cbCheck.isEnabled = true
                }
                itemView.cbCheck.isChecked = branchUser.isChecked()
                itemView.setOnClickListener {
                    // Toggles from the checkbox's displayed state, not the model. For example,
                    // with getNum() 5, an unchecked row becomes checked with checkedNum 5 and
                    // calculateListener gets (5, true); the next click sets checkedNum 0 and sends
                    // (5, false).
                    if(itemView.cbCheck.isChecked) {
                        itemView.cbCheck.isChecked = false
                        branchUser.isChecked = false
                        branchUser.checkedNum = 0
                    } else {
                        itemView.cbCheck.isChecked = true
                        branchUser.isChecked = true

                        // 实时更细选中数量
                        branchUser.checkedNum = branchUser.getNum()
                    }

                    clickListener?.invoke(branchUser)
                    calculateListener?.invoke(branchUser.getNum(), branchUser.isChecked())
                }
            }else{
                itemView.cbCheck.visibility = GONE
                itemView.setOnClickListener {
                    clickListener?.invoke(branchUser)
                }
            }
        }
    }

    override fun onBindViewHolderSafe(holderOriginChildMember: OriginChildMemberViewHolder, position: Int) {
        // Any out-of-range position here throws, so dataList must match what getItemCount
        // reported.
        val user = dataList.get(position)
        user?.let {
            holderOriginChildMember.bindData(user, isEnableCheck, clickListener, calculateListener, currentUser, userHeadShape)
        }
        Log.d("devtag", "..onBindViewHolderSafe.....")
    }

    /**
     * Reassigning dataList does not refresh the list by itself; the RecyclerView only sees the new
     * size after a notify call.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }
}
