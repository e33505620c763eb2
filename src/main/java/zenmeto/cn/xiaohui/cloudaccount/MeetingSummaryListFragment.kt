/*
 * Builds a two-tab pager of MeetingSummaryFragment pages, with valid meetings first and invalid
 * second, inside a tab layout tinted with the current skin's theme color. The inflated view is
 * kept in rootView and the adapter is public so MeetingSummaryActivity can find the pager and its
 * pages from its menu.
 */
package zenmeto.cn.xiaohui.cloudaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.lanvalor.xhcommonlib.BaseFragment

import kotlinx.android.synthetic.main.fragment_video_meeting_summary.view.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.xzauth.MeetingSummaryFragment
import zenmeto.cn.xiaohui.im.search.CommonFragmentPagerAdapter
import zenmeto.cn.xiaohui.skin.SkinService

class MeetingSummaryListFragment : BaseFragment(){

    var rootView: View? = null

    private var fragments = mutableListOf<Fragment>()
    /**
     * Tab labels follow the order pages are added in setupViews: valid first, invalid second.
     */
    private var titles: MutableList<String> = mutableListOf("有效会议","无效会议")

    /**
     * Created on first access with childFragmentManager, so the pages are nested children of this
     * fragment.
     */
    val meetingPagerAdapter by lazy { CommonFragmentPagerAdapter(childFragmentManager, fragments,titles) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_video_meeting_summary, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    private fun setupViews(view: View){

        prepareData()

        val validVideoCallFragment = MeetingSummaryFragment.newInstance(true)
        val invalidVideoCallFragment = MeetingSummaryFragment.newInstance(false)

        fragments.add(validVideoCallFragment)
        fragments.add(invalidVideoCallFragment)

        view.vViewPager.adapter = meetingPagerAdapter
        // With just two pages, a limit of 2 keeps both alive instead of recreating one on each
        // swipe.
        view.vViewPager.offscreenPageLimit = 2
        view.vTabLayout.setupWithViewPager(view.vViewPager)

        view.vTabLayout.setSelectedTabIndicatorColor(SkinService.getSkinEntity().themeColorInt)
        // The first color is for unselected tabs and the second, the skin's theme color, is for
        // the selected tab.
        view.vTabLayout.setTabTextColors(resources.getColor(R.color.color_333333), SkinService.getSkinEntity().themeColorInt)

        view.vViewPager.currentItem = 0

        // Selects the first tab explicitly in addition to setting the pager's current item.
        view.vTabLayout.getTabAt(0)?.select()
    }

    private fun prepareData(){

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
