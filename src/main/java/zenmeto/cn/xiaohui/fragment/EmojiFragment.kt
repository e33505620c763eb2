/*
 * Shows emoji in an eight-column grid and hands loading to an EmojiPresenter. initView binds a
 * FastAdapter over the lazily built item adapter, initData asks the presenter for emoji, and the
 * presenter reports back through onLoadingEmojiSuccess or onLoadingEmojiFailed. The click listener
 * given to newInstance is kept in a field and handed out through getOnEmojiClickListener.
 */
package zenmeto.cn.xiaohui.fragment

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.adapter.EmojiItemViewModel
import zenmeto.cn.xiaohui.presenter.EmojiPresenter
import zenmeto.cn.xiaohui.presenter.EmojiProtocol
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.FastAdapterItemChildClickListener

class EmojiFragment : BaseXiaoHuiMvpFragment<EmojiProtocol.Presenter>(), EmojiProtocol.View {

    private lateinit var adapter: FastAdapter<EmojiItemViewModel>
    /**
     * Set only by newInstance; a fragment built any other way returns null from
     * getOnEmojiClickListener.
     */
    private var onEmojiItemClickListener: FastAdapterItemChildClickListener? = null

    companion object {
        const val TAG = "EmojiFragment"
        @JvmStatic
        fun newInstance(onEmojiItemClickListener: FastAdapterItemChildClickListener): EmojiFragment {
            val fragment = EmojiFragment()
            fragment.onEmojiItemClickListener = onEmojiItemClickListener
            return fragment
        }
    }

    override fun initPresenter(): EmojiProtocol.Presenter {
        return EmojiPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_emojo
    }

    override fun initView(rootView: View) {

        val rvList=rootView.findViewById<RecyclerView>(R.id.rvList)
        // Eight items per row, so 20 emoji fill two full rows and four cells of a third.
        rvList.layoutManager = GridLayoutManager(context, 8)
        adapter = FastAdapter.with(itemAdapter)
        rvList.adapter=adapter
    }

    override fun initData() {
        presenter.loadEmoji()
    }

    override fun reloadDataFromResume() {
    }

    override fun onLoadingEmojiSuccess(result: List<EmojiItemViewModel>) {
        // Clearing first makes each success replace the grid rather than append to it.
        itemAdapter.clear()
        itemAdapter.add(result)
    }

    override fun getOnEmojiClickListener(): FastAdapterItemChildClickListener? {
        return onEmojiItemClickListener
    }

    /**
     * Failure is only logged at verbose level; the grid keeps whatever it showed before.
     */
    override fun onLoadingEmojiFailed(errMsg: String) {
        LogUtils.v(TAG, errMsg)
    }

    private val itemAdapter: ItemAdapter<EmojiItemViewModel> by lazy { ItemAdapter<EmojiItemViewModel>() }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
