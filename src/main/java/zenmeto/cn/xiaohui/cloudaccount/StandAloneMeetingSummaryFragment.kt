/*
 * Hosts the meeting summary list in a child container under a skinned toolbar whose "more" button
 * opens a popup menu. onViewCreated places a list fragment kept in a field, so the menu can later
 * reach that fragment's pager. initImmersionBar colours the toolbar and the system bars from the
 * current skin. The menu offers creating a meeting, scanning, toggling the visible summary page,
 * and opening help.
 */
package zenmeto.cn.xiaohui.cloudaccount

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout

import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.utils.calculateColor

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.xzauth.MeetingSummaryFragment
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.widget.NoScrollViewPager

class StandAloneMeetingSummaryFragment : AbstractMainActivityFragment() {

    /**
     * Created once with this fragment and reused, so the manage item reaches the same instance
     * that was committed into the container.
     */
    private val summaryListFragment = MeetingSummaryListFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
                R.layout.fragment_video_meeting_summary_stand,
                container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // replace swaps out whatever fragment already sits in the container, so a recreated view
        // does not stack a second list.
        childFragmentManager.beginTransaction()
                .replace(com.yunbiaoju.online.R.id.flContainer, summaryListFragment)
                .commit()
        // The tapped view becomes the popup's anchor.
        view.findViewById<ImageView>(R.id.ivMore).clickWithTrigger {
            showMoreMenu(it)
        }
    }

    //设置状态栏颜色等
    override fun initImmersionBar() {
        // The same skin colour feeds the status bar directly and, after calculateColor, the
        // toolbar background.
        val statusBarColor = SkinService.getSkinEntity().titleBarColor
        view?.findViewById<ConstraintLayout>(R.id.clToolBar)!!.setBackgroundColor(
                statusBarColor.calculateColor()
        )
        // titleBarMarginTop offsets the toolbar so it sits below the status bar area.
        ImmersionBar.with(this)
                .titleBarMarginTop(view?.findViewById<ConstraintLayout>(R.id.clToolBar)!!)
                .navigationBarColor(SkinService.getSkinEntity().bgColor, 0.5f)
                .statusBarColor(statusBarColor)
                .init()
    }

    private fun showMoreMenu(v: View) {
        activity?.run {
            // Skips showing the popup while the host activity is closing.
            if (!isFinishing) {
                val popupMenu = PopupMenu(
                        this, v, Gravity.CENTER, 0, R.style
                        .ToolbarMenuOffset
                )
                val menu = popupMenu.menu
                enableOptionalIcons(menu)
                // Every item uses group, id and order 0, so items are told apart by their own
                // click listeners rather than by id.
                val generateNewAccountMenu = menu.add(0, 0, 0, "添加")
                generateNewAccountMenu.setIcon(R.drawable.toolbar_im_addaccount)
                // Opens CreateVideoMeetingActivity through openCreateVideoMeeting.
                generateNewAccountMenu.setOnMenuItemClickListener {
                    openCreateVideoMeeting()
                    true
                }
                val scanMenu = menu.add(0, 0, 0, getString(R.string.clouder_menu_scan))
                scanMenu.setIcon(R.drawable.toolbar_menu_qr_scan)
                scanMenu.setOnMenuItemClickListener {
                    onScanClicked(v)
                    true
                }

                val myJoinMenu = menu.add(0, 0, 0, getString(R.string.clouder_menu_manage))
                myJoinMenu.setIcon(R.drawable.toolbar_menu_cloud_manage_revision)
                myJoinMenu.setOnMenuItemClickListener {
                    // Index of the visible pager page, falling back to 0 when the list fragment's
                    // root view or pager is not found.
                    val currentItem =
                            summaryListFragment.rootView?.findViewById<NoScrollViewPager>(R.id.vViewPager)?.currentItem
                                    ?: 0
                    val item = summaryListFragment.meetingPagerAdapter.getItem(
                            currentItem
                    )
                    // Only pages that are MeetingSummaryFragment react; any other page type
                    // ignores the item.
                    if (item is MeetingSummaryFragment) {
                        item.toggle()
                    }
                    true
                }
                val connStatusMenu = menu.add(0, 0, 0, getString(R.string.clouder_menu_help))
                connStatusMenu.setIcon(R.drawable.icon_menu_new_help2)
                connStatusMenu.setOnMenuItemClickListener {
                    // Launched through the fragment, with its host activity as the Intent context.
                    this@StandAloneMeetingSummaryFragment.startActivity(
                            Intent(
                                    this@StandAloneMeetingSummaryFragment.activity,
                    CloudsHelpActivity
                    ::class.java
                            )
                    )
                    true
                }
                popupMenu.show()
            }
        }
    }


    /**
     * Does nothing when the fragment is no longer attached and activity is null.
     */
    private fun openCreateVideoMeeting() {
        activity?.run {
            startActivity(Intent(this, CreateVideoMeetingActivity::class.java))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
