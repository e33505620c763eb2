/*
 * Binds contact search results held in a SortedList into rows that show an avatar, a name and a
 * mobile number, and tints the part matching the search keyword in the skin's title-bar color. The
 * caller supplies the list, the keyword and the mode through setters that only store values, so
 * the caller must refresh the RecyclerView after changing them. Each bind reads the current
 * keyword, and a tap on a row passes the bound bean to itemClickListener.
 */
package zenmeto.cn.xiaohui.im

import android.content.Context
import android.text.Spannable
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList

import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.item_fg_main_contact_search.view.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget

/**
 * 主界面联系人模块搜索  适配器
 */
class MainContactSearchAdapter : RecyclerAdapterSafe<MainContactSearchAdapter.ViewHolder>() {
    /**
     * Null until setList is called; while it is null the adapter reports zero items and binds
     * nothing.
     */
    private var list: SortedList<ContactSearchResultBean>? = null
    /**
     * When false the adapter caps the row count at three; when true it shows every entry in the
     * list.
     */
    private var searchMode = false
    var itemClickListener: ((ContactSearchResultBean) -> Unit)? = null//条目点击事件
    /**
     * Read during each bind, so a new keyword only shows on rows that are bound afterwards.
     */
    var searchKeyWord = ""
    private val themeColor: String//主题颜色
    private val currentUser: User
    private val loadCircleAvatar: Boolean

    /**
     * The theme color, the user and the avatar-shape flag are read once here, so later skin or
     * user changes don't reach an adapter that already exists.
     */
    init {
        themeColor = SkinService.getSkinEntity().getTitleBarColor()
        currentUser = UserService.getInstance().getCurrentUser()
        loadCircleAvatar = currentUser.isUserHeadShape
    }

    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int) {
        val bean = list?.get(position)
        bean?.let {
            holder.bindData(it)
        }
    }

    fun setList(list: SortedList<ContactSearchResultBean>?) {
        this.list = list
    }

    fun setSearchMode(searchContactMode: Boolean) {
        this.searchMode = searchContactMode
    }

    /**
     * For example, 5 results give 5 rows in search mode and 3 otherwise, and a null list gives 0
     * in both modes.
     */
    override fun getItemCount(): Int {
        // outside search mode at most 3 items are shown
        return if (searchMode) list?.size() ?: 0 else 3.coerceAtMost(list?.size() ?: 0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_fg_main_contact_search, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var context: Context = itemView.context

        fun bindData(bean: ContactSearchResultBean) {
            // The robot account gets a fixed drawable instead of an avatar loaded from a URL.
            if (bean.imAtDomain == this@MainContactSearchAdapter.currentUser.imRobotNameAtDomain) {
                GlideApp.with(context).load(R.drawable.xiaohui_assistant)
                    .into(
                        itemView.ivMainContactSearchAvatar
                    )
            } else {
                // Other contacts load their avatar as a bitmap into CircleBitmapTarget, which
                // receives the user's head-shape flag; the default avatar is shown while loading
                // and on failure.
                GlideApp.with(context).asBitmap().load(bean.avarUrl)
                    .error(R.drawable.default_normal_avator)
                    .placeholder(R.drawable.default_normal_avator)
                    .placeholder(R.drawable.default_normal_avator)
                    .into(
                        CircleBitmapTarget(
                            itemView.ivMainContactSearchAvatar,
                            this@MainContactSearchAdapter.loadCircleAvatar
                        ) as com.bumptech.glide.request.target.Target<android.graphics.Bitmap>
                    )
            }
            highlightName(bean, this@MainContactSearchAdapter.searchKeyWord, this@MainContactSearchAdapter.themeColor, itemView.tvMainContactSearchName)
            showHighlightedNumber(bean.mobile,this@MainContactSearchAdapter.searchKeyWord, this@MainContactSearchAdapter.themeColor, itemView.tvMainContactSearchNumber)
            // The listener is set again on every bind, so a recycled row reports the bean it
            // currently shows.
            itemView.setOnClickListener { this@MainContactSearchAdapter.itemClickListener?.invoke(bean) }
        }

        private fun highlightName(bean: ContactSearchResultBean, key: String, color: String, view: TextView) {
            // Quoting makes the keyword match literally, so characters such as '.' or '+' are not
            // read as regex syntax.
            val pattern = Pattern.compile(Pattern.quote(key))
            val matcher = pattern.matcher(bean.conTitle)
            val spannable = Spannable.Factory.getInstance().newSpannable(bean.conTitle)
            // Only the first occurrence in the title is tinted.
            if (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                spannable.setSpan(ForegroundColorSpan(CommonUtils.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                view.text = spannable
            } else {
                // When the title has no match, the keyword is tried against the pinyin string
                // instead.
                val py = bean.nicknamePy
                if (TextUtils.isEmpty(py)) {
                    view.text = spannable
                    return
                }
                if (pattern.matcher(py).find()) {
                    // The pinyin is split on form-feed characters, and the first segment that
                    // contains the keyword supplies the start and end offsets that are applied to
                    // the title.
                    val array = Pattern.compile("\\f").split(py)
                    for (s in array) {
                        val m = pattern.matcher(s)
                        if (m.find()) {
                            val start = m.start()
                            val end = m.end()
                            // The offsets come from a pinyin segment, so they are used only when
                            // they fit inside the title; otherwise the title is shown without
                            // tinting.
                            if (end <= spannable.length)
                                spannable.setSpan(ForegroundColorSpan(CommonUtils.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            view.text = spannable
                            return
                        }
                    }
                    view.text = spannable
                } else {
                    view.text = spannable
                }
            }
        }

        private fun showHighlightedNumber(phoneNumber:String,key: String, color: String, view: TextView){
            view.text=getSpan(phoneNumber,key,color)
        }

        /**
         * Returns the number unchanged unless it is exactly 11 characters long and contains the
         * keyword; in that case it is reformatted into three space-separated groups and only the
         * first match is tinted.
         */
        fun getSpan(phoneNum: CharSequence, key: String, color: String): Spannable {
            val pattern= Pattern.compile(Pattern.quote(key))
            val matcher = pattern.matcher(phoneNum)
            val list: MutableList<MatchBean> = mutableListOf()
            if (phoneNum.length == 11) {
                // shift match positions to account for the spaces in "xxx xxxx xxxx"
                while (matcher.find()){
                    var start=matcher.start()
                    var end=matcher.end()
                    // Example: in 13812345678 the key 1234 matches 3..7; start 3 becomes 4 and end
                    // 7 becomes 8, which is where 1234 sits in "138 1234 5678". A match at 7..11
                    // becomes 9..13.
                    if (start>=7) start += 2
                    else if (start>2) start++
                    if (end>7) end += 2
                    else if (end>3) end++
                    list.add(MatchBean(start, end))
                }
                if (list.size > 0) {
                    val string=StringBuilder()
                    string.append(phoneNum.subSequence(0, 3).toString())
                    string.append(" ")
                    string.append(phoneNum.subSequence(3, 7).toString())
                    string.append(" ")
                    string.append(phoneNum.subSequence(7, 11).toString())
                    val spannable = Spannable.Factory.getInstance().newSpannable(string)
                    // only the first match is highlighted
                    list.first().let {
                        val start=it.start
                        val end=it.end
                        spannable.setSpan(ForegroundColorSpan(CommonUtils.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    return spannable
                } else {
                    val spannable = Spannable.Factory.getInstance().newSpannable(phoneNum)
                    return spannable
                }
            } else {
                val spannable = Spannable.Factory.getInstance().newSpannable(phoneNum)
                return spannable
            }
        }
    }

    class MatchBean(var start: Int = 0, var end: Int = 0)
    companion object {
        private const val TAG = "MainContactSearchAdapter"
    }
}
