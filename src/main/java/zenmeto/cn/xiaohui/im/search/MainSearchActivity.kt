/*
 * Hosts a three-tab search screen (contacts, groups, chat history) whose fragments all receive the
 * same typed keyword. Text edits pass through InputTextWatch, which debounces them onto a shared
 * Handler. The runnable then lowercases the keyword, records the time and hands it to every
 * fragment through dispatchSearch. Selecting a tab only changes which fragment is visible. The
 * clear button bypasses the watcher and resets every fragment instead of searching.
 */
package zenmeto.cn.xiaohui.im.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.blankj.utilcode.util.KeyboardUtils
import com.google.android.material.tabs.TabLayout
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt

import kotlinx.android.synthetic.main.activity_main_search.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.search.model.SearchModelInterface
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class MainSearchActivity : BaseNeedLoginBizActivity() {
    /**
     * Time of the last dispatched search; afterTextChanged compares it with SEARCH_INTERVAL_MILLIS
     * to decide whether a new typing burst has started.
     */
    private var lastSearchTime=0L
    /**
     * Fragment currently shown; set to the first fragment in initFragments and replaced on each
     * tab selection.
     */
    private var currentFragment: BaseMainSearchFragment<out SearchModelInterface> ?= null
    private var keyword: String =""
    /**
     * Set false while clearInput empties the field, so the watcher does not schedule a search for
     * the empty text.
     */
    private var inputListenerEnabled=true
    /**
     * True at the start of a typing burst; the runnable sets it false after dispatching, so only
     * the first search of a burst is flagged and sent without delay.
     */
    private var firstSearch=true
    /**
     * Created lazily so onDestroy can skip building a Handler just to clear it.
     */
    private val searchHandlerLazy= lazy { Handler() }
    private val searchHandler by searchHandlerLazy
    private val searchRunnableLazy= lazy {
        Runnable{
             // The lowercased text is stored back into keyword, so fragments always receive
             // lowercase, e.g. "Tom" becomes "tom".
             keyword = keyword.toLowerCase()
            lastSearchTime=System.currentTimeMillis()
            dispatchSearch(keyword)
            firstSearch=false
        }}
    private val searchRunnable by searchRunnableLazy
    private val tabTitles= listOf(
            Cxt.getStr(R.string.search_type_contact),
            Cxt.getStr(R.string.search_type_group),
            Cxt.getStr(R.string.search_type_chat_history)
    )

    /**
     * Order must match the tab order in initTabs, because onTabSelected indexes this list by tab
     * position.
     */
    private var fragmentList: ArrayList<BaseMainSearchFragment<out SearchModelInterface>> = ArrayList()

    private val pagerAdapter: CommonFragmentPagerAdapter = CommonFragmentPagerAdapter(
            supportFragmentManager,
            fragmentList,
            tabTitles
    )
    private val inputTextWatcher = InputTextWatch()

    companion object {
        // Milliseconds since the last search after which the next edit counts as a new first
        // search.
        const val SEARCH_INTERVAL_MILLIS = 500
        // Request code whose RESULT_OK reply closes this screen in onActivityResult.
        const val REQUEST_CODE_SEARCH = 265
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_search)
        //设置顶部导航条
        initToolbar()
        //初始化事件
        initEvents()
        //弹出键盘
        showKeyboardDelayed()
    }

    /**
     * Colors the toolbar from the current skin, then builds the fragments before the tabs, since
     * the tab listener reads fragmentList.
     */
    private fun initToolbar(){
        val skinEntity= SkinService.getSkinEntity()
        val titleBarColor= CommonUtils.parseColor(skinEntity.titleBarColor)
        toolbarContainer.setBackgroundColor(titleBarColor)
        //初始化fragments
        initFragments()
        initTabs()
    }

    private fun initEvents() {
        //初始化返回按钮事件
        tvCancel.clickWithTrigger {
            finish()
        }
        //初始化清除按钮事件
        ivClearInput.clickWithTrigger {
            inputListenerEnabled=false
            clearInput()
            inputListenerEnabled=true
        }
        //初始化输入框事件
        etSearchInput.addTextChangedListener(inputTextWatcher)
    }

    /**
     * Deferred through the view's message queue, so the keyboard request runs after onCreate has
     * returned.
     */
    private fun showKeyboardDelayed() {
        //弹出键盘
        etSearchInput.postDelayed({
            KeyboardUtils.showSoftInput(etSearchInput)
        }, 300)  }

    private fun initTabs(){
        //设置tab
        val skinEntity= SkinService.getSkinEntity()
        val titleBarColor= skinEntity.titleBarColor
        val tintColor=Cxt.getColor(R.color.color_333333)
        // Unselected tabs use the fixed gray text; the selected tab and its indicator use the
        // skin's title bar color.
        tabSearchLayout.setTabTextColors(tintColor,CommonUtils.parseColor(titleBarColor))
        tabSearchLayout.setSelectedTabIndicatorColor(CommonUtils.parseColor(titleBarColor))
        val contactTab=tabSearchLayout.newTab().setText(R.string.search_type_contact)
        val qunTab=tabSearchLayout.newTab().setText(R.string.search_type_group)
        val historyTab=tabSearchLayout.newTab().setText(R.string.search_type_chat_history)
        tabSearchLayout.addTab(contactTab)
        tabSearchLayout.addTab(qunTab)
        tabSearchLayout.addTab(historyTab)
        tabSearchLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
               // A null tab falls back to position 0, the contact fragment.
               val position=tab?.position ?:0
                currentFragment=fragmentList[position]
                showFragment(currentFragment)
            }

        } )
    }

    private fun initFragments() {
        fragmentList.add(BaseMainSearchFragment.getContactSearchFragmentInstance())
        fragmentList.add(BaseMainSearchFragment.getGroupSearchFragmentInstance())
        fragmentList.add(BaseMainSearchFragment.getChatHistoryFragmentInstance())
        currentFragment=fragmentList[0]
        //fragment管理
        val transaction=this.supportFragmentManager.beginTransaction()
        // All three fragments are added once, tagged by mFragmentTagName; later tab switches only
        // hide and show them.
        fragmentList.forEach{
            transaction.add(com.yunbiaoju.online.R.id.flContainer,it, it.mFragmentTagName)
        }
        transaction.commit()
        showFragment(currentFragment!!)
}

    /**
     * Hides every fragment whose tag differs from currentFragment's, then shows the given one; a
     * null argument does nothing.
     */
    private fun showFragment(fragment: BaseMainSearchFragment<out SearchModelInterface>?) {
        fragment?:return
        this.supportFragmentManager.beginTransaction().apply {
            fragmentList.filter {currentFragment?.mFragmentTagName!=it.mFragmentTagName}
                    .forEach {
                hide(it)
            }
            show(fragment)
        }.commit()
    }

    /**
     * Every fragment gets each keyword, not just the visible one, so all tabs track the same text;
     * isFirstSearch is set before updateKeyWord so each fragment sees the flag together with the
     * new keyword.
     */
    private fun dispatchSearch(str:String){
       fragmentList.forEach {
            it.isFirstSearch = firstSearch
            it.updateKeyWord(str)
        }
    }

    //清空输入框内容，同时重置各页搜索状态
    private fun clearInput() {
        // This fires the watcher, which returns early because inputListenerEnabled is false here;
        // onTextChanged still runs and hides the clear button too.
        etSearchInput.setText("")
        keyword=""
        ivClearInput.visibility= View.GONE
        fragmentList.forEach {
            it.resetSearchStatus()
        }
    }


    //搜索结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK is ignored before reaching super.
        if(resultCode!=Activity.RESULT_OK)
            return
        if(requestCode==REQUEST_CODE_SEARCH){
         //关闭页面
         finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
    override fun onBackPressed() {
        super.onBackPressed()
        searchHandler.removeCallbacks(searchRunnable)
    }



    override fun onDestroy() {
        // Pending searches are removed so the runnable cannot dispatch to the fragments after the
        // screen is gone.
        if(searchHandlerLazy.isInitialized()) searchHandler.removeCallbacks(searchRunnable)
        super.onDestroy()
        etSearchInput.removeTextChangedListener(inputTextWatcher)
    }

    inner class InputTextWatch:TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            if(!inputListenerEnabled) return
            // Example: with the last search at t=1000 ms, an edit at t=1600 starts a new burst and
            // searches at once. An edit at t=1200 is delayed 100 ms, and another edit within those
            // 100 ms replaces the pending runnable, so only the latest text is searched.
            if(System.currentTimeMillis()-lastSearchTime>SEARCH_INTERVAL_MILLIS){
                firstSearch=true
            }
            keyword=etSearchInput.text.toString()
            searchHandler.removeCallbacks(searchRunnable)
            //第一次搜索不需要延迟
            searchHandler.postDelayed(searchRunnable,if(firstSearch) 0 else 100)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
           //更新输入框清除按钮状态
            ivClearInput.visibility=if(null ==etSearchInput.text||0== etSearchInput.text.length) View.GONE else View.VISIBLE
        }

    }
}
