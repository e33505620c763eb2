/*
 * Hosts three feedback-list tabs (all, question, complaint) in a ViewPager linked to a TabLayout,
 * and opens the add-feedback screen. Selecting a tab, or returning from the add screen with
 * RESULT_OK, calls reInitData on the fragment at the selected position, so the order of the
 * fragments list must match the tab order. The new-feedback button's background is tinted with the
 * current skin's title bar color.
 */
package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.lanvalor.xhcommonlib.utils.CommonUtils

import kotlinx.android.synthetic.main.fragment_feedback_list.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.fragment.FeedbackListSubFragment
import zenmeto.cn.xiaohui.im.search.CommonFragmentPagerAdapter
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

class UserFeedbackListActivity : BaseNeedLoginBizActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_feedback_list)
        initViews()
    }

    /**
     * Filled in initViews; index i is the page and tab at position i, in the same order as titles.
     */
    private val fragments: MutableList<Fragment>  = mutableListOf()
    val titles: List<String> = mutableListOf("全部", "问题反馈", "投诉建议")
    /**
     * Built lazily on its first read in initViews, after the three fragments have been added.
     */
    private val adapter by lazy {
        CommonFragmentPagerAdapter(
                this.supportFragmentManager,
                fragments,
                titles
        )
    }

    private fun initViews() {
        (findViewById<View>(R.id.tvTitle) as TextView).text = "问题反馈"
        fragments.add(FeedbackListSubFragment.newInstance("ALL"))
        fragments.add(FeedbackListSubFragment.newInstance("question"))
        fragments.add(FeedbackListSubFragment.newInstance("Complaint"))
        vpData.adapter = getPagerAdapter()
        // A limit of 3 covers every other page from any of the three, so no page is destroyed
        // while switching.
        vpData.offscreenPageLimit = 3
        tlTab.setupWithViewPager(vpData)

        findViewById<LinearLayout>(R.id.llBack).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.tvNewFeedback).setOnClickListener {
            // Request code 999 is matched in onActivityResult to refresh the list after a new
            // feedback is added.
            startActivityForResult(Intent(this, UserFeedbackAddActivity::class.java), 999)
        }

        val mDrawable = tvNewFeedback.background
        // Only a GradientDrawable background can be recolored this way; any other background keeps
        // its own color.
        if (mDrawable is GradientDrawable){
            val skinEntity = SkinService.getSkinEntity()
            mDrawable.setColor(CommonUtils.parseColor(skinEntity.titleBarColor))
        }

       tlTab.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
           override fun onTabReselected(tab: TabLayout.Tab?) {
           }

           override fun onTabUnselected(tab: TabLayout.Tab?) {
           }

           override fun onTabSelected(tab: TabLayout.Tab?) {
                // tab!! throws if the listener gets a null tab; a fragment of another type is
                // skipped by the safe cast.
                val currentFragment = fragments[tab!!.position] as? FeedbackListSubFragment
                currentFragment?.reInitData()
           }

       })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 999 && resultCode == Activity.RESULT_OK){
            // Only the visible tab's fragment reloads; the others keep their current data until
            // their tab is selected again.
            val currentPosition = tlTab.selectedTabPosition
            val currentFragment = fragments[currentPosition] as? FeedbackListSubFragment
            currentFragment?.reInitData()
        }
    }

    private fun getPagerAdapter(): CommonFragmentPagerAdapter {

        return adapter
    }

    companion object {
        @JvmStatic
        fun goActivity(context: Context) {
            val intent = Intent(context, UserFeedbackListActivity::class.java)
            context.startActivity(intent)
        }
        const val MEETING_SUMMARY_TAG = "MeetingSummaryActivity"
        const val FEEDBACK_LIST_TYPE = "FEEDBACK_LIST"
        const val FEEDBACK_ADD_TYPE = "FEEDBACK_ADD"
        const val FEEDBACK_CATEGORY_TYPE = "FEEDBACK_CATEGORY"
        const val FEEDBACK_CATEGORY_KEY = "FEEDBACK_CATEGORY"
    }

}
