/*
 * Shows the same four-page chat-history search for a group conversation, built on the same layout
 * and pager adapter as the couple screen. setupViews creates the fragments itself, with no
 * conversation intent passed to them, binds them to the pager and tab strip, and can switch to the
 * page named by the TYPE_INDEX extra. The companion holds the tab indexes and the offscreen limit
 * that SearchCoupleRecordActivity also uses.
 */
package zenmeto.cn.xiaohui.im.groupseach

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.lanvalor.xhcommonlib.utils.CommonUtils
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.adapter.SearchGroupRecordPagerAdapter
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.widget.NoScrollViewPager

class SearchGroupRecordActivity: BaseNeedLoginBizActivity() {
    lateinit var vpAdpter: SearchGroupRecordPagerAdapter
    private val fragments = mutableListOf<Fragment>()
    private var imgFragment: SearchImgRecordFragment? = null
    /**
     * Read lazily on first use in setupViews, defaulting to TAB_MSG (0) when the extra is absent.
     */
    private val targetIndex by lazy { intent.getIntExtra(TYPE_INDEX_KEY,TAB_MSG) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_group_record)
        setupViews()
        initFragments()
    }

    private fun setupViews() {
        val skinEntity = SkinService.getSkinEntity()
        val barBgColor = CommonUtils.parseColor(skinEntity.titleBarColor)
        val titleBar = findViewById<View>(R.id.include_bar)
        titleBar.findViewById<LinearLayout>(R.id.ll_bg_tab).setBackgroundColor(barBgColor)
        val titleTv = findViewById<TextView>(R.id.title_txt)
        titleTv.setText(R.string.find_chat_history)
        fragments.add(SearchMsgRecordFragment())
        fragments.add(SearchFileRecordFragment())
        fragments.add(SearchImgRecordFragment())
        fragments.add(SearchCardRecordFragment())
        vpAdpter = SearchGroupRecordPagerAdapter(supportFragmentManager, fragments)
        findViewById<NoScrollViewPager>(R.id.vp_search_record).adapter = vpAdpter
        findViewById<NoScrollViewPager>(R.id.vp_search_record).offscreenPageLimit = offscreenLimit
        findViewById<TabLayout>(R.id.tab_search_record).setupWithViewPager(findViewById(R.id.vp_search_record))

        findViewById<LinearLayout>(R.id.toolbar_back).clickWithTrigger {
            finish()
        }
        // Index 2 matches TAB_IMG, because the fragments were added in message, file, image, card
        // order.
        imgFragment = fragments[2] as SearchImgRecordFragment

        // Index 0 is already the pager's initial page, and negative values are ignored.
        if (targetIndex > 0) {
            findViewById<NoScrollViewPager>(R.id.vp_search_record).currentItem = targetIndex
        }
    }


    override fun onBackPressed() {
        if (imgFragment?.hintImg()!!) {
            super.onBackPressed()
        }
    }


    private fun initFragments() {

    }
companion object {
    const val TYPE_INDEX_KEY = "TYPE_INDEX"
    /**
     * These values are positions in the fragment list and must follow the order in which the pages
     * are added.
     */
    const val TAB_MSG = 0
    const val TAB_FILE = 1
    const val TAB_IMG = 2

    const val offscreenLimit = 4
    const val groupNameKey = "groupRickName"
}
}
