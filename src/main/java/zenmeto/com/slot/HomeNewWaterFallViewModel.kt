/*
 * Shows one home-page waterfall card from a PanelPojo. transform copies the title, two text lines,
 * the route and a full icon link into the model's fields, and the ViewHolder binds them to views
 * it looks up once at construction. Tapping the card hands the route to RouteProxy. The fields
 * stay null until transform runs, and transform turns every missing pojo value into an empty
 * string.
 */
package zenmeto.com.slot

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.getFullLink

import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.RouteProxy

class HomeNewWaterFallViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, HomeNewWaterFallViewModel, HomeNewWaterFallViewModel.ViewHolder>(pojo) {
    var icon: String? = null
    var title: String? = null
    var content: String? = null
    var description: String? = null
    var route: String? = null
    override fun transform() {
        // When the user service lookup fails, chameleonApi is empty and the icon link is built
        // from image1 with that.
        val userRouteService = ARouter.getInstance().build("/service/user").navigation() as? UserRouteService
        val chameleonApi = userRouteService?.getChameleonApi() ?: ""
        icon = (pojo.image1 ?: "").getFullLink(chameleonApi)
        title = pojo.title ?: ""
        // text1 feeds the content line and text2 the description line.
        content = pojo.text1 ?: ""
        description = pojo.text2 ?: ""
        route = pojo.route ?: ""


    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_home_water_fall_new_id
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_home_new_water_fall
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    inner class ViewHolder internal constructor(val view: View) : FastAdapter.ViewHolder<HomeNewWaterFallViewModel>(view) {
        private val context = view.context

        /**
         * Views are found once per holder and reused on every rebind.
         */
        private val iconView = itemView.findViewById<ImageView>(R.id.ivIcon)
        private val titleView = itemView.findViewById<TextView>(R.id.tvTitle)
        private val contentView = itemView.findViewById<TextView>(R.id.tvContent)
        private val descriptionView = itemView.findViewById<TextView>(R.id.tvDescription)

        override fun bindView(item: HomeNewWaterFallViewModel, payloads: List<Any>) {
            titleView.text = item.title
            contentView.text = item.content
            descriptionView.text = item.description
            val options = RequestOptions.placeholderOf(R.drawable.shape_gray_oval).error(R.drawable.shape_gray_oval)

            // Loading into the ImageView replaces any earlier Glide request on it, so a recycled
            // card does not keep the previous icon; the gray oval shows while loading and on
            // failure.
            Glide.with(context).load(item.icon).apply(options).into(iconView)
            itemView.setOnClickListener {
                // The route is read from the bound item at click time, and a null route is sent as
                // an empty string.
                RouteProxy.navigate(item.route ?: "", context)
            }

        }


        override fun unbindView(item: HomeNewWaterFallViewModel) {

        }
    }

    companion object {
        const val TAG = "HomeNewWaterFallViewModel"
    }
}
