/*
 * Shows one file entry in a file-module list. The constructor receives values that are already
 * formatted (icon URL, name, source, size, upload time) along with two visibility flags. The view
 * holder copies those values into the row, loads the icon with Glide, and hides the icon or size
 * views when their flags are off. Tapping the row routes to a file preview screen, passing the
 * file source as "filePath".
 */
package zenmeto.cn.xiaohui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.mikepenz.fastadapter.FastAdapter
import zenmeto.cn.xiaohui.R
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.MultiAdapterModelWrapper

/**
 * <p>
 * 文件模块item
 */
class FileModuleItemViewModel(
    pojo: PanelPojo,
    val icon: String,
    val fileName: String,
    val fileSource: String,
    val fileSize: String,
    val fileUploadTime: String,
    val isFileSizeVisible: Boolean = true,
    val isIconVisible: Boolean = true
) : MultiAdapterModelWrapper<PanelPojo, FileModuleItemViewModel, FileModuleItemViewModel.ViewHolder>(pojo) {
    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    override fun getLayoutRes(): Int = R.layout.item_file_module_item

    /**
     * FastAdapter uses this resource id to tell this row type apart from other items, including
     * the enclosing file-module panel.
     */
    override fun getType(): Int =R.id.fastadapter_panel_file_module_item_id

    /**
     * Nothing is converted here, because all display values come in through the constructor.
     */
    override fun transform() {

    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<FileModuleItemViewModel>(view) {
        private val iconView: ImageView = view.findViewById(R.id.ivIcon)
        private val nameView: TextView = view.findViewById(R.id.tvName)
        private val sizeView: TextView = view.findViewById(R.id.tvFileSize)
        private val uploadTimeView: TextView = view.findViewById(R.id.tvUploadTime)

        private val context = view.context

        override fun bindView(item: FileModuleItemViewModel, payloads: MutableList<Any>) {
            // Glide is bound to the holder's context, so the load follows that context's
            // lifecycle.
            Glide.with(context).load(item.icon).into(iconView)
            nameView.text = item.fileName
            sizeView.text = item.fileSize
            uploadTimeView.text = item.fileUploadTime
            // The listener is replaced on every bind and captures the current item, so a recycled
            // row opens the file it now shows.
            view.setOnClickListener {
                ARouter.getInstance().build("/nfjg/CommonFilePreviewActivity")
                    .withString("filePath", item.fileSource)
                    .navigation()
            }
            // Both branches are set on each bind because holders are reused, and a GONE left by an
            // earlier item would otherwise persist.
            if(item.isIconVisible){
                iconView.visibility = View.VISIBLE
            }else{
                iconView.visibility = View.GONE
            }
            if (item.isFileSizeVisible) {
                sizeView.visibility = View.VISIBLE
            } else {
                sizeView.visibility = View.GONE
            }
        }

        /**
         * Nothing is registered in bindView that needs releasing.
         */
        override fun unbindView(item: FileModuleItemViewModel) {
        }
    }

}
