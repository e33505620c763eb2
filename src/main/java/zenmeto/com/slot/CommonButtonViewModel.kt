/*
 * Binds a single button row whose label and click route come from the pojo's title and route, read
 * in transform. The view holder sets the text and a click listener that navigates through
 * RouteProxy.
 */
package zenmeto.com.slot

import android.content.Context
import android.view.View
import android.widget.TextView
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.RouteProxy

class CommonButtonViewModel(pojo: PanelPojo, val fastAdapterListener: FastAdapterItemChildClickListener?) :
    MultiAdapterModelWrapper<PanelPojo, CommonButtonViewModel, CommonButtonViewModel.ViewHolder>(pojo) {

    /**
     * Null until transform runs, and transform maps a missing pojo value to an empty string.
     */
    var title :String? = null
    var route :String? = null
    override fun getType(): Int = R.id.fastadapter_panel_common_button_id

    override fun getLayoutRes(): Int = R.layout.item_panel_common_button

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    override fun transform() {
        title = pojo.title ?: ""
        route = pojo.route ?: ""
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<CommonButtonViewModel>(view) {
        private var context: Context = view.context
        private val button = itemView.findViewById<TextView>(R.id.btnLogout)
        override fun bindView(item: CommonButtonViewModel, payloads: List<Any>) {
            // Falls back to empty text, and below to an empty route, if transform has not set the
            // fields.
            button.text = item.title ?: ""
            button.setOnClickListener {
                RouteProxy.navigate(item.route?:"", context)
            }
        }

        override fun unbindView(item: CommonButtonViewModel) {
        }
    }
}
