/*
 * Hosts a four-page search of one conversation's chat history, with message, file, image and card
 * pages in a tab strip bound to a view pager. onCreate first builds the views and an adapter over
 * an empty fragment list. initFragments then reads the UserDetailInfo and the starting tab from
 * the launch intent, gives every fragment the same intent of conversation fields, fills the shared
 * list and notifies the adapter. goActivity writes those two extras. The image fragment is kept so
 * that back presses go through it.
 */
package zenmeto.cn.xiaohui.im.groupseach

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.lanvalor.xhcommonlib.utils.CommonUtils
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.adapter.SearchGroupRecordPagerAdapter
import zenmeto.cn.xiaohui.im.groupseach.CoupleChatSearchHelper.UserDetailInfo
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.widget.NoScrollViewPager

class SearchCoupleRecordActivity: BaseNeedLoginBizActivity() {
    lateinit var vpAdpter: SearchGroupRecordPagerAdapter
    /**
     * Handed to the adapter while still empty; initFragments appends the four pages and then calls
     * notifyDataSetChanged.
     */
    private val fragments = mutableListOf<Fragment>()
    private var imgFragment: SearchImgRecordFragment? = null
    var userDetailInfo: UserDetailInfo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_group_record)
        // Must run after setupViews, because initFragments reads the lateinit vpAdpter and would
        // throw if it were not yet assigned.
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
        vpAdpter = SearchGroupRecordPagerAdapter(supportFragmentManager, fragments)
        findViewById<NoScrollViewPager>(R.id.vp_search_record).adapter = vpAdpter
        // Shares the limit of 4 with the group screen, which equals the number of pages here.
        findViewById<NoScrollViewPager>(R.id.vp_search_record).offscreenPageLimit = SearchGroupRecordActivity.offscreenLimit
        findViewById<TabLayout>(R.id.tab_search_record).setupWithViewPager(findViewById(R.id.vp_search_record))

        findViewById<LinearLayout>(R.id.toolbar_back).clickWithTrigger {
            finish()
        }
    }

    override fun onBackPressed() {
        // The parent back handling runs only when hintImg returns true; otherwise the press is
        // consumed and the screen stays open.
        if (imgFragment?.hintImg()!!) {
            super.onBackPressed()
        }
    }

    private fun initFragments() {
        val msgFragment = SearchMsgRecordFragment()
        val fileFragment = SearchFileRecordFragment()
        val imgFragment = SearchImgRecordFragment()
        val cardFragment = SearchCardRecordFragment()
        val userDetailExtra = intent.getSerializableExtra(userDetailKey)
        // A missing extra or one of another type leaves this null, so every conversation extra
        // below is put as null.
        userDetailInfo = if (userDetailExtra is UserDetailInfo) userDetailExtra else null
        // Falls back to TAB_MSG (0); for example, goActivity(context,
        // SearchGroupRecordActivity.TAB_IMG, info) opens on index 2, the image page.
        val selectedTab = intent.getIntExtra(currentTabKey,SearchGroupRecordActivity.TAB_MSG)
        // A new Intent that shadows the activity's own intent within this method.
        val intent = Intent().apply {
            putExtra("conversationName",userDetailInfo?.conversationName)
            putExtra("conIcon",userDetailInfo?.conIcon)
            putExtra("isFromGroup",userDetailInfo?.isFromGroup)
            putExtra("target",userDetailInfo?.targetAtDomain)
            putExtra("target2",userDetailInfo?.contactRoomAtDomain)
        }
        msgFragment.initIntent(intent)
        fileFragment.initIntent(intent)
        imgFragment.initIntent(intent)
        cardFragment.initIntent(intent)
        fragments.add(msgFragment)
        fragments.add(fileFragment)
        fragments.add(imgFragment)
        fragments.add(cardFragment)
        this.imgFragment = imgFragment
        vpAdpter.notifyDataSetChanged()
        // Pager and tab are both set; getTabAt returns null for an out-of-range index, so the
        // select call is skipped then.
        findViewById<NoScrollViewPager>(R.id.vp_search_record).currentItem = selectedTab
        findViewById<TabLayout>(R.id.tab_search_record).getTabAt(selectedTab)?.select()
    }
companion object {
    const val TAG = "SearchCoupleRecordActivity"
    private const val userDetailKey = "KEY_OF_USER_DETAIL"
    private const val currentTabKey = "KEY_OF_CURRENT_TAB"
    @JvmStatic
    fun goActivity(context: Context, selectedTab:Int, info:UserDetailInfo?) {
        context.startActivity(Intent(context, SearchCoupleRecordActivity::class.java).apply {
            putExtra(userDetailKey,info)
            putExtra(currentTabKey, selectedTab)
        })
    }
}
}
