/*
 * Turns a panel pojo into grouped, tappable settings rows for a FastAdapter list. The init block
 * reads the pojo's two-level children into data, as pairs of a sub item list and a group title,
 * and raises a panel flag when any route matches an update or contact-list path. The badge setters
 * only change the sub item models. bindView reads data again on every bind, so a badge change
 * shows once the item is bound again.
 */
package zenmeto.cn.xiaohui.chameleon.panels

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.mikepenz.fastadapter.FastAdapter

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.user.SettingItemView
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.MultiAdapterModelWrapper
import zenmeto.com.xhbizlib.DensityUtils
import com.lanvalor.xhcommonlib.utils.dp2px
import zenmeto.com.xhbizlib.route.RouteProxy

class PreviousTabulationViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, PreviousTabulationViewModel, PreviousTabulationViewModel.ViewHolder>(pojo) {
    companion object {
        const val TAG = "PreviousTabulationViewModel"
    }

    /**
     * Holds one pair per child of the pojo, in pojo order: first is that group's row models and
     * second is its title, which is empty when the child has no title.
     */
    lateinit var data: MutableList<Pair<MutableList<PreviousTabulationSubItemViewModel>, String>>
    //是否更新 有新版本 关联的panel
    var isUpdateRelevantPanel = false
    //是否更新 "通讯录" 关联的panel
    var isContactListRelevantPanel = false
    /**
     * True only when pojo.text1 equals "TALL", with matching case; it switches rows to 70dp with a
     * subtitle instead of 45dp without one.
     */
    var isTallType = false

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<PreviousTabulationViewModel>(view) {
        var context: Context = view.context
        private var container: LinearLayout = view.findViewById(R.id.flContainer)
        override fun bindView(item: PreviousTabulationViewModel, payloads: List<Any>) {
            val lineDp = DensityUtils.dp2px(context, 0.5f)
            // Clearing first means each bind rebuilds every group, so a recycled holder keeps no
            // rows from an earlier model.
            container.removeAllViews()
            item.data.forEachIndexed { _, pair ->
                val subs = pair.first
                val groupTitle = pair.second
                val root = LayoutInflater.from(context).inflate(R.layout.item_panel_tabulation_group, null)
                val groupContainer = root.findViewById<LinearLayout>(R.id.llGroup)
                val groupTitleTv = root.findViewById<TextView>(R.id.tvGroupName)
                // An empty title or the "未分组" title hides the group header, but the group's rows
                // are still added.
                if (groupTitle.isNotEmpty() && groupTitle != "未分组") {
                    groupTitleTv.visibility = View.VISIBLE
                    groupTitleTv.text = groupTitle
                } else {
                    groupTitleTv.visibility = View.GONE
                }
                subs.forEachIndexed { index, subModel ->
                    val item = SettingItemView(context, null).apply {
                        // Here item still refers to the bound model, because the new local val is
                        // not in scope inside its own initializer.
                        setContainerHeight((if (item.isTallType) 70f else 45f).dp2px(context))
                        if (item.isTallType) {
                            setSubTitleVisible(true)
                            setSubTitle(subModel.subTitle)
                        } else {
                            setSubTitleVisible(false)
                            setSubTitle("")
                        }
                        setTitle(subModel.title)
                        // A blank image string hides the icon instead of loading it.
                        if (subModel.image.isNotBlank()) {
                            setImageVisible(true)
                            setImage(subModel.image)
                        } else {
                            setImageVisible(false)
                        }
                        if (subModel.isBadgeVisible) {
                            setBadgeVisibility(View.VISIBLE)
                        } else {
                            setBadgeVisibility(View.GONE)
                        }
                        setOnClickListener {
                            RouteProxy.navigate(subModel.route, context)
                        }
                    }
                    // Dividers go only between rows, so a group of three rows gets two dividers
                    // and none above the first.
                    if (index > 0) {
                        val dividerLine = View(context)
                        dividerLine.setBackgroundColor(context.resources.getColor(R.color.line))
                        dividerLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                lineDp)
                        groupContainer.addView(dividerLine)
                    }
                    groupContainer.addView(item)
                }
                container.addView(root)
            }
        }

        override fun unbindView(item: PreviousTabulationViewModel) {

        }
    }

    init {
        isTallType = pojo.text1.equals("TALL")
        // A null children list at either level gives an empty list, so data is always initialized
        // but may be empty.
        data = pojo.children?.map {
            val f = it.children?.map {
                val route = it.route ?: ""
                // This is a case-insensitive substring test, so a route such as "/ME/About/x"
                // matches. The panel flag can only turn true here and is never reset.
                val updateRelated = route.contains("me/about", true)
                if (updateRelated) {
                    this.isUpdateRelevantPanel = true
                }
                // Matching any one of the three contact paths, ignoring case, marks the row.
                val contactListRelated = route.contains("/im/address_list", true)
                        || route.contains("/im/contact", true)
                        || route.contains("/enterprise/contact", true)
                if (contactListRelated) {
                    this.isContactListRelevantPanel = true
                }
                // Null title, image and text1 become empty strings before they are passed on.
                PreviousTabulationSubItemViewModel(it.title ?: "", it.image1 ?: "", route, it.text1 ?: "",
                        updateRelated, contactListRelated, false)
            } ?: emptyList()
            Pair(f.toMutableList(), it.title ?: "")
        }?.toMutableList() ?: mutableListOf()
    }

    /**
     * Only rows flagged isUpdateRelevant change, and the visible badge follows on the next
     * bindView.
     */
    fun setUpdateVersionBadgeVisible(isVisible: Boolean) {
        data.forEach { group ->
            group.first.forEach { item ->
                if (item.isUpdateRelevant) {
                    item.isBadgeVisible = isVisible
                }
            }
        }
    }

    /**
     * A row that matched both kinds of path keeps the badge state from whichever setter ran last.
     */
    fun setContactListBadgeVisible(isVisible: Boolean) {
        data.forEach { group ->
            group.first.forEach { item ->
                if (item.isContactListRelevant) {
                    item.isBadgeVisible = isVisible
                }
            }
        }
    }

    override fun transform() {

    }

    override fun getViewHolder(view: View): ViewHolder {
        return ViewHolder(view)
    }

    /**
     * Uses the layout id as the view type, the same value that getLayoutRes returns.
     */
    override fun getType(): Int {
        return R.layout.item_panel_tabulation
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_tabulation
    }
}
