/*
 * Base class for the search result tabs, generic over the result item type each tab lists.
 * initView sets up the result RecyclerView and shows the input hint, and the host then drives each
 * tab through updateKeyWord and resetSearchStatus. An empty keyword cancels the search through the
 * presenter, and any other keyword goes to the subclass's onUpdateKeyWord. Subclasses call
 * showEmptyView to switch between the hint area and the result list. All of these helpers go
 * through requireView(), so calling them before the view exists or after onDestroyView throws
 * IllegalStateException.
 */
package zenmeto.cn.xiaohui.im.search

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.Cxt

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.im.ContactSearchResultBean
import zenmeto.cn.xiaohui.im.ConversationSearchBean
import zenmeto.cn.xiaohui.im.search.model.SearchModelInterface
import zenmeto.cn.xiaohui.model.ChatRoom

abstract class BaseMainSearchFragment<T: SearchModelInterface>: BaseXiaoHuiMvpFragment<MainSearchProtocol.Presenter>(),MainSearchProtocol.View<T> {

    private lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Open so each subclass can supply its own tag; the chat history tab uses its class's simple
     * name.
     */
    open var mFragmentTagName = ""
    var mKeyWord = ""
    var isFirstSearch = true
    override fun getLayoutId(): Int {
        return R.layout.fragment_main_search
    }


    /**
     * Sets only the layout manager and divider here; the adapter is attached by each subclass in
     * initView's counterpart, initData.
     */
    override fun initView(rootView:View) {
        mLayoutManager=LinearLayoutManager(activity)
        val dividerItemDecoration=DividerItemDecoration(activity,mLayoutManager.orientation)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.message_list_divider))
        requireView().findViewById<RecyclerView>(R.id.rvSearchResult).apply {
            layoutManager=this@BaseMainSearchFragment.mLayoutManager
        }
        requireView().findViewById<RecyclerView>(R.id.rvSearchResult).addItemDecoration(dividerItemDecoration)
        // Each tab starts showing the input hint with the result list hidden, until a search
        // result calls showEmptyView(false).
        updateStatusView(STATE_INIT)
    }

    /**
     * With no attached activity nothing is shown. Inside MainSearchActivity the activity's own
     * dialog is used, otherwise the base fragment's loading UI.
     */
    override fun showLoading(loadingMsg:String) {
        if(activity!=null){
            if(activity is MainSearchActivity){
                (activity as MainSearchActivity).showLoadingDialog()
            }else{
                super.showLoading(loadingMsg)
            }
        }
    }

    /**
     * Mirrors showLoading, so a dialog opened on one path is closed on the same path.
     */
    override fun dismissLoading() {
        if(activity!=null){
            if(activity is MainSearchActivity){
                (activity as MainSearchActivity).dismissLoadingDialog()
            }else{
                super.dismissLoading()
            }
        }
    }

    override fun immersionBarEnabled(): Boolean {
        return false
    }

    /**
     * Resets the view to the hint before every search, so results from the previous keyword are
     * hidden until the subclass shows new ones.
     */
    fun updateKeyWord(keyWord:String){
        mKeyWord = keyWord
        presenter.isFirstSearch(isFirstSearch)
        updateStatusView(STATE_INIT)
        if(keyWord.isEmpty()){
            presenter.cancelSearch()
        }else{
            onUpdateKeyWord(keyWord)
        }
    }

    abstract fun onUpdateKeyWord(keyWord: String)

    /**
     * Only the false branch reveals llMain; the true branch hides the list and shows the
     * empty-data text.
     */
    fun showEmptyView(isShow:Boolean=false){
        if(isShow){
            updateStatusView(STATE_EMPTY)
        }else{
            requireView().findViewById<TextView>(R.id.tvEmptyData).visibility=View.GONE
            requireView().findViewById<LinearLayout>(R.id.llMain).visibility=View.VISIBLE
        }
    }

    /**
     * Always hides the list first, then picks the text and top icon. Any status other than
     * STATE_EMPTY or STATE_ERROR, STATE_INIT included, takes the else branch. For example
     * STATE_ERROR hides llMain and shows the network error hint with its icon.
     */
    private fun  updateStatusView(status:Int){
        requireView().findViewById<LinearLayout>(R.id.llMain).visibility=View.GONE
        requireView().findViewById<TextView>(R.id.tvEmptyData).visibility=View.VISIBLE
        when(status){
            STATE_EMPTY->{
                requireView().findViewById<TextView>(R.id.tvEmptyData).text=Cxt.getStr(R.string.search_empty_data_hint)
                // The drawable arguments are left, top, right, bottom, so the icon sits above the
                // text.
                requireView().findViewById<TextView>(R.id.tvEmptyData).setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_group_search_msg_not_data,0,0)
            }
            STATE_ERROR->{
                requireView().findViewById<TextView>(R.id.tvEmptyData).text=Cxt.getStr(R.string.search_net_work_error_hint)
                requireView().findViewById<TextView>(R.id.tvEmptyData).setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_search_net_work_error,0,0)
            }
            else->{
                requireView().findViewById<TextView>(R.id.tvEmptyData).text=Cxt.getStr(R.string.search_init_status_input_hint)
                requireView().findViewById<TextView>(R.id.tvEmptyData).setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.main_search_empty,0,0)
            }
        }
    }

    /**
     * Clears the stored keyword and shows the hint, then lets the subclass drop its own results.
     */
    fun resetSearchStatus(){
        mKeyWord=""
        updateStatusView(STATE_INIT)
        onResetSearchStatus()
    }

    abstract fun onResetSearchStatus()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object{
        const val STATE_INIT=1024//初始状态
        const val STATE_EMPTY=1025//数据为空状态
        const val STATE_ERROR=2016//网络错误状态

        /**
         * Each factory returns a new fragment, typed by the item it lists.
         */
        fun getContactSearchFragmentInstance():BaseMainSearchFragment<ContactSearchResultBean>{
            return MainContactSearchFragment()
        }

        fun getGroupSearchFragmentInstance():BaseMainSearchFragment<ChatRoom>{
            return MainGroupSearchFragment()
        }

        fun getChatHistoryFragmentInstance():BaseMainSearchFragment<ConversationSearchBean>{
            return MainChatHistorySearchFragment()
        }
    }
}
