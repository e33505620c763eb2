/*
 * Base bottom-sheet dialog that shows a tabbed ViewPager of search fragments supplied by
 * subclasses. bindView calls initFragment first, so a subclass can fill mFragmentList and replace
 * mTitleList before the lazy adapter is first touched. It then wires the pager and tabs, colours
 * the tabs from the skin, and selects selectedTab. onActivityCreated sizes the window to full
 * width and the given height.
 */
package zenmeto.cn.xiaohui.im.groupseach

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import kotlinx.android.synthetic.main.dialog_group_chat_bottom_search.view.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.search.CommonFragmentPagerAdapter
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.utils.clickWithTrigger

abstract class BaseChatBottomSearchDialog(val height: Int, val roomAtDomain: String, val selectedTab: Int = 0) : BaseBottomDialog() {
    var mFragmentList: MutableList<Fragment> = ArrayList()
    var mTitleList: List<String> = listOf(
            Cxt.getStr(R.string.group_search_type_history),
            Cxt.getStr(R.string.group_search_type_file),
            Cxt.getStr(R.string.group_search_type_picture),
            Cxt.getStr(R.string.group_search_type_card)
    )
    /**
     * The adapter keeps the list objects it gets when first accessed, so a reassignment of
     * mTitleList after that is not seen by it; subclasses reassign titles before touching it.
     */
    val mPagerAdapter: CommonFragmentPagerAdapter by lazy {
        CommonFragmentPagerAdapter(childFragmentManager, mFragmentList, mTitleList)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_group_chat_bottom_search
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mDialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    override fun bindView(view: View?) {
        initFragment()
        view?.let {
            it.vpSearchContainer.adapter = mPagerAdapter
            // A limit of 4 keeps up to four neighbouring pages alive, so all pages of a four-tab
            // dialog stay loaded.
            it.vpSearchContainer.offscreenPageLimit = 4
            it.vpSearchContainer.setNoScroll(true)
            it.ivSearchClose.clickWithTrigger {
                dismiss()
            }
            val skin = SkinService.getSkinEntity()
            val headTextColor = skin.getTitleBarColor()
            val normalTextColor = Cxt.getColor(R.color.color_333333)
            // Unselected tabs use the fixed grey, and the selected tab uses the skin's title bar
            // colour.
            it.tabSearchLayout.setTabTextColors(normalTextColor, CommonUtils.parseColor(headTextColor))
            it.tabSearchLayout.setSelectedTabIndicatorColor(CommonUtils.parseColor(headTextColor))
            it.tabSearchLayout.setupWithViewPager(it.vpSearchContainer)
            // The tabs are already linked to the pager here, so both the page and its tab switch
            // to selectedTab; getTabAt gives null for an index with no tab.
            it.vpSearchContainer.currentItem = selectedTab
            it.tabSearchLayout.getTabAt(selectedTab)?.select()
        }
    }

    /**
     * Called from bindView before the adapter is used; each implementation adds one fragment per
     * title, in title order.
     */
    abstract fun initFragment()
}
