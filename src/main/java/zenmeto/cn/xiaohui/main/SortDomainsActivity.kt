/*
 * Lets the user browse and search domains in two modes: a recommended list and an alphabetically
 * sectioned list of all domains with a letter index bar. The activity is the View side of
 * SortDomainsPresenter. It forwards load and search requests to the presenter and renders what
 * comes back, either into SearchDomainsCommonHelp's adapter (recommendations and search results)
 * or into SortDomainsAdapter (the sorted full list). The Boolean tag on tvToNext records the
 * current mode, true for recommended and false for all domains, and is sent with every search.
 */
package zenmeto.cn.xiaohui.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.im.groupchat.discuss.LetterIndexView
import zenmeto.cn.xiaohui.main.adapter.SortDomainsAdapter
import zenmeto.cn.xiaohui.main.adapter.SortDomainsAdapter.DomainInfo
import zenmeto.cn.xiaohui.main.presenter.SortDomainsPresenter
import zenmeto.cn.xiaohui.main.presenter.SortDomainsProtocol
import zenmeto.cn.xiaohui.system.ChatServerInfo

@Route(path = "/main/searchRecommendActivity")
class SortDomainsActivity: BaseXiaoHuiMvpActivity<SortDomainsProtocol.Presenter>(), SearchDomainsCommonHelp.ILetterOrSearch, SortDomainsProtocol.View {

    /**
     * Read from the launching intent; initRecyclerView dereferences it with !!, so a launch
     * without the extra fails there.
     */
    private var domainAction: DomainAction? = null
    lateinit var mSortDomainsAdapter: SortDomainsAdapter
    lateinit var searchDomainsCommonHelp: SearchDomainsCommonHelp

    override fun initPresenter(): SortDomainsProtocol.Presenter {
        // A missing extra gives null through the nullable cast rather than throwing here.
        domainAction = intent.getSerializableExtra(BaseDomainActivity.domainActionExtra)  as DomainAction?
        return SortDomainsPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_letter_sort_domains
    }

    override fun initData() {
        // The helper receives the shared search header and list views plus domainAction;
        // setLetterOrSearch then registers this activity to receive its search and load callbacks.
        searchDomainsCommonHelp =  SearchDomainsCommonHelp(mContext, findViewById(R.id.llBack), findViewById(R.id.etKeyword), findViewById<ImageView>(R.id.ivClear),
                findViewById(R.id.rvRecommendList), findViewById(R.id.tvSearchResultTip), findViewById(R.id.tvToNext), findViewById(R.id.tvSearchOrRecommendDomain),
                domainAction, findViewById(R.id.llEmpty))
        searchDomainsCommonHelp.setLetterOrSearch(this)
        initRecyclerView()
        val title = findViewById<TextView>(R.id.tvTitle)
        title.text = "查找域名"
        // Starts in recommended mode: this sets the tvToNext tag to true, clears the keyword and
        // asks the presenter for recommendations.
        this.showSearchView(true)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only request code 13 with LOGIN_RESULT true passes the result back to the caller and
            // closes this screen; every other result goes to the base class.
            13 -> if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("LOGIN_RESULT",false)) {
                setResult(Activity.RESULT_OK,data)
                finish()
            }
            else->super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the helper release what it holds once the activity is torn down.
        searchDomainsCommonHelp.release()
    }

    override fun setTotalSize(size: Int) {
        searchDomainsCommonHelp.setSearchNumResult(size)
    }

    override fun showAllDomains(allDomains: List<DomainInfo>) {
        // A null keyword marks the adapter content as the unfiltered full list, unlike
        // showSearchAllDomains.
        mSortDomainsAdapter.searchKeyWord = null
        mSortDomainsAdapter.replace(allDomains)
    }

    override fun showSearchAllDomains(allDomains: List<DomainInfo>) {
        // The shown count is the number of entries across all sections, not the number of
        // sections; sections holding 3 and 2 infos give 5.
        var allSize = 0
        for (domainInfo in allDomains){
            allSize = allSize+domainInfo.infos.size
        }

        setTotalSize(allSize)
        val keyWord = findViewById<EditText>(R.id.etKeyword)
        // The adapter gets the keyword that produced these results together with the results
        // themselves.
        mSortDomainsAdapter.searchKeyWord = keyWord.text.toString()
        mSortDomainsAdapter.replace(allDomains)
    }

    override fun showEmptyView() {
        mSortDomainsAdapter.replace(ArrayList())
    }

    override fun showRecommandDomains(recommendDomains: List<ChatServerInfo>) {
        setTotalSize(recommendDomains.size)
        // Recommendations go to the helper's adapter, not to the sorted-list adapter.
        searchDomainsCommonHelp.adapter.setChatServerInfos(recommendDomains)
        searchDomainsCommonHelp.adapter.notifyDataSetChanged()
    }

    override fun showSortView(isChageState:Boolean) {
        val llSearchResult = findViewById<LinearLayout>(R.id.llSearchResult)
        llSearchResult.visibility = View.GONE
        val rlDomainsSort =  findViewById<RelativeLayout>(R.id.rlDomainsSort)
        rlDomainsSort.visibility = View.VISIBLE
        // Only a real mode change flips the tag to false, clears the keyword and reloads the full
        // list; with false the method only swaps visibility.
        if (isChageState){
            val tvToNext = findViewById<TextView>(R.id.tvToNext)
            tvToNext.text = "返回推荐域名"
            tvToNext.setTag(false)
            val keyWord = findViewById<EditText>(R.id.etKeyword)
            keyWord.setText("")
            presenter.loadDomains()
        }
    }

    override fun showSearchResult(searchDomainsResult: List<ChatServerInfo>) {
        searchDomainsCommonHelp.showSearchResult(searchDomainsResult)
    }

    override fun searchDomains(keyword: String?) {
        // Throws if keyword is null. The tag's string form, "true" or "false", is parsed back so
        // the presenter knows which mode to search.
        presenter.searchDomains(keyword!!,findViewById<TextView>(R.id.tvToNext).tag.toString().toBoolean())
    }

    override fun showSearchView(isChageState: Boolean) {
        val llSearchResult = findViewById<LinearLayout>(R.id.llSearchResult)
        llSearchResult.visibility = View.VISIBLE
        val rlDomainsSort =  findViewById<RelativeLayout>(R.id.rlDomainsSort)
        rlDomainsSort.visibility = View.GONE
        if (isChageState){
            val tvToNext = findViewById<TextView>(R.id.tvToNext)
            tvToNext.text = "查找所有域名"
            // This tag is the value searchDomains later reads back to pick the mode.
            findViewById<TextView>(R.id.tvToNext).setTag(true)
            val keyWord = findViewById<EditText>(R.id.etKeyword)
            keyWord.setText("")
            presenter.loadRecommandDomains()
        }
    }

    override fun loadAllDomains() {
        presenter.loadDomains()
    }

    override fun loadRecommend() {
        presenter.loadRecommandDomains()
    }

    private fun initRecyclerView() {
        val rvDomains = findViewById<RecyclerView>(R.id.recyclerDomains)
        rvDomains.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        val letterIndexView = findViewById<LetterIndexView>(R.id.letterIndex)
        letterIndexView.setTextViewDialog(findViewById<TextView>(R.id.tvLetterToast))

        // The adapter starts empty and is filled later through replace.
        mSortDomainsAdapter = SortDomainsAdapter(domainAction!!, mContext, ArrayList())
        rvDomains.adapter = mSortDomainsAdapter
        letterIndexView.setUpdateListView(object : LetterIndexView.UpdateListView {
            override fun updateListView(position: Int) {
                // The tapped letter's section is mapped to the adapter position of its first item,
                // which is scrolled to the top with no offset.
                val i  = mSortDomainsAdapter.getPositionForSection(position)
                (findViewById<RecyclerView>(R.id.recyclerDomains).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(i, 0)
            }
        })

        findViewById<RecyclerView>(R.id.recyclerDomains).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val position = linearLayoutManager!!.findFirstVisibleItemPosition()
                val nextSection = mSortDomainsAdapter.getSectionForPosition(position)
                findViewById<LetterIndexView>(R.id.letterIndex).updateLetterIndexView(nextSection)
                findViewById<TextView>(R.id.tvLetterToast).text = nextSection.toChar().toString().toUpperCase()

            }
        })
    }
}
