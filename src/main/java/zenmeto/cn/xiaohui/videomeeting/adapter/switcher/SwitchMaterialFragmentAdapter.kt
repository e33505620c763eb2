/*
 * Supplies a ViewPager with four pages (live, desktop, space file and history switchers), each
 * built once with the same DialogView. Tab titles are matched to pages by index.
 */
package zenmeto.cn.xiaohui.videomeeting.adapter.switcher

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import zenmeto.cn.xiaohui.videomeeting.fragment.switcher.SwitchDesktop2PresentFragment
import zenmeto.cn.xiaohui.videomeeting.fragment.switcher.SwitchLive2PresentFragment
import zenmeto.cn.xiaohui.videomeeting.fragment.switcher.SwitchProjectShowHistoryFragment
import zenmeto.cn.xiaohui.videomeeting.fragment.switcher.SwitchSpaceFile2PresentFragment
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.DialogView

class SwitchMaterialFragmentAdapter(fm: FragmentManager, dialogView: DialogView) : FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    /**
     * Kept in the same order as fragments; getPageTitle and getItem use the same index, so a new
     * page needs its title in the matching place.
     */
    private val tabTitles = listOf("直播", "桌面", "智慧空间", "历史")


    /**
     * All four fragments are created eagerly when the adapter is built, and getItem returns these
     * same instances every time.
     */
    private val fragments = listOf(
            SwitchLive2PresentFragment.newInstance(dialogView),
            SwitchDesktop2PresentFragment.newInstance(dialogView),
            SwitchSpaceFile2PresentFragment.newInstance(dialogView),
            SwitchProjectShowHistoryFragment.newInstance(dialogView)
    )

    /**
     * Returns the tab title list itself, for callers that use it as tags.
     */
    fun getFragmentTags(): List<String> {
        return tabTitles;
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabTitles[position]
    }

}
