/*
 * Browses a tree of space files and lets the user share, show or unshare them, keeping two
 * separate sets of navigation state: one for normal browsing and one for browsing inside search
 * results. Whether the search keyword is empty decides which set each call reads and writes.
 * Opening an item pushes it onto an info stack and asks the presenter to load a folder. The
 * presenter answers through showData or showSearchFileData, which push the returned list onto the
 * matching data stack; goBack pops both stacks together. The path label is rebuilt from the info
 * stack, and EventBus events from registration to onDestroyView redraw the adapter.
 */
package zenmeto.cn.xiaohui.videomeeting.fragment.sharematerial

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.Stack
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.adapter.sharematerial.SpaceFileMaterialAdapter
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.SpaceFileMaterialInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.DisplayingEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitFileShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.SpaceFileMaterialPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.SpaceFileMaterialProtocol
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SpaceFileMaterialFragment : BaseShareMaterialFragment<SpaceFileMaterialPresenter>(), SpaceFileMaterialProtocol.View {
    private lateinit var rootView: View
    private lateinit var spaceFileMaterialAdapter: SpaceFileMaterialAdapter
    /**
     * One list per visited level in normal browsing; the top is the list currently shown, and
     * goBack reveals the one under it.
     */
    private val cacheDataStack = Stack<ArrayList<SpaceFileMaterialInfo>>()
    /**
     * Items the user entered in normal browsing, in order; updatePath builds the path label from
     * it and goBack derives the parent folder from it.
     */
    private val spaceFileMaterialInfoStack = Stack<SpaceFileMaterialInfo>()
    /**
     * Last requested type and code in normal browsing, reused by pull-to-refresh to reload the
     * same folder.
     */
    private var fileType = -1
    private var fileCode = ""

    /**
     * Search counterparts of the four fields above, reset by clearSearchStacks whenever the
     * keyword changes or search is cleared.
     */
    private val searchCacheDataStack = Stack<ArrayList<SpaceFileMaterialInfo>>()
    private val searchSpaceFileMaterialInfoStack = Stack<SpaceFileMaterialInfo>()
    private var searchFileType = -1
    private var searchFileCode = ""
    /**
     * Last list reported as a first page; restoreList shows it when search is cleared while normal
     * browsing is still at its first level.
     */
    private var rootList = ArrayList<SpaceFileMaterialInfo>()

    private var searchKeyword = ""
    /**
     * Single switch between normal and search state used by nearly every method below.
     */
    private val isSearchEmpty
        get() = searchKeyword.isEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_space_file_material, container, false)
        initAdapter(rootView)
        initRefresh(rootView)
        initLayoutManager(rootView)
        initBack(rootView)
        initSearch(rootView)
        // Registration here pairs with the unregister in onDestroyView so the subscriber methods
        // only run while the view exists.
        EventBus.getDefault().register(this)
        return rootView
    }

    override fun initPresenter(): SpaceFileMaterialPresenter {
        return SpaceFileMaterialPresenter(this)
    }

    /**
     * Starts at code "0" with type 1, the same root that goBack falls back to when the info stack
     * empties.
     */
    override fun initData() {
        showLoading()
        loadData("0", 1)
    }

    /**
     * Records the request in the active state before calling the presenter, so a later refresh
     * repeats it; a null code is stored and sent as "".
     */
    private fun loadData(code: String?, type: Int) {
        if (isSearchEmpty) {
            fileCode = code ?: ""
            fileType = type
        } else {
            searchFileCode = code ?: ""
            searchFileType = type
        }
        presenter.loadDataByCode(code ?: "", type)
    }

    private fun initAdapter(view: View) {
        spaceFileMaterialAdapter = SpaceFileMaterialAdapter(presenter)
        // Screen sharing blocks navigation: while it is on, a hint is shown and the click is
        // ignored.
        spaceFileMaterialAdapter.onItemClickListener = setOnItemClickListener@{ i, info ->
            ((activity as? XhMeetingActivity))?.presenter?.getMediaCaptureService()?.let {
                //如果是开启桌面共享的状态，取消共享后再显示
                if (it.screenShareStatus) {
                    val string = getString(R.string.string_meeting_close_desktop_hint)
                    showToastMsg(string)
                    return@setOnItemClickListener
                }
            }

            // For i == 2 the item is rewritten as the public space root (parent "0", fixed title)
            // and code "0" is loaded with the item's own local type.
            if (i == 2) {
                info?.apply {
                    parCode = "0"
                    title = resources.getString(R.string.meeting_public_space)
                    val targetStack = if (isSearchEmpty) spaceFileMaterialInfoStack else searchSpaceFileMaterialInfoStack
                    // The contains check keeps the same item from being pushed twice, for example
                    // on a second tap before its folder has loaded.
                    if (!targetStack.contains(info)) {
                        targetStack.push(info)
                        loadData("0", info.fileLocalType)
                    }
                }
            } else {
                val targetStack = if (isSearchEmpty) spaceFileMaterialInfoStack else searchSpaceFileMaterialInfoStack
                if (info != null && !targetStack.contains(info)) {
                    targetStack.push(info)
                    // A folder loads its own code; a file loads its parent's code, so entering a
                    // file shows the folder that holds it.
                    if (info.isFolder) {
                        loadData(info.fileCode, info.fileLocalType)
                    } else {
                        loadData(info.parCode, info.fileLocalType)
                    }
                }
            }
        }

        // addShare false means the file is not yet shared, so the switch shares it; otherwise it
        // unshares.
        spaceFileMaterialAdapter.shareSwitchListener = setShareSwitchListener@{ data, i ->
            if (!data.addShare) {
                // Immediate display is refused while screen sharing is on, and notifyItemChanged
                // redraws the row so the switch returns to its old state.
                if (isShowImmediately()) {
                    ((activity as? XhMeetingActivity))?.presenter?.getMediaCaptureService()?.let {
                        //如果是开启桌面共享的状态，取消共享后再显示
                        if (it.screenShareStatus) {
                            val string = getString(R.string.string_meeting_close_desktop_hint)
                            showToastMsg(string)
                            spaceFileMaterialAdapter.notifyItemChanged(i)
                            return@setShareSwitchListener
                        }
                    }
                    presenter.shareMaterialToPresenter(data, i)
                }else{
                    presenter.shareMyFile(data, i)
                }
            } else {
                presenter.unShareMyFile(data, i)
            }
        }

        view.findViewById<RecyclerView>(R.id.rvShareSpaceFileMaterial).adapter = spaceFileMaterialAdapter
    }

    private fun initLayoutManager(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvShareSpaceFileMaterial)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    private fun initRefresh(view: View) {
        // Load-more is off, so each folder arrives as one list; refresh either reloads the current
        // folder or reruns the current search.
        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            if (isSearchEmpty) {
                loadData(fileCode, fileType)
            } else {
                presenter.searchMyFile(searchKeyword)
            }
        }
    }

    private fun initBack(view: View) {
        view.findViewById<TextView>(R.id.tvBack).setOnClickListener {
            goBack(isSearchEmpty)
        }
    }

    private fun initSearch(view: View) {
        val etSearch = view.findViewById<EditText>(R.id.etSearch)
        etSearch.imeOptions = EditorInfo.IME_ACTION_SEARCH
        view.findViewById<ImageView>(R.id.ivResetSearch).clickWithTrigger {
            view.findViewById<EditText>(R.id.etSearch).setText("")
            it.visibility = View.GONE
        }
        view.findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit reruns the search from scratch, clearing any folders opened inside
                // earlier results; emptying the field cancels the search and brings back the
                // normal list.
                this@SpaceFileMaterialFragment.searchKeyword = (etSearch.text.toString())
                val ivResetSearch = view.findViewById<ImageView>(R.id.ivResetSearch)
                ivResetSearch.visibility = if (isSearchEmpty) View.GONE else View.VISIBLE
                if (this@SpaceFileMaterialFragment.searchKeyword.isNotEmpty()) {
                    clearSearchStacks()
                    presenter.searchMyFile(this@SpaceFileMaterialFragment.searchKeyword)
                } else {
                    presenter.cancelSearch()
                    requireView().findViewById<RecyclerView>(R.id.rvShareSpaceFileMaterial).visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.clEmptySearch).visibility = View.GONE
                    restoreList()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
    }

    /**
     * tvBack is visible only while the chosen info stack is non-empty (see updatePath), so the two
     * pops below expect entries on both stacks.
     */
    private fun goBack(isNormal: Boolean) {
        val targetDataStack = if (isNormal) cacheDataStack else searchCacheDataStack
        val infoStack = if (isNormal) spaceFileMaterialInfoStack else searchSpaceFileMaterialInfoStack
        val isGoBackToRoot = targetDataStack.size == 1
        //这里首先弹出第一栈中的数据，因为刷新时保证了弹出一个数据才压入其他数据
        targetDataStack.pop()
        //根节点不做任何操作
        if (targetDataStack.size > 0) {
            //显示列表 隐藏其他样式
            requireView().findViewById<ConstraintLayout>(R.id.clEmptyContent).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.clEmptySearch).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvShareSpaceFileMaterial).visibility = View.VISIBLE
            spaceFileMaterialAdapter.setList(targetDataStack.peek(), isGoBackToRoot)
        }

        // After popping, the new top is the folder now shown; if none remains, a synthetic root
        // folder with code "0" and viewType 1 stands in for it.
        infoStack.pop()
        val tempInfo = if (infoStack.isNotEmpty()) {
            infoStack.peek()
        } else {
            SpaceFileMaterialInfo().apply {
                this.isFolder = true
                this.viewType = 1
                this.fileCode = "0"
            }
        }
        //刷新实时记录
        val tempFileCode = if (tempInfo.isFolder) tempInfo.fileCode ?: "" else tempInfo.parCode ?: ""

        // Only viewType 2 keeps type 2; every other value maps to 1, so the root fallback gives
        // type 1 and code "0", exactly as initData loads.
        val tempFileType = when (tempInfo.viewType) {
            2 -> 2
            else -> 1
        }
        if (isNormal) {
            fileCode = tempFileCode
            fileType = tempFileType
        } else {
            searchFileCode = tempFileCode
            searchFileType = tempFileType
        }
        updatePath(isNormal)
        spaceFileMaterialAdapter.notifyDataSetChanged()
    }

    /**
     * Shows rootList when normal browsing has one level and the top of the normal data stack
     * otherwise, then drops all search state.
     */
    private fun restoreList() {
        updatePath(true)
        if (cacheDataStack.size == 1) {
            spaceFileMaterialAdapter.setList(rootList, false)
            spaceFileMaterialAdapter.notifyDataSetChanged()
        } else {
            spaceFileMaterialAdapter.setList(cacheDataStack.peek(), false)
            spaceFileMaterialAdapter.notifyDataSetChanged()
        }
        clearSearchStacks()
    }

    private fun clearSearchStacks() {
        searchSpaceFileMaterialInfoStack.clear()
        searchCacheDataStack.clear()
        searchFileType = -1
        searchFileCode = ""
    }

    override fun notifyItemChanged(position: Int) {
        spaceFileMaterialAdapter.notifyItemChanged(position)
    }

    /**
     * Example: normal stack [A, B] gives "/A/B"; keyword "doc" with search stack [C] gives
     * "doc/C"; an empty normal stack gives "/".
     */
    private fun updatePath(isNormal: Boolean) {
        @SuppressLint("StringFormatInvalid")
        var path = if (isNormal) "/" else searchKeyword + "/"
        val targetStack = if (isNormal) spaceFileMaterialInfoStack else searchSpaceFileMaterialInfoStack
        targetStack.forEachIndexed { index, info ->
            path += info.title
            if (index != targetStack.size - 1) {
                path += "/"
            }
        }
        requireView().findViewById<TextView>(R.id.tvPathName).text = String.format(getString(R.string.meeting_current_folder), path)
        // The back button appears only when there is an entered level to leave.
        if (targetStack.size != 0) {
            requireView().findViewById<TextView>(R.id.tvBack).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvBack).visibility = View.GONE
        }

    }

    /**
     * During pull-to-refresh the top list is replaced rather than pushed, so the stack depth still
     * equals the number of levels entered.
     */
    override fun showData(list: ArrayList<SpaceFileMaterialInfo>, pub: Int, isFirstPage: Boolean) {
        if (rootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
            if (isSearchEmpty) {
                cacheDataStack.pop()
                cacheDataStack.push(list)
            } else {
                searchCacheDataStack.pop()
                searchCacheDataStack.push(list)
            }
        } else {
            if (isSearchEmpty) {
                // Otherwise the list is pushed unless an equal list is already in the stack.
                if (!cacheDataStack.contains(list)) {
                    cacheDataStack.push(list)
                }
            } else {
                if (!searchCacheDataStack.contains(list)) {
                    searchCacheDataStack.push(list)
                }
            }
        }

        // An empty first page still shows the list view; only an empty deeper folder shows the
        // empty-content panel.
        if (list.isEmpty() && !isFirstPage) {
            requireView().findViewById<ConstraintLayout>(R.id.clEmptyContent).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvShareSpaceFileMaterial).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clEmptyContent).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvShareSpaceFileMaterial).visibility = View.VISIBLE
        }

        updatePath(isSearchEmpty)

        // Each first page replaces rootList, the list restoreList falls back to.
        if (isFirstPage) {

            rootList = list
        }
        spaceFileMaterialAdapter.setList(list, isFirstPage)
        spaceFileMaterialAdapter.notifyDataSetChanged()
        // Ends the refresh animation and the initial loading view for both the refresh and the
        // navigation paths.
        rootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        hideLoading()
    }

    /**
     * A refresh of search results starts navigation inside them over, with the new results as the
     * only level and no entered items.
     */
    override fun showSearchFileData(list: ArrayList<SpaceFileMaterialInfo>) {
        if (rootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
            searchCacheDataStack.clear()
            searchSpaceFileMaterialInfoStack.clear()
            searchCacheDataStack.push(list)

        } else {
            if (!searchCacheDataStack.contains(list)) {
                searchCacheDataStack.push(list)
            }
        }
        // Empty results show the empty-search panel and leave the adapter's previous list
        // untouched, only hidden.
        if (list.isEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.clEmptySearch).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvShareSpaceFileMaterial).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clEmptySearch).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvShareSpaceFileMaterial).visibility = View.VISIBLE
            spaceFileMaterialAdapter.setList(list, false)
            spaceFileMaterialAdapter.notifyDataSetChanged()
        }
        updatePath(isSearchEmpty)
        rootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        hideLoading()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        @JvmStatic
        fun newInstance() = SpaceFileMaterialFragment()
    }


    /**
     * The safe calls on view make this do nothing if the fragment's view does not exist yet.
     */
    private fun showLoading() {
        view?.findViewById<ConstraintLayout>(R.id.clLoading)?.visibility = View.VISIBLE
        val ivLoading = view?.findViewById<ImageView>(R.id.ivLoading)
        ivLoading?.setImageResource(R.drawable.common_header_loading_animation)
        view?.findViewById<RecyclerView>(R.id.rvShareSpaceFileMaterial)?.visibility = View.GONE
        (ivLoading?.drawable as? AnimationDrawable)?.start()
    }

    /**
     * Acts only while the loading panel is visible, so calls after the first load do not change
     * the list's visibility.
     */
    private fun hideLoading() {
        view?.findViewById<ConstraintLayout>(R.id.clLoading)?.run {
            if (this.visibility == View.VISIBLE){
                this.visibility = View.GONE
                this@SpaceFileMaterialFragment.view?.findViewById<RecyclerView>(R.id.rvShareSpaceFileMaterial)?.visibility = View.VISIBLE
                val ivLoading = this@SpaceFileMaterialFragment.view?.findViewById<ImageView>(R.id.ivLoading)
                ivLoading?.setImageResource(R.drawable.common_header_loading_animation)
                (ivLoading?.drawable as? AnimationDrawable)?.stop()
            }
        }
    }

    /**
     * MAIN_ORDERED delivers on the main thread in posting order; only displayed space files redraw
     * the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onDisplayContent(event: DisplayingEvent) {
        if (event.item is DisplayingSpaceFileInfo) {
            spaceFileMaterialAdapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onQuitMaterialEvent(event: QuitFileShareMaterialEvent) {
        // Lets the adapter update its marked shown item when file sharing is quit.
        spaceFileMaterialAdapter.notifyMarkShowViewDataChange()
    }
}
