/*
 * Builds a home-panel waterfall card. transform() maps panel fields to an icon link, a content
 * text, a timestamp, a bottom-right label and a route. The icon link is resolved against a base
 * fetched from the user route service. The view holder binds these fields into its views. A tap on
 * the card hands the route to RouteProxy.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.content.Context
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
import java.text.SimpleDateFormat
import java.util.Date
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.RouteProxy

class HomeWaterFallViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo,HomeWaterFallViewModel,HomeWaterFallViewModel.ViewHolder>(pojo){
    companion object {
        const val TAG = "HomeWaterFallViewModel"
    }
    var title:String? = null
    var icon:String? = null
    var content:String? = null
    var time:Long = 0
    var bottomRightText:String? = null
    var route:String? = null
    /**
     * The panel's title becomes the card content, text2 becomes the bottom-right label, and long1
     * becomes the timestamp.
     */
    override fun transform() {
        val service = ARouter.getInstance()
            .build("/service/user").navigation() as? UserRouteService
        val chameleonApi = service?.getChameleonApi() ?: ""
        this.icon = (pojo.image1 ?: "").getFullLink(chameleonApi)
        this.content = pojo.title ?: ""
        // The timestamp is in epoch milliseconds, and 0 means no time.
        this.time = pojo.long1
        this.bottomRightText = pojo.text2 ?: ""
        this.route = pojo.route ?: ""
    }
    override fun getType(): Int = R.id.fastadapter_panel_home_water_fall_id
    override fun getViewHolder(v: View)= ViewHolder(v)

    override fun getLayoutRes():Int = R.layout.item_panel_home_water_fall

    inner class ViewHolder(val view:View) : FastAdapter.ViewHolder<HomeWaterFallViewModel>(view){
        private val context: Context = view.context
        @SuppressLint("SimpleDateFormat")
        private val  dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        private val titleView = itemView.findViewById<TextView>(R.id.tvTitle)
        private val iconView = itemView.findViewById<ImageView>(R.id.ivIcon)
        private val timeView = itemView.findViewById<TextView>(R.id.tvTime)
        private val contentView = itemView.findViewById<TextView>(R.id.tvContent)
        private val bottomRightTextView = itemView.findViewById<TextView>(R.id.tvCompanyName)
        override fun bindView(item: HomeWaterFallViewModel, payloads: MutableList<Any>) {
            titleView.text = item.title
            contentView.text = item.content
            // Visibility is set in both branches because a recycled holder may still be hidden
            // from an earlier bind.
            if(item.bottomRightText.isNullOrEmpty()){
                bottomRightTextView.visibility = View.GONE
            }else{
                bottomRightTextView.text = item.bottomRightText
                bottomRightTextView.visibility = View.VISIBLE
            }
            val options = RequestOptions.placeholderOf(R.drawable.shape_gray_oval) // 占位图
                .error(R.drawable.shape_gray_oval) // 加载错误时显示的图像
            // Loading into the view replaces any earlier Glide request on it, so a recycled card
            // does not show an old icon once this load finishes.
            Glide.with(context)
                .load(item.icon)
                .apply(options)
                .into(iconView)
            // A time of 0 shows an empty string; any other value is formatted as year-month-day
            // hour:minute.
            if(item.time == 0L) timeView.text = ""
            else timeView.text = dateFormat.format(Date(item.time))
            itemView.setOnClickListener {
                // A missing route is passed on as an empty string.
                RouteProxy.navigate(item.route ?: "",context)
            }
        }
        override fun unbindView(item: HomeWaterFallViewModel) {
        }
    }

}
