/*
 * Hosts a two-page screen of feedback records, one list fragment per record type, switched by a
 * tab bar over a pager. onCreate sets the layout and bar styling, then initViews builds both
 * NdbFeedbackListSubFragment pages and wires the adapter, the tabs and the back button. The
 * fragments list is shared state: tab selection and activity results look up a fragment in it by
 * tab position and make that fragment reload its first page.
 */
package zenmeto.cn.xiaohui.wallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.search.CommonFragmentPagerAdapter
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.widget.NoScrollViewPager

class NdbFeedBackRecordActivity : BaseNeedLoginBizActivity() {
    companion object {

        @JvmStatic
        fun goActivity(context: Context) {
            val intent = Intent(context, NdbFeedBackRecordActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Filled in initViews, with the charge page at index 0 and the pay page at index 1; tab
     * positions and titles index the same way.
     */
    private var fragments: MutableList<Fragment> = mutableListOf()
    val titles = mutableListOf("微信充值", "支付到微信")
    /**
     * Built lazily on its first access in initViews, which comes after both fragments have been
     * added.
     */
    private val userAdapter: CommonFragmentPagerAdapter by lazy { CommonFragmentPagerAdapter(supportFragmentManager, fragments, titles) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_record)
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        ImmersionBar.with(this).fitsSystemWindows(false).init()
        initViews()
    }

    private fun initViews(){
        findViewById<TextView>(R.id.tvTitle).text = "异常反馈"
        fragments.add(NdbFeedbackListSubFragment.newInstance(NdbFeedbackListSubFragment.TYPE_CHARGE))
        fragments.add(NdbFeedbackListSubFragment.newInstance(NdbFeedbackListSubFragment.TYPE_PAY))
        // The adapter is set before setupWithViewPager below, so the tabs are created from its two
        // pages and titles.
        findViewById<NoScrollViewPager>(R.id.vpData).adapter = getPagerAdapter()
        //设置ViewPager最大缓存的页面个数
        findViewById<NoScrollViewPager>(R.id.vpData).offscreenPageLimit = 2

        findViewById<TabLayout>(R.id.tlTab).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.vpData))
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener { finish() }

        findViewById<TabLayout>(R.id.tlTab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // Selecting a tab reloads that page starting from page 1; for a fragment of another
            // type the as? cast gives null and nothing runs.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val fragment = fragments[tab.position] as? NdbFeedbackListSubFragment
                fragment?.initData()
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A reload happens only for request code 999 with RESULT_OK, and only for the page on the
        // currently selected tab.
        if(requestCode == 999 && resultCode == Activity.RESULT_OK){
            val selectPosition = findViewById<TabLayout>(R.id.tlTab).selectedTabPosition
            val fragment = fragments[selectPosition] as? NdbFeedbackListSubFragment
            fragment?.initData()
        }
    }

    private fun getPagerAdapter(): CommonFragmentPagerAdapter{
        return userAdapter
    }

}
