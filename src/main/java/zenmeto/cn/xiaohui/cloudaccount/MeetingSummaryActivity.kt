/*
 * Hosts the meeting summary screen. It places a MeetingSummaryListFragment in the container, tints
 * the system bars from the current skin, and wires a back button and a drop-down menu. The menu
 * actions reach into the list fragment's pager adapter, calling createVideoMeeting on the first
 * page or toggle on the page shown, so they depend on that fragment having built its pages.
 * Scanning starts ScanActivity only after an inherited camera check calls back.
 */
package zenmeto.cn.xiaohui.cloudaccount

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow

import kotlinx.android.synthetic.main.activity_video_meeting_summary.*

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.xzauth.MeetingSummaryFragment
import zenmeto.cn.xiaohui.scan.ScanActivity
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.widget.NoScrollViewPager

/**
 * Registered with ARouter under this path, so the screen can also be opened by route rather than
 * only through goActivity.
 */
@Route(path = "/meeting/summary")
class MeetingSummaryActivity:BaseNeedLoginBizActivity(){

    companion object {
        const val TAG = "MeetingSummaryActivity"
        const val AVAILABLE_MEETINGS = "AvailableMeetings"
        const val UNAVAILABLE_MEETINGS = "UnAvailableMeetings"

        @JvmStatic
        fun goActivity(context: Context){
            context.startActivity(Intent(context,MeetingSummaryActivity::class.java))
        }
    }

    /**
     * Created with the activity and kept as a field so the menu actions can reach its pager
     * adapter and root view.
     */
    private val listFragment = MeetingSummaryListFragment()

    /**
     * Stays null until initMoreOptions runs, and the llMore click uses a safe call, so a tap
     * before then shows nothing.
     */
    private var  optionPopup : ExtraFunctionPopupWindow? = null

    /**
     * titleBar comes from the synthetic layout lookup, so it resolves to a view only after
     * setContentView has run.
     */
    override fun getRedefinedActionBar(): View? {
        return titleBar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video_meeting_summary)
        // commitAllowingStateLoss lets the replace go through even after state was saved, at the
        // cost that it may not be restored.
        supportFragmentManager.beginTransaction().replace(com.yunbiaoju.online.R.id.flContainer,listFragment).commitAllowingStateLoss()

        ImmersionBar.with(this).apply {
            fitsSystemWindows(true)
            statusBarColor(SkinService.getSkinEntity().bgColor)
            navigationBarColor(SkinService.getSkinEntity().bgColor,0.5f)
        }.init()

        // Runs after setContentView because the synthetic ivBack and llMore references need the
        // inflated layout.
        bindClickListeners()
    }


    private fun bindClickListeners(){
        ivBack.setOnClickListener(object : NoDoubleClickListener(){
            override fun noDoubleClick(view: View?) {
                finish()
            }
        })

        // Runs before the llMore listener is set, since that listener only shows the popup built
        // here.
        initMoreOptions()

        llMore.setOnClickListener(object : NoDoubleClickListener(){
            override fun noDoubleClick(view: View?) {
                optionPopup?.showAsDropDown(llMore)
            }
        })

    }

    private fun initMoreOptions(){
        optionPopup = ExtraFunctionPopupWindow(this)
        val data: List<ExtraFunction> = mutableListOf(
            ExtraFunction(R.drawable.icon_meeting_summary_add,Cxt.getStr(R.string.meeting_summary_create)){
                // Page 0 is the valid-meetings fragment added first in
                // MeetingSummaryListFragment.setupViews. The safe cast turns this into a no-op if
                // that page is not a MeetingSummaryFragment.
                val experienceFragment = (listFragment.meetingPagerAdapter.getItem(0) as? MeetingSummaryFragment)
                experienceFragment?.createVideoMeeting()
            },
            ExtraFunction(R.drawable.icon_meeting_summary_scan,Cxt.getStr(R.string.meeting_summary_scan)){
                scanWithCameraCheck()
            },
            ExtraFunction(R.drawable.icon_meeting_summary_edit_by_batch,Cxt.getStr(R.string.meeting_summary_edit_by_batch)){
                // toggles batch editing on the page currently shown
                (listFragment.rootView?.findViewById<NoScrollViewPager>(R.id.vViewPager)?.currentItem.let { it ?: 0 }.let{index->
                    (listFragment.meetingPagerAdapter.getItem(index) as? MeetingSummaryFragment)?.toggle()
                })
            },
            ExtraFunction(R.drawable.icon_meeting_summary_help,Cxt.getStr(R.string.meeting_summary_help)){
                startActivity(Intent(this,CloudsHelpActivity::class.java))
            }
        )
        optionPopup?.addItemsAndUpdate(data)
    }
    private fun scanWithCameraCheck(){
        // The scan screen opens only when the inherited check calls onRequest. If it never calls
        // back, nothing starts.
        checkMeetingAndVideoCallCameraStatusBridge(object: OnRequestListener {
            override fun onRequest() {
                Intent(this@MeetingSummaryActivity,ScanActivity::class.java).let {
                    startActivity(it)
                }
            }
        })
    }
}
