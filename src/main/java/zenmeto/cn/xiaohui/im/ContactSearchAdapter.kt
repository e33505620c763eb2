/*
 * Lists contact search results from a SortedList that the caller supplies through setList. Outside
 * search mode at most three rows are shown. Each row shows an avatar, the title with every literal
 * occurrence of searchKeyWord coloured in the skin's title-bar colour, and an optional position
 * line. A tap is passed once, through NoDoubleClickListener, to itemClickListener. setList,
 * setSearchMode and searchKeyWord only store values, so the caller must notify the adapter after
 * changing them.
 */
package zenmeto.cn.xiaohui.im

import android.content.Context
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe
import java.util.regex.Pattern
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget

class ContactSearchAdapter : RecyclerAdapterSafe<ContactSearchAdapter.ViewHolder>() {
    private val currentUser: User
    private val titleBarColor: String
    private val isHeadShape: Boolean
    private var list: SortedList<ContactSearchResultBean>? = null
    private var searchMode: Boolean = false

    var itemClickListener: ((ContactSearchResultBean) -> Unit)? = null
    var searchKeyWord: String = ""

    /**
     * Skin colour, current user and head shape are read once at construction. Later changes are
     * not seen until a new adapter is built.
     */
    init {
        titleBarColor = SkinService.getSkinEntity().titleBarColor
        currentUser = UserService.getInstance().currentUser
        isHeadShape = currentUser!!.isUserHeadShape
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactSearchAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_department_child_member, parent, false))
    }

    override fun onBindViewHolderSafe(holder: ContactSearchAdapter.ViewHolder, position: Int) {
        // With no list set nothing is bound. getItemCount is 0 in that case anyway.
        list?.let { holder.bindData(it[position]) }
    }

    fun setList(list: SortedList<ContactSearchResultBean>?) {
        this.list = list
    }

    fun setSearchMode(searchContactMode: Boolean) {
        searchMode = searchContactMode
    }


    /**
     * For a list of 5 results, search mode gives 5 and preview mode gives 3. A null list gives 0
     * in both modes.
     */
    override fun getItemCount(): Int {
        var size = 0

        if (searchMode) {
            size = list?.size() ?: 0
        } else {
            size = if (list != null && list!!.size() > MAX_VISIBLE_COUNT) MAX_VISIBLE_COUNT else list?.size() ?: 0
        }

        return size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var context: Context= itemView.context


        fun bindData(item: ContactSearchResultBean) {

            // The shared row layout has a checkbox that this list never uses.
            itemView.findViewById<CheckBox>(R.id.cbCheck)?.visibility = View.GONE

            // The current user's robot account gets a fixed local avatar instead of a URL load.
            if (item.imAtDomain == currentUser.imRobotNameAtDomain) {
                // 此用户为robot
                GlideApp.with(context).load(R.drawable.xiaohui_assistant).into(itemView.findViewById<ImageView>(R.id.ivAvatar))
            } else {
                // Other avatars load as a bitmap into CircleBitmapTarget, which receives the
                // isHeadShape setting. The default avatar is shown while loading and on error.
                GlideApp.with(context)
                        .asBitmap()
                        .load(item.avarUrl)
                        .error(R.drawable.default_normal_avator)
                        .placeholder(R.drawable.default_normal_avator)
                        .placeholder(R.drawable.default_normal_avator)
                        .into(CircleBitmapTarget(itemView.findViewById<ImageView>(R.id.ivAvatar), isHeadShape) as com.bumptech.glide.request.target.Target<android.graphics.Bitmap>)
            }

            val conTitle = item.conTitle
            // conTitle must be non-null here, or the assertion throws.
            highlightKeyword(conTitle!!, itemView.findViewById<TextView>(R.id.tvMemberName))

            itemView.setOnClickListener(object : NoDoubleClickListener() {
                override fun noDoubleClick(v: View?) {
                    itemClickListener?.invoke(item)
                }

            })

            // A non-empty position shows its line and limits the name to 14 ems. An empty position
            // hides the line and removes the width cap.
            item.position?.let {
                if (it.isNotEmpty()) {
                    itemView.findViewById<TextView>(R.id.tvMemberName)?.setMaxEms(14)
                    itemView.findViewById<TextView>(R.id.tvPosition)?.visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.tvMemberName)?.setMaxWidth(Int.MAX_VALUE)
                    itemView.findViewById<TextView>(R.id.tvPosition)?.visibility = View.GONE
                }

            }

            itemView.findViewById<TextView>(R.id.tvPosition)?.text = item.position

        }

        private fun highlightKeyword(title: String, tvMemberName: TextView) {

            // 关键字按字面匹配，避免特殊字符被当作正则
            val p = Pattern.compile(Pattern.quote(searchKeyWord))
            // Matching is case-sensitive. For keyword "an" in "Dan Chan", spans cover indices 1–3
            // and 6–8.
            val m = p.matcher(title)
            val text = Spannable.Factory.getInstance().newSpannable(title);

            // An empty keyword matches at every index with zero-length spans, so nothing is
            // visibly coloured.
            while (m.find()) {
                val start = m.start()
                val end = m.end()
                // The colour is parsed again for each match. The spans are exclusive, so they
                // cover exactly the matched range.
                text.setSpan(ForegroundColorSpan(CommonUtils.parseColor(titleBarColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            tvMemberName?.text = text

        }


    }

    companion object {
        private val TAG = ContactSearchAdapter::class.java.simpleName
        /**
         * Row cap used by getItemCount outside search mode.
         */
        private val MAX_VISIBLE_COUNT=3
    }

}
