/*
 * Shows a chameleon page whose presenter gets a PanelPojo and a title from the fragment's
 * arguments bundle instead of loading them some other way. newInstance writes both values into the
 * bundle, and the lazy properties read them back the first time initPresenter runs.
 * setupRecyclerView adds vertical spacing around the list items, and initToolBar passes the
 * back-button flag to the toolbar after the base setup.
 */
package zenmeto.cn.xiaohui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbar
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbarViewModel
import zenmeto.cn.xiaohui.presenter.ChameleonGeneralProtocol
import zenmeto.cn.xiaohui.presenter.ChameleonHomeWithDataPresenter
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.DensityUtils

class ChameleonWithSpecificDataFragment :ChameleonFragment(){

    /**
     * Always true here; its only use is being handed to the toolbar in initToolBar.
     */
    val isEnableToolBarBack =true

    private val titleLazy = lazy {
        // An empty string is used when there are no arguments or the key is missing.
        arguments?.getString(KEY_TITLE) ?:""
    }
    private val dataLazy = lazy {
        // A missing value or one that is not a PanelPojo falls back to PanelPojo(""), so the
        // presenter never receives null.
        arguments?.getSerializable(KEY_DATA) as? PanelPojo ?:PanelPojo("")
    }

    fun getData():PanelPojo = dataLazy.value

    fun getTitle():String = titleLazy.value

    override fun initPresenter(): ChameleonGeneralProtocol.Presenter {
        return ChameleonHomeWithDataPresenter(getData(), getTitle(), this)
    }

    override fun setupRecyclerView(contentView: View) {
        super.setupRecyclerView(contentView)
        contentView.findViewById<RecyclerView>(R.id.rvList).addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // This can be RecyclerView.NO_POSITION (-1) for a view that is being removed, and
                // such a view gets only the bottom offset.
                val pos = parent.getChildAdapterPosition(view)
                // Worked out again for every item on every layout pass.
                val itemOffset =  DensityUtils.dp2px(activity,8f)
                outRect.bottom =itemOffset
                // Only the first item also gets a top offset, so the gap between neighbours is a
                // single 8dp bottom offset, not two.
                if (pos == 0){
                    outRect.top = itemOffset
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initToolBar(isFixedOnTop: Boolean, viewModel: ChameleonToolbarViewModel) {
        super.initToolBar(isFixedOnTop, viewModel)
        // requireView throws if no view exists yet, and the base toolbar setup must run before the
        // toolbar is updated.
        requireView().findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).updateWithViewModel(viewModel, isEnableToolBarBack)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



    companion object{
        const val TAG: String = "ChameleonWithSpecificDataFragment"
        private const val KEY_TITLE = "KEY_SPECIFIC_TITLE"
        private const val KEY_DATA = "KEY_SPECIFIC_DATA"
        @JvmStatic
        fun newInstance(title:String,data: PanelPojo): ChameleonWithSpecificDataFragment {
            // The title and data go into arguments so the fragment can read them back through the
            // lazy properties above.
            val bundle = Bundle().apply {
                putString(KEY_TITLE,title)
                putSerializable(KEY_DATA,data)
            }
            return ChameleonWithSpecificDataFragment().apply {
                arguments = bundle
            }
        }
    }

}
