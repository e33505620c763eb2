/*
 * Shows a vertical list of projection-screen materials and keeps it in step with a presenter and
 * with EventBus events. onCreateView inflates the list and subscribes the fragment, and
 * onViewCreated asks the presenter to load data. Results come back through the View callbacks
 * showData, which replaces the whole list, and notifyItemChanged, which refreshes one row. The
 * adapter is a lateinit field built in initData, so it must exist before any callback or event
 * reaches it. The subscription lasts from onCreateView until onDestroyView.
 */
package zenmeto.cn.xiaohui.videomeeting.fragment.sharematerial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.adapter.sharematerial.ProjectionScreenMaterialAdapter
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingScreenInfo
import zenmeto.cn.xiaohui.videomeeting.bean.ProjectionScreenMaterialInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.DisplayingEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitProjectScreenShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ProjectionScreenMaterialPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ProjectionScreenMaterialProtocol

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProjectionScreenMaterialFragment : BaseShareMaterialFragment<ProjectionScreenMaterialProtocol.Presenter>(), ProjectionScreenMaterialProtocol.View{
    lateinit var rootView: View
    /**
     * Built by initAdapter; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: ProjectionScreenMaterialAdapter
    companion object {
        @JvmStatic
        fun newInstance() = ProjectionScreenMaterialFragment()
    }
    override fun initPresenter(): ProjectionScreenMaterialProtocol.Presenter {
        return ProjectionScreenMaterialPresenter(this)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Paired with unregister in onDestroyView, so each view creation registers the fragment
        // exactly once.
        EventBus.getDefault().register(this)
        rootView =  inflater.inflate(R.layout.fragment_projection_screen_meterial, container, false)
        rootView.findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(this@ProjectionScreenMaterialFragment.context, LinearLayoutManager.VERTICAL, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts only once the view exists, because the results are written into the
        // RecyclerView.
        presenter.loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
    override fun initData() {
        initAdapter()
    }

    private fun initAdapter(){
        // The presenter is handed to the adapter, and the second argument is passed as null.
        adapter = ProjectionScreenMaterialAdapter(context,null,presenter)
        rootView.findViewById<RecyclerView>(R.id.recycler).apply {
            // Inside apply, a bare adapter would mean RecyclerView.adapter, so the qualified this
            // picks the fragment's field.
            adapter = this@ProjectionScreenMaterialFragment.adapter
        }
    }

    override fun showData(list: MutableList<ProjectionScreenMaterialInfo>) {
        // The whole list is replaced, not merged, so an empty list clears the rows.
        adapter.replace(list)
    }

    override fun notifyItemChanged(position: Int) {
        adapter.notifyItemChanged(position)
    }

    //当前正在显示的内容
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onDisplayContent(event: DisplayingEvent) {
        // Only DisplayingScreenInfo items cause a full refresh, and other displayed item types are
        // ignored. MAIN_ORDERED delivers the event on the main thread through a queue, even when
        // it is posted from the main thread.
        if (event.item is DisplayingScreenInfo){
            //更新列表状体
            adapter.notifyDataSetChanged()
        }
    }


    //退出共享材料
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onQuitMaterialEvent(event: QuitProjectScreenShareMaterialEvent) {
        // The adapter updates its own marked-as-showing state.
        adapter.notifyMarkShowViewDataChange()
    }
}
