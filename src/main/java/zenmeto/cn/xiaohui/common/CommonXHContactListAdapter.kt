/*
 * Shows members as RecyclerView rows with avatar, nickname and checkbox, and tracks which member
 * identifiers the user has checked. A section is the integer character code of a member's first
 * letter. A row shows its letter header only if it is the first row with that code, so headers
 * appear once per letter only when the list is grouped by letter. The two selection setters seed
 * the checked set, which row clicks then change. setMemberList only stores the list and does not
 * notify the adapter.
 */
package zenmeto.cn.xiaohui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem
import zenmeto.cn.xiaohui.system.RoundRectangleImageUtils

class CommonXHContactListAdapter : RecyclerAdapterSafe<CommonXHContactListAdapter.MyViewHolder>(), SectionIndexer {
    //支持外来赋值的源list
    private var memberList: List<ComMemberListItem>? = null
    //支持外来赋值的已选择list
    var selectList: ArrayList<String> = ArrayList()
        set(value) {
            field = value
            // Adds to the checked set without removing anything, so ids from an earlier assignment
            // stay checked.
            localSelectList.addAll(value)
        }

    //支持外来赋值的可选择list
    var mutableSelectedList: ArrayList<String> = ArrayList()
        set(value) {
            field = value
            localSelectList.addAll(value)
        }

    //过滤掉不可选择的list
    var filterList = ArrayList<String>()
    //本地选中的list
    var localSelectList = ArrayList<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_commember_list, parent, false)
        return MyViewHolder(view)
    }

    /**
     * memberList must be set before binding, because the !! throws on null.
     */
    override fun onBindViewHolderSafe(holder: MyViewHolder, position: Int) {
        val mData = memberList!![position]
        holder.username.text = mData.nickName
        //获取当前图标的首字母
        val section = getSectionForPosition(position)
        //如果是本字母的第一个 ，显示字母否则隐藏
        val positionForSection = getPositionForSection(section)
        // Example: with firstLetter "A" the section is 65, and getPositionForSection(65) returns
        // the first index whose letter is 'A', so only that row shows the header.
        if (positionForSection == position) {
            holder.showLetter.visibility = View.VISIBLE
            holder.showLetter.text = mData.firstLetter
        } else {
            holder.showLetter.visibility = View.GONE
        }
        //加载头像
        RoundRectangleImageUtils.setRoundRectangleUserAvatar(holder.itemView.context,
                holder.userFace, mData.head)
        //给每个对象一个atDomain的标签，用于点击时识别选择对象
        holder.cbIsSelected.tag = mData.userAtDomain
        // The checkbox state comes from localSelectList, so a recycled row never keeps the
        // previous member's check.
        holder.cbIsSelected.isChecked = localSelectList.contains(mData.userAtDomain)
        //设置是否可选择
        if (selectList.contains(mData.userAtDomain)) {
            holder.cbIsSelected.isEnabled = false
        } else if (mutableSelectedList.contains(mData.userAtDomain)) {
            holder.cbIsSelected.isEnabled = true
        } else if (filterList.contains(mData.userAtDomain)) {
            holder.cbIsSelected.isEnabled = false
        } else {
            holder.cbIsSelected.isEnabled = true
        }
        //设置可点击
        holder.itemView.setOnClickListener {
            // Disabled rows ignore clicks entirely, so locked and filtered members can never be
            // toggled.
            if (holder.cbIsSelected.isEnabled) {
                val tag = holder.cbIsSelected.tag as String
                if (holder.cbIsSelected.isChecked) {
                    // The contains checks keep localSelectList free of duplicate ids.
                    if (localSelectList.contains(tag)) {
                        localSelectList.remove(tag)
                        holder.cbIsSelected.isChecked = false
                    }
                } else {
                    if (!localSelectList.contains(tag)) {
                        localSelectList.add(tag)
                        holder.cbIsSelected.isChecked = true
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return memberList?.size ?: 0
    }

    override fun getSections(): Array<Any> {
        // A HashSet keeps one entry per letter code, and the returned array has no defined order.
        val sectionSet = HashSet<Any>()
        memberList?.let {
            for (i in 0 until it.size) {
                sectionSet.add(getSectionForPosition(i))
            }
        }
        return sectionSet.toTypedArray()
    }

    inner class MyViewHolder  constructor(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        @BindView(R.id.user_face)
        lateinit var userFace: ImageView
        @BindView(R.id.username)
        lateinit var username: TextView
        @BindView(R.id.show_letter)
        lateinit var showLetter: TextView
        @BindView(R.id.cb_isSelected)
        lateinit var cbIsSelected: CheckBox

        init {
            // Fills the annotated fields from the row's view tree, so the fields are usable only
            // after construction.
            ButterKnife.bind(this, this.itemView)
        }
    }

    /**
     * 获取当前字母的位置（成员的姓氏首字母）
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        if (memberList == null || memberList!!.size == 0) {
            return -1
        }
        for (i in memberList!!.indices) {
            val sortStr = memberList!![i].firstLetter
            // Compares the letter's character code with the section index. The method returns -1
            // when the list is empty or no member matches.
            if (sortStr[0].toInt() == sectionIndex) {
                return i
            }
        }
        return -1
    }

    override fun getSectionForPosition(position: Int): Int {
        // Throws if memberList is null; the result is a character code, not a zero-based index.
        return memberList!![position].firstLetter[0].toInt()
    }

    fun setMemberList(list: List<ComMemberListItem>?) {
        memberList = list
    }
}
