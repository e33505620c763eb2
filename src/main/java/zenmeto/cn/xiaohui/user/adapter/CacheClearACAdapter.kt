/*
 * Binds the rows of the cache-clearing list of chats, each with a checkbox, avatar, name and cache
 * size. A checkbox change writes isSelect on the item and reports through selectedCallBack.
 * getSelectInfoList rebuilds the selection by scanning the list for isSelect flags instead of
 * reading the base adapter's tracked items. The avatar takes one of three paths: the assistant's
 * fixed drawable, one image merged from several urls, or a single image loaded from imgPath.
 */
package zenmeto.cn.xiaohui.user.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.DisplayUtil
import zenmeto.cn.xiaohui.im.utils.AssistantUtils
import zenmeto.cn.xiaohui.siv.ImageLoader
import zenmeto.cn.xiaohui.siv.SImageView
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager
import zenmeto.cn.xiaohui.user.model.DFACInfo
import zenmeto.cn.xiaohui.utils.CleanDataUtils
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation

class CacheClearACAdapter(context: Context?, list: List<DFACInfo>?) :
    AbsCacheClearAdapter<DFACInfo>(context, R.layout.item_cache_clear_ac, list) {

    /**
     * Null entries from getList() are skipped, and the result is a new list, so later changes to
     * the adapter's data do not change it.
     */
    fun getSelectInfoList(): List<DFACInfo> {
        val result = ArrayList<DFACInfo>()
        val list = getList()
        for (info in list) {
            if (info != null && info.isSelect) {
                result.add(info)
            }
        }
        return result
    }

    override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
        val info = getItem(position) ?: return
        val cbCheck = holder.getCheckBox(com.yunbiaoju.online.R.id.cbCheck)
        // The listener is removed before isChecked is set because a recycled holder still carries
        // the previous row's listener. Without this, restoring the checked state would write
        // isSelect on the old item and call selectedCallBack for it.
        cbCheck.setOnCheckedChangeListener(null)
        cbCheck.isChecked = info.isSelect
        cbCheck.setOnCheckedChangeListener { _, isChecked ->
            info.isSelect = isChecked
            selectedCallBack(info, info.isSelect)
        }
        val ivAvatar = holder.getImageView(com.yunbiaoju.online.R.id.ivAvatar)
        val sivAvatar = holder.getView(zenmeto.cn.xiaohui.R.id.sivAvatar) as SImageView
        // When AssistantUtils.isXiaohuiAssistant returns true for the two domains, the name and
        // avatar come from fixed resources rather than from info.
        if (AssistantUtils.isXiaohuiAssistant(info.userAtDomain, info.targetAtDomain)) {
            holder.setTextView(com.yunbiaoju.online.R.id.tvName, Cxt.getStr(zenmeto.cn.xiaohui.R.string.user_im_robot_title))
            // On every path exactly one of the two avatar views is made visible, so a recycled row
            // never shows both.
            sivAvatar.visibility = View.GONE
            ivAvatar.visibility = View.VISIBLE
            Glide.with(mContext).load(zenmeto.cn.xiaohui.R.drawable.xiaohui_assistant)
                .apply(
                    RoundCornerOption(
                        DisplayUtil.dp2px(5F),
                        RoundedCornersTransformation.CornerType.ALL,
                        ImageView.ScaleType.CENTER_CROP
                    )
                )
                .into(ivAvatar)
        } else {
            holder.setTextView(com.yunbiaoju.online.R.id.tvName, info.name)
            // Several avatar urls are merged into one image, otherwise a single avatar is loaded
            if (info.imgUrls != null && info.imgUrls!!.isNotEmpty()) {
                ivAvatar.visibility = View.GONE
                sivAvatar.visibility = View.VISIBLE
                sivAvatar.setErrPicResID(zenmeto.cn.xiaohui.R.drawable.default_normal_avator)
                    .setLoadingResID(zenmeto.cn.xiaohui.R.drawable.default_avatar)
                    .setDisplayShape(2)
                    .setLayoutManager(WeChatLayoutManager(mContext))
                    .loadMergedImage(info.targetAtDomain, object : ImageLoader.AllUrlsLoader {
                        // This reads info.imgUrls each time it is called rather than a copy taken
                        // at bind time.
                        override fun getUrls(): Array<String>? {
                            return info.imgUrls
                        }
                    })
            } else {
                // This branch runs when imgUrls is null or empty. It loads imgPath into the plain
                // view, cropped to fill, with 5 dp rounded corners.
                sivAvatar.visibility = View.GONE
                ivAvatar.visibility = View.VISIBLE
                Glide.with(mContext).load(info.imgPath)
                    .apply(
                        RoundCornerOption(
                            DisplayUtil.dp2px(5F),
                            RoundedCornersTransformation.CornerType.ALL,
                            ImageView.ScaleType.CENTER_CROP
                        )
                    )
                    .into(ivAvatar)
            }
        }
        holder.setTextView(R.id.tvSize, CleanDataUtils.getFormatSize(info.size))
        val view = holder.getView(com.yunbiaoju.online.R.id.ivMore)
        // The bound item is stored as the tag of ivMore, so code that holds only that view can
        // recover its row's item.
        view.tag = info
    }
}
