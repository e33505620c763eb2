/*
 * Shows a mail-server settings screen with IMAP, POP3 and Exchange pages, both as tabs and as
 * ViewPager pages. initView supplies the layout, then initData fills the title bar, the tab strip
 * and the fragment list, attaches the adapter and wires the listeners. The tab and pager listeners
 * update each other and the shared selectedIndex, so either way of switching keeps both views and
 * the index on the same page. The confirm action posts that index through EventBusManager.
 */
package zenmeto.cn.powerbabe.mail.ui.activity

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.listener.OnTabSelectListener
import com.lanvalor.xhcommonlib.utils.Cxt

import kotlinx.android.synthetic.main.activity_server_setting.*

import me.jessyan.art.integration.EventBusManager
import me.jessyan.art.mvp.BasePresenter

import zenmeto.cn.powerbabe.mail.MailApp
import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.base.BaseMyEmptyActivity
import zenmeto.cn.powerbabe.mail.ui.adapter.CommonFragmentPagerAdapter
import zenmeto.cn.powerbabe.mail.ui.fragment.BaseMailServerSettingFragment
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class SerSettingActivity : BaseMyEmptyActivity<BasePresenter<*>>(){
    /**
     * Index of the shown page: 0 IMAP, 1 POP3, 2 Exchange, following the order the fragments are
     * added. It is the payload of the confirm event.
     */
    private var selectedIndex = 0

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_server_setting
    }

    override fun initData(savedInstanceState: Bundle?) {
        tvSubAction.text = Cxt.getStr(R.string.mail_server_sure)
        tvSubAction.visibility = View.VISIBLE
        tvTitle.text = Cxt.getStr(R.string.mail_server_setting_title)
        val appThemeColor = MailApp.getAppThemeColor()
        tabMailServer.setIndicatorColor(appThemeColor)
        tabMailServer.setTabData(tabTitles)
        // The add order must match tabTitles, since the tab strip and the pager use the same
        // position for a page.
        fragments.add(BaseMailServerSettingFragment.newIMAPFragment())
        fragments.add(BaseMailServerSettingFragment.newPop3Fragment())
        fragments.add(BaseMailServerSettingFragment.newExChangeFragment())
       // This first read of pagerAdapter creates the lazy adapter, after the three fragments are
       // already in the list it shares.
       vpMailServer.adapter = pagerAdapter
        initEvent()
    }
    /**
     * Property initializers run when the activity is constructed, before initData, so these are
     * ready even though they are declared below it.
     */
    private val tabTitles = arrayOf(Cxt.getStr(R.string.mail_server_setting_imap),Cxt.getStr(R.string.mail_server_setting_pop3), Cxt.getStr(R.string.mail_server_setting_exchange))
    private val mailServerAdapter:CommonFragmentPagerAdapter by lazy {  CommonFragmentPagerAdapter(supportFragmentManager,fragments,tabTitles.toList())  }
    private val pagerAdapter get() =mailServerAdapter
    private val fragments = ArrayList<Fragment>()

    private fun initEvent() {
        llBack.clickWithTrigger {
            finish()
        }
        tvSubAction.clickWithTrigger {
            EventBusManager.getInstance().post(selectedIndex)
        }
        tabMailServer.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                selectedIndex = position
                // Setting currentItem fires onPageSelected below, which sets the same index and
                // tab again.
                vpMailServer.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        vpMailServer.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                selectedIndex = position
                tabMailServer.currentTab = position
            }

        })
    }

}
