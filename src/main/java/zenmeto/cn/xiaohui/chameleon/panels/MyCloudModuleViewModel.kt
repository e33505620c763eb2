/*
 * Shows two grids of child items, "my apps" and "recent apps", each backed by its own ItemAdapter
 * wrapped in a FastAdapter that the ViewHolder attaches to a RecyclerView. A bind with no payloads
 * refills both adapters from the model's lists, installs four-column grids and sets the subtitle
 * click to navigate to the HOME_URL route. A bind with a Pair payload replaces both lists and
 * refills the adapters while keeping the attached grids. Both paths then recompute which views are
 * visible from the two lists.
 */
package zenmeto.cn.xiaohui.chameleon.panels

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import zenmeto.cn.xiaohui.R
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.MultiAdapterModelWrapper
import zenmeto.com.xhbizlib.route.RouteProxy

class MyCloudModuleViewModel(pojo:PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, MyCloudModuleViewModel, MyCloudModuleViewModel.ViewHolder>(
        pojo
    ) {
    /**
     * Holds the items for the first grid; each bind copies it into myAppsChildrenAdapter, and a
     * payload replaces its contents in place.
     */
    var myApps = mutableListOf<MyCloudModuleChildViewModel>()
    var recentApps = mutableListOf<MyCloudModuleChildViewModel>()
    var myAppsChildrenAdapter: ItemAdapter<MyCloudModuleChildViewModel> =
        ItemAdapter<MyCloudModuleChildViewModel>()
    private var recentAppsChildrenAdapter: ItemAdapter<MyCloudModuleChildViewModel> =
        ItemAdapter<MyCloudModuleChildViewModel>()
    /**
     * Wraps myAppsChildrenAdapter, so items cleared from or added to that ItemAdapter show up in
     * whichever RecyclerView this FastAdapter is set on.
     */
    var myAppsFastAdapter: FastAdapter<MyCloudModuleChildViewModel>? = FastAdapter.with(myAppsChildrenAdapter);
    private var recentAppsFastAdapter: FastAdapter<MyCloudModuleChildViewModel> = FastAdapter.with(recentAppsChildrenAdapter)

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_my_cloud_module
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_my_cloud_module_id
    }

    override fun transform() {

    }

    /**
     * Reads the model through the bound item, which is why the outer class's private adapters are
     * reachable here.
     */
    inner class ViewHolder(val view: View):FastAdapter.ViewHolder<MyCloudModuleViewModel>(view){
        private val context: Context = view.context

        private val emptyView: ConstraintLayout = view.findViewById(com.yunbiaoju.online.R.id.clEmpty)

        private val container: LinearLayout = view.findViewById(R.id.llContainer)

        private val recentAppsTitle: TextView = view.findViewById(R.id.tvRecentApps)

        private val myAppsList: RecyclerView = view.findViewById<RecyclerView>(com.yunbiaoju.online.R.id.rvList)

        private val recentAppsList: RecyclerView = view.findViewById(R.id.rvRecentList)

        private val subTitle: TextView = view.findViewById(com.yunbiaoju.online.R.id.tvSubTitle)

        override fun bindView(item: MyCloudModuleViewModel, payloads: MutableList<Any>) {
            // 初始状态
            if (payloads.isEmpty()) {
                // Clearing first keeps a rebind of a recycled holder from appending the same items
                // a second time.
                item.myAppsChildrenAdapter.clear()
                item.myAppsChildrenAdapter.add(item.myApps)
                // Four columns per row; a new layout manager is created on each full bind.
                myAppsList.layoutManager = GridLayoutManager(context, 4)
                myAppsList.adapter = item.myAppsFastAdapter

                item.recentAppsChildrenAdapter.clear()
                item.recentAppsChildrenAdapter.add(item.recentApps)
                recentAppsList.layoutManager = GridLayoutManager(context, 4)
                recentAppsList.adapter = item.recentAppsFastAdapter

                // Set again on each full bind, replacing the earlier listener.
                subTitle.setOnClickListener(object :NoDoubleClickListener(){
                    override fun noDoubleClick(view: View) {
                   RouteProxy.navigate(RouteProxy.convertH5LinkToRoute(HOME_URL))
                    }
                })

                updateEmptyState(item)
            }else{
                // Only the first payload is read; if it is not a Pair, nothing changes on screen.
                val payload = payloads.getOrNull(0) as? Pair<*,*>
                payload?.run {
                    // The Pair's first element is taken as the new my-apps list and its second as
                    // the new recent-apps list.
                    val myAppsNew = first as MutableList<MyCloudModuleChildViewModel>
                    item.myApps.clear()
                    // Copying into the model's own list means a later full bind shows this data
                    // too.
                    item.myApps.addAll(myAppsNew)
                    item.myAppsChildrenAdapter.clear()
                    item.myAppsChildrenAdapter.add(item.myApps)

                    val recentAppNew = second as MutableList<MyCloudModuleChildViewModel>
                    item.recentApps.clear()
                    item.recentApps.addAll(recentAppNew)
                    item.recentAppsChildrenAdapter.clear()
                    item.recentAppsChildrenAdapter.add(item.recentApps)

                    updateEmptyState(item)
                }

            }

        }

        /**
         * Example: my apps empty and two recent apps gives the container and title visible with
         * the empty view hidden; both lists empty hides the container and shows only the empty
         * view.
         */
        private fun updateEmptyState(model: MyCloudModuleViewModel) {
            if (model.myApps.isEmpty() && model.recentApps.isEmpty()) {
                container.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
            }else{
                container.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
            }
            // Decided apart from the container, so the title is hidden whenever there are no
            // recent apps, even while my apps are shown.
            recentAppsTitle.visibility = if (model.recentApps.isEmpty()) View.GONE else View.VISIBLE
        }

        override fun unbindView(item: MyCloudModuleViewModel) {

        }

    }

    companion object{
        const val TAG = "MyCloudModuleViewModel"
        const val HOME_URL = "https://portal.example/home"
        const val RECENT_URL = "https://portal.example/recent"
    }

}
