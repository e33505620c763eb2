/*
 * Builds a panel that lists files taken from a PanelPojo's children. The constructor reads the
 * module-wide show flags and each child's properties, matching keys without regard to case,
 * formats the upload time and size, and wraps each child in a FileModuleItemViewModel once. When
 * bound, the view holder derives RecyclerView margins and width from the panel's background
 * configuration. It then attaches a FastAdapter over the prebuilt items with a linear layout. The
 * item list is fixed at construction, while the adapter field is replaced on each bind.
 */
package zenmeto.cn.xiaohui.adapter

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import core.support.getIgnoreKeyCase
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.FileSizeUnitDisplay
import zenmeto.cn.xiaohui.utils.TimeFormatUtil
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.ChameleonCommonConfigBgView
import zenmeto.com.slot.MultiAdapterModelWrapper
import zenmeto.com.utils.ChameleonViewUtils
import zenmeto.com.xhbizlib.DensityUtils
import java.util.Date

/**
 * <p>
 * 文件模块
 */
class FileModuleViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, FileModuleViewModel, FileModuleViewModel.ViewHolder>(pojo) {

    /**
     * This is null until the first bind and afterwards holds the adapter created by the most
     * recent bind.
     */
    private var adapter: FastAdapter<FileModuleItemViewModel>? = null

    companion object {
        const val TAG = "FileModuleViewModel"
    }

    /**
     * Filled once in init and empty when the pojo has no children.
     */
    private val items: List<FileModuleItemViewModel>

    init {
        // Only the exact string "1" turns a flag on, so a missing value, null properties, "0" or
        // "true" all hide the element.
        val fileSizeVisible = pojo.properties?.getIgnoreKeyCase("file_module_size_show") == "1"
        val iconVisible = pojo.properties?.getIgnoreKeyCase("file_module_icon_show") == "1"
        items = pojo.children?.map {
            // The value is read as a Date(long) argument. Text that is not a whole number gives
            // null, which leaves the time empty.
            val uploadTime = it.properties?.getIgnoreKeyCase("file_module_file_upload_time")?.toLongOrNull()
            val fileUploadTime = if (uploadTime != null) {
                // A formatting exception falls back to an empty string instead of failing
                // construction of the whole panel.
                try {
                    TimeFormatUtil.formatToDate(Date(uploadTime))
                } catch (e: Exception) {
                    ""
                }
            } else {
                ""
            }

            val icon = it.properties?.getIgnoreKeyCase("file_module_icon") ?: ""

            // This stays empty when the size is missing or not a whole number; for example, "12.5"
            // gives "".
            var fileSize = ""
            it.properties?.getIgnoreKeyCase("file_module_file_size")?.toLongOrNull()?.let { size ->
                fileSize = FileSizeUnitDisplay.fixFileSizeToDisplay2Scale(size)
            }

            val fileSource = it.properties?.getIgnoreKeyCase("file_module_file_source") ?: ""

            val fileName = it.properties?.getIgnoreKeyCase("file_module_file_name") ?: ""

            // The child pojo itself becomes the item's backing pojo, and the panel-level flags are
            // copied into every item.
            val item = FileModuleItemViewModel(
                it,
                icon,
                fileName,
                fileSource,
                fileSize, fileUploadTime, fileSizeVisible, iconVisible)


            item
        } ?: emptyList()

    }

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    override fun getLayoutRes(): Int = R.layout.item_file_module

    override fun getType(): Int = R.id.fastadapter_panel_file_module_id

    override fun transform() {
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<FileModuleViewModel>(view) {

        private val bgView: ChameleonCommonConfigBgView = view.findViewById(R.id.vCommonBg)
        private val recyclerView: RecyclerView = view.findViewById(R.id.rvList)

        private val context = view.context


        /**
         * The background config is applied before the adapter, and each bind builds a fresh
         * ItemAdapter and FastAdapter over the same items list.
         */
        override fun bindView(item: FileModuleViewModel, payloads: MutableList<Any>) {
            applyBackgroundConfig(item)
            val itemAdapter = ItemAdapter<FileModuleItemViewModel>()
            item.adapter = FastAdapter.with(itemAdapter)
            itemAdapter.add(item.items)
            // A LinearLayoutManager built this way lays items out vertically.
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = item.adapter
        }

        private fun applyBackgroundConfig(model: FileModuleViewModel) {
            // Clearing first keeps properties from a previously bound panel from leaking into this
            // one.
            bgView.clearProperties()
            bgView.updateProperties(model.pojo.properties)
            val bgConfigMargins = bgView.bgConfigMargins
            val bgConfigPaddings = bgView.bgConfigPaddings
            // The lists are summed index by index, iterating over the margins. For example,
            // margins [8,16,8,16] with paddings [4,4] give [12,20,8,16], and any extra paddings
            // are dropped. When only one list exists, it is used alone.
            val margins = if (bgConfigMargins != null && bgConfigPaddings != null) {
                bgConfigMargins.mapIndexed { index, value ->
                    value + (bgConfigPaddings.getOrNull(index) ?: 0)
                }
            } else {
                bgConfigMargins ?: bgConfigPaddings
            }
            // The list order is top, start, bottom, end, and any missing entry counts as 0.
            val top = margins?.getOrNull(0) ?: 0
            val start = margins?.getOrNull(1) ?: 0
            val bottom = margins?.getOrNull(2) ?: 0
            val end = margins?.getOrNull(3) ?: 0
            // Margins are applied only when the list is non-empty and the params are
            // ConstraintLayout params; otherwise the existing margins remain.
            if (margins?.isNotEmpty() == true) {
                val layoutParams = recyclerView.layoutParams as? ConstraintLayout.LayoutParams
                layoutParams?.setMargins(start, top, end, bottom)
            }
            // Width is the display width minus the start and end offsets, for example 1080 - 20 -
            // 16 = 1044. The height argument is passed as null.
            val width = DensityUtils.getDisplayWidth(context) - start - end
            ChameleonViewUtils.setupViewWidthAndHeight(recyclerView, width, null)
        }

        override fun unbindView(item: FileModuleViewModel) {
        }

    }

}
