/*
 * Builds the home-panel list item that shows one to-do entry with an icon, a time and a text.
 * transform() copies panel data into display fields and resolves the icon link against a base
 * fetched from the user route service. The FastAdapter view holder reads those fields in bindView.
 * Icons that SvgaLoader recognises are loaded as SVG picture drawables. Other icons go through a
 * custom target that falls back to a default icon from the same service. Taps are forwarded to the
 * optional child-click listener, with the item type and sometimes a Bundle.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.getFullLink
import com.opensource.svgaplayer.SVGAImageView
import java.text.SimpleDateFormat
import java.util.Date
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.model.TodoAffairsItemPojo
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

class HomeTodoAffairsViewModel(pojo: PanelPojo, val fastAdapterListener: FastAdapterItemChildClickListener?) : MultiAdapterModelWrapper<PanelPojo,HomeTodoAffairsViewModel,HomeTodoAffairsViewModel.ViewHolder>(pojo){
    companion object {
        const val TAG = "HomeTodoAffairsViewModel"
    }
    var title:String? = null
    var icon:String? = null
    var loops:Int = 0
    /**
     * Only index 0 is read by bindView, and transform() does not fill this list.
     */
    val todoList = mutableListOf<TodoAffairsItemPojo>()
    override fun transform() {
        // A null or empty panel title is replaced by a fixed bracketed default title.
        this.title = if(pojo.title.isNullOrEmpty())"[待办事项]" else pojo.title
        // If the route lookup fails or returns another type, the safe cast yields null, and an
        // empty base is passed to getFullLink.
        val service = ARouter.getInstance()
            .build("/service/user").navigation() as? UserRouteService
        val chameleonApi = service?.getChameleonApi() ?: ""
        this.icon = (pojo.image1 ?: "").getFullLink(chameleonApi)
        // A missing loop count becomes 0.
        this.loops = pojo.imageLoop1 ?: 0
    }
    /**
     * This id marks the item kind in the adapter and is also the first argument of every click
     * callback below.
     */
    override fun getType(): Int = R.id.fastadapter_panel_home_todo_affairs_id

    override fun getViewHolder(v: View)= ViewHolder(v)

    override fun getLayoutRes():Int = R.layout.item_panel_home_todo_affairs
    inner class ViewHolder(val view:View) : FastAdapter.ViewHolder<HomeTodoAffairsViewModel>(view){
        private val context: Context = view.context

        @SuppressLint("SimpleDateFormat")
        private val  dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        private val titleView = itemView.findViewById<TextView>(R.id.tvTitle)
        private val iconView = itemView.findViewById<ImageView>(R.id.ivIcon)
        private val timeView = itemView.findViewById<TextView>(R.id.tvTime)
        private val contentView = itemView.findViewById<TextView>(R.id.tvContent)
        private val companyNameView = itemView.findViewById<TextView>(R.id.tvCompanyName)

        private val rootView = itemView.findViewById<View>(R.id.rootView)
        private val iconDummyView = itemView.findViewById<View>(R.id.vIconDummy)
        /**
         * This holds the last non-SVG request so the next bind on a recycled holder can cancel it
         * before it delivers a stale image.
         */
        private var iconTarget: SimpleTarget<Drawable?>? = null
        val ivIcon get() = iconView
        override fun bindView(item: HomeTodoAffairsViewModel, payloads: MutableList<Any>) {
            titleView.setText(item.title)
            // Both the stored target and the view are cleared, so a pending request from either
            // branch cannot overwrite the new icon.
            Glide.with(context).clear(iconTarget)
            iconTarget = null
            Glide.with(context).clear(iconView)
            //显示svga底图
            if (SvgaLoader.isSvga(item.icon ?: "") && iconView is SVGAImageView) {
                (iconView as SVGAImageView).scaleType = ImageView.ScaleType.FIT_XY
                // The image is decoded as a PictureDrawable, the SvgSoftwareLayerSetter listener
                // is attached, and the disk cache is skipped.
                Glide.with(context)
                    .`as`(PictureDrawable::class.java)
                    //杜绝从磁盘加载图片
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(SvgSoftwareLayerSetter())
                    .load(item.icon)
                    .into(iconView)
            } else {
                // The default icon is looked up on every bind and captured by the failure callback
                // below.
                val service = ARouter.getInstance()
                    .build("/service/user").navigation() as? UserRouteService
                val defaultIcon =
                    service?.getHomeTodoDefaultIcon() ?: ""
                val options = RequestOptions.placeholderOf(R.drawable.shape_gray_oval) // 占位图
                    .error(R.drawable.shape_gray_oval) // 加载错误时显示的图像
                iconTarget = Glide.with(context)
                    .load(item.icon)
                    .apply(options)
                    .into(object : SimpleTarget<Drawable?>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable?>?,
                        ) {
                            ivIcon.setImageDrawable(resource)
                        }
                        // When Glide clears this target, for example on the next bind, the
                        // placeholder is put back.
                        override fun onLoadCleared(placeholder: Drawable?) {
                            ivIcon.setImageDrawable(placeholder)
                        }
                        // The fallback request goes straight into the view rather than through
                        // iconTarget, so it is cancelled by clearing the view on rebind.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            //图像加载失败，设置默认图片
                            Glide.with(context)
                                .load(defaultIcon)
                                .into(ivIcon)
                        }
                    })
            }
            // This tap reports the real adapter position, unlike the two taps below, which pass
            // -1.
            iconDummyView.setOnClickListener {
                fastAdapterListener?.onItemChildClick(item.getType(),adapterPosition,item,it,itemView,null)
            }
            //第0条记录
            val todo = item.todoList.getOrNull(0)
            todo?.run {
                // An alarm of 0 means no time, shown as an empty string.
                if(alarm == 0L) timeView.text = ""
                else timeView.text = dateFormat.format(Date(alarm))
                contentView.text = content ?: ""
                itemView.setOnClickListener {
                    fastAdapterListener?.run {
                        onItemChildClick(item.getType(),-1,item,rootView,itemView,Bundle().apply { putSerializable("todo",todo) })
                    }
                }
                companyNameView.setText(chatserverName ?: "")
                companyNameView.setOnClickListener {
                    fastAdapterListener?.run {
                        // The chat server id is widened to Long and sent under the key
                        // "chatServerId".
                        onItemChildClick(item.getType(),-1,item,companyNameView,itemView,Bundle().apply { putLong("chatServerId",chatserverId.toLong()) })
                    }
                }
            }
            companyNameView.visibility = View.GONE
        }
        override fun unbindView(item: HomeTodoAffairsViewModel) {
        }

    }
}
