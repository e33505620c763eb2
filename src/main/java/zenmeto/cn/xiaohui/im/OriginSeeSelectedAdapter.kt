/*
 * Adapter for the selected-contacts list. Each row shows a round avatar, a name and, for removable
 * users, a delete icon. Deleting a row removes it from mDataList, clears the user's checked state
 * and walks up the organization chain to reduce each ancestor's checked count.
 */
package zenmeto.cn.xiaohui.im

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.utils.GlideApp

/**
 * 已选择列表
 */
class OriginSeeSelectedAdapter : RecyclerAdapterSafe<OriginSeeSelectedAdapter.ViewHolder>() {

    var mDataList = ArrayList<BranchUser>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
                LayoutInflater.from(Cxt.get())
                        .inflate(R.layout.item_expand_child, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int) {
        val itemData = mDataList[position]
        itemData?.let {
            holder.itemView.run {
                // Glide loads the avatar with a circle crop. It uses the placeholder while loading
                // and the fallback when the URL is null, and the error drawable is shown when
                // loading fails.
                GlideApp.with(context)
                        .load(it.avatarUrl)
                        .error(R.drawable.default_normal_avator)
                        .placeholder(R.drawable.default_avatar)
                        .fallback(R.drawable.default_avatar)
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.ivAvatar)
            }
            holder.tvName.text = it.name
            // Rows marked isNotAbleCheck, such as the logged-in user's own row, get no delete
            // button.
            if (!it.isNotAbleCheck) {
                holder.ivDelete.visibility = View.VISIBLE
                holder.ivDelete.setOnClickListener {
                    // The position is read when the click happens, because earlier removals shift
                    // the rows below them. NO_POSITION, seen while a row is being removed, is
                    // ignored.
                    val pos = holder.adapterPosition
                    if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                    mDataList.removeAt(pos)
                    notifyItemRemoved(pos)
                    // These changes go to the user object itself, so the selection screens that
                    // hold the same object see it as unchecked.
                    itemData.isChecked = false
                    itemData.checkedNum = 0
                    if(itemData.parent!=null){
                        itemData.parent.isChecked = false
                        updateParentCheckedNum(itemData.parent)
                    }
                }
            } else {
                holder.ivDelete.visibility = View.GONE
            }
        }

    }

    // decrements the checked count up the organization chain, never below zero
    private fun updateParentCheckedNum(organization: BranchOrganization) {
        // For example, a parent with checkedNum 2 and a grandparent with 5 become 1 and 4. A count
        // already at 0 stays at 0, and the walk stops at the organization whose parent is null.
        val checkedNum = organization.checkedNum - 1
        organization.checkedNum = if (checkedNum < 0) 0 else checkedNum
        if(organization.parent!=null){
            updateParentCheckedNum(organization.parent)
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var ivDelete: ImageView = itemView.findViewById(R.id.ivDelete)

    }
}
