/*
 * Shows a panel row with a title bar, a help text and icon, and a four-column grid of child
 * entries. transform copies the pojo into lateinit fields and builds one
 * CloudEntrancePanelChildViewModel per pojo child. It must run before binding, or reading those
 * fields throws UninitializedPropertyAccessException. Each bind builds a fresh ItemAdapter and
 * FastAdapter for the children, stores the adapter on the model and attaches it to the
 * RecyclerView.
 */
package zenmeto.com.slot

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.getFullLink
import io.reactivex.disposables.CompositeDisposable
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.RouteProxy

class CloudEntrancePanelViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, CloudEntrancePanelViewModel, CloudEntrancePanelViewModel.ViewHolder>(pojo) {
    companion object {
        const val TAG = "CloudEntrancePanel"
        /**
         * Bundle key that child view holders read from a payload to set their badge visibility.
         */
        const val SHOW_BADGE_KEY = "KEY_OF_SHOW_BADGE"
    }

    private lateinit var title: String
    private lateinit var helpText: String
    private lateinit var helpRoute: String
    private lateinit var helpIcon: String

    // child entries of this panel
    lateinit var children: List<CloudEntrancePanelChildViewModel>

    /**
     * Replaced on every bind, so it always refers to the adapter from the latest bind of this
     * model.
     */
    private lateinit var fastAdapter: FastAdapter<CloudEntrancePanelChildViewModel>

    override fun transform() {
        title = pojo.title ?: ""
        helpText = pojo.text1 ?: ""
        helpRoute = pojo.route ?: ""
        helpIcon = (pojo.image2 ?: "").getFullLink(
            (ARouter.getInstance().build("/service/user").navigation() as?
                    UserRouteService)?.getChameleonApi() ?: "")

        // A null children list gives an empty grid instead of failing.
        children = pojo.children?.map { pojo ->
            CloudEntrancePanelChildViewModel(pojo)
        } ?: emptyList()
    }

    override fun getType(): Int = R.id.fastadapter_panel_cloud_entrance_id

    override fun getLayoutRes(): Int = R.layout.item_panel_cloud_entrance

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<CloudEntrancePanelViewModel>(view) {
        private val context: Context = itemView.context
        private val titleView = view.findViewById<TextView>(R.id.tvTitle)
        private val helpTextView = view.findViewById<TextView>(R.id.tvHelp)
        private val helpIconView = view.findViewById<ImageView>(R.id.ivHelp)

        // lazily created subscription container
        private val compositeDisposable by lazy { CompositeDisposable() }

        override fun bindView(item: CloudEntrancePanelViewModel, payloads: List<out Any>) {
            bindContent(item)
        }

        override fun unbindView(item: CloudEntrancePanelViewModel) {
            compositeDisposable.dispose()
        }

        private fun bindContent(b: CloudEntrancePanelViewModel) {
            titleView.text = b.title
            helpTextView.text = b.helpText
            if (b.helpIcon.isNullOrBlank()) {
                // INVISIBLE rather than GONE keeps the icon's space, so the help text does not
                // shift.
                helpIconView.visibility = View.INVISIBLE
            } else {
                helpIconView.visibility = View.VISIBLE
                Glide.with(context).load(b.helpIcon).into(helpIconView)
            }

            helpTextView.setOnClickListener {
                // Navigates with the helpRoute of the model bound at this time.
                RouteProxy.navigate(b.helpRoute, context)
            }

            // hide the title bar for blank or ungrouped titles
            val title = view.findViewById<ConstraintLayout>(R.id.clTitle)
            if (b.title.isBlank() || b.title == "未分组") {
                title.visibility = View.GONE
            } else {
                title.visibility = View.VISIBLE
            }

            val rvList = view.findViewById<RecyclerView>(R.id.rvList)
            // A new adapter per bind means rebinding replaces the child list rather than appending
            // to it; with four columns, e.g. six children fill two rows of four and two.
            val itemAdapter = ItemAdapter<CloudEntrancePanelChildViewModel>()
            b.fastAdapter = FastAdapter.with(itemAdapter)
            itemAdapter.add(b.children)
            rvList.layoutManager = GridLayoutManager(context, 4)
            rvList.adapter = b.fastAdapter
        }
    }
}
