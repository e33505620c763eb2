/*
 * Binds file entries of a cache-clearing list. Each row shows a checkbox, a rounded thumbnail, the
 * file name, and a line with the formatted size and the source name. Checkbox changes are written
 * into the item's isSelect flag and reported through selectedCallBack, and selectFileInfoList
 * reads those flags back. notifyItemDelete removes the given entries and redraws the whole list.
 */
package zenmeto.cn.xiaohui.user.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.FileTypeIconMapping
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.model.DFFileInfo
import zenmeto.cn.xiaohui.user.model.SkinEntity
import zenmeto.cn.xiaohui.utils.CleanDataUtils
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation

class CacheClearFileAdapter(
        context: Context?, private val pointTargetName: String,
        var currentUserName: String, var currentUserDomain: String,
        list: List<DFFileInfo>?) : AbsCacheClearAdapter<DFFileInfo>(context, R.layout.item_cacheclear_file, list) {

    private val skinEntity: SkinEntity = SkinService.getSkinEntity()

    /**
     * Recomputed on every read by filtering the backing list, so it reflects the latest checkbox
     * state; null entries are skipped.
     */
    val selectFileInfoList: List<DFFileInfo>
        get() = list.filter { it != null && it.isSelect }

    override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
        val fileInfo = getItem(position) ?: return
        val cbSelect = holder.getCheckBox(com.yunbiaoju.online.R.id.cbCheck)
        // The listener is cleared before setting the checked state; otherwise a recycled view's
        // old listener would fire and change the isSelect flag of the item previously bound to
        // this row.
        cbSelect.setOnCheckedChangeListener(null)
        cbSelect.isChecked = fileInfo.isSelect
        cbSelect.setOnCheckedChangeListener { buttonView, isChecked ->
            fileInfo.isSelect = isChecked
            selectedCallBack(fileInfo, fileInfo.isSelect)
        }
        // 文件缩略图
        if (fileInfo.imgPath.isNullOrEmpty()) {
            // When no thumbnail is set, a file-type icon chosen from the skin and the file path is
            // stored into the item itself, so later binds reuse it.
            fileInfo.imgPath = FileTypeIconMapping.getFileTypeIconResId(
                skinEntity, fileInfo.filePath)
        }
        val fileImgTarget = holder.getImageView(com.yunbiaoju.online.R.id.ivFile)
        Glide.with(mContext)
                .load(fileInfo.imgPath)
                .apply(RoundCornerOption(
                    DensityUtils.dp2px(mContext, 5f),
                    RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP))
                .into(fileImgTarget)
        // 文件名
        holder.setTextView(com.yunbiaoju.online.R.id.tvFileName, fileInfo.fileName)

        // 文件大小和来源
        val subDesc = StringBuffer(
                CleanDataUtils.getFormatSize(fileInfo.size))
                .append("  来自  ")
                .append(resolveFromName(fileInfo))
        holder.setTextView(R.id.tvFileDesc, subDesc)
    }

    /**
     * A non-empty fromName is used as is. When it is null or empty, the source is currentUserName
     * if the item's domain equals currentUserDomain, otherwise pointTargetName. For example, an
     * empty fromName with matching domains gives currentUserName.
     */
    private fun resolveFromName(info: DFFileInfo): String {
        val fromName = info.fromName
        return if (fromName.isNullOrEmpty()) {
            if (currentUserDomain == info.fromNameDomain) {
                currentUserName
            } else pointTargetName
        } else fromName
    }

    /**
     * A null list is ignored; otherwise matching entries are removed and the whole list is
     * refreshed rather than single rows.
     */
    fun notifyItemDelete(fileInfoList: List<DFFileInfo>?) {
        if (fileInfoList == null) return
        dataList.removeAll(fileInfoList)
        notifyDataSetChanged()
    }
}
