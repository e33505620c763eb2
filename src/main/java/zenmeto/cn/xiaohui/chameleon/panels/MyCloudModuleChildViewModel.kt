/*
 * Describes one entry in a cloud module grid: its title, an icon given as a URL or a drawable
 * resource, and an optional click listener. The wrapper receives a placeholder PanelPojo built
 * from an empty string, so the entry's data lives in the constructor fields. On bind, the holder
 * sets the title, hides the badge and picks an icon source. Clicks are forwarded to the listener
 * together with the item and its adapter position.
 */
package zenmeto.cn.xiaohui.chameleon.panels

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.NoDoubleClickListener

import zenmeto.cn.xiaohui.R
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.MultiAdapterModelWrapper

/**
 * A drawable value of -1 means no resource icon. A null fastAdapterListener makes clicks do
 * nothing.
 */
class MyCloudModuleChildViewModel(
    var appId: Long,
    var title: String,
    var route: String,
    var icon: String = "",
    var drawable: Int = -1,
    private var fastAdapterListener: FastAdapterItemChildClickListener? = null) : MultiAdapterModelWrapper<PanelPojo, MyCloudModuleChildViewModel, MyCloudModuleChildViewModel.ViewHolder>(PanelPojo("")){

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_cloud_entrance_child
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_grid_slide_child_id
    }

    override fun transform() {
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<MyCloudModuleChildViewModel>(view) {

        /**
         * The context is captured once when the holder is created and reused for every Glide call
         * on this holder.
         */
        private val context = view.context
        private val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
        private val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        private val ivBadge = view.findViewById<ImageView>(R.id.ivBadge)

        override fun bindView(item: MyCloudModuleChildViewModel, payloads: MutableList<Any>) {
            tvTitle.text = item.title
            // The badge is hidden on every bind, whatever the item.
            ivBadge.visibility = View.GONE
            val requestOptions = RequestOptions
                .placeholderOf(R.drawable.shape_gray_oval).error(R.drawable.shape_gray_oval)
            // A URL icon takes priority. For example, icon "" with drawable -1 falls through to
            // the final branch, which clears the image.
            if (item.icon.isNotBlank()) {
                Glide.with(context).load(item.icon).apply(requestOptions).into(ivIcon)
            } else if (item.drawable != -1) {
                Glide.with(context).load(item.drawable).apply(requestOptions).into(ivIcon)
            } else {
                // Cancels any load left from a previously bound item, so a recycled holder does
                // not later show a stale icon.
                Glide.with(context).clear(ivIcon)
                ivIcon.setImageDrawable(null)
            }
            itemView.setOnClickListener(object : NoDoubleClickListener(){
                override fun noDoubleClick(view: View) {
                    // Passes the constant view type, the position read when the click happens, the
                    // item, and itemView twice, with null as the last argument.
                    fastAdapterListener?.onItemChildClick(getType(), position, item, itemView, itemView, null)
                }
            })
        }

        override fun unbindView(item: MyCloudModuleChildViewModel) {
        }

    }
}
