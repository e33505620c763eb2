/*
 * Binds the rows of the cache-clearing list of accounts, grouped under a current-account title and
 * an associated-accounts title. replace sorts incoming data by size and moves the current login
 * account first, and the title logic in onBindViewHolderSafe depends on that order. Selection
 * flows through selectedCallBack as in the base adapter. Tapping the size text passes that view,
 * tagged with its item, to the next-click listener.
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
import zenmeto.cn.xiaohui.user.model.DFAccountTotalInfo
import zenmeto.cn.xiaohui.utils.CleanDataUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation

class CacheClearDFAccountsAdapter(context: Context?, list: List<DFAccountTotalInfo>?) :
    AbsCacheClearAdapter<DFAccountTotalInfo>(
        context,
        R.layout.item_df_cacheclear_account, list
    ) {

    private val curAccountLabel = Cxt.getStr(R.string.cache_clear_file_cur_account)
    private val associateAccountLabel =
        Cxt.getStr(R.string.cache_clear_file_cur_associate_account)
    /**
     * Only the position-0 bind writes this and only the position-1 bind reads it, so row 1's title
     * depends on row 0 having been bound first.
     */
    private var firstIsNotCurrentAccount = false
    private var nextClickListener: ((View)->Unit)? = null

    /**
     * Scans the current list for isSelect flags and skips null entries.
     */
    fun getSelectTotalInfoList(): List<DFAccountTotalInfo> {
        val result = ArrayList<DFAccountTotalInfo>()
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
        // Section titles: the first row opens its group, the second opens the associated accounts
        if (position == 0) {
            // Padding is zeroed only in this branch; no other row sets it here.
            holder.convertView.setPadding(0, 0, 0, 0)
            holder.getView(zenmeto.cn.xiaohui.user.R.id.tvTitle).visibility = View.VISIBLE
            holder.setTextView(
                zenmeto.cn.xiaohui.user.R.id.tvTitle,
                if (info.isCurrentLoginAccount) curAccountLabel else associateAccountLabel
            )
            firstIsNotCurrentAccount = !info.isCurrentLoginAccount
        } else if (position == 1 && !firstIsNotCurrentAccount) {
            holder.getView(zenmeto.cn.xiaohui.user.R.id.tvTitle).visibility = View.VISIBLE
            holder.setTextView(
                zenmeto.cn.xiaohui.user.R.id.tvTitle,
                associateAccountLabel
            )
        } else {
            // Every other row hides the title, which also clears a title left on a recycled
            // holder.
            holder.getView(zenmeto.cn.xiaohui.user.R.id.tvTitle).visibility = View.GONE
        }
        val cbCheck = holder.getCheckBox(com.yunbiaoju.online.R.id.cbCheck)
        // The listener is removed before the checked state is restored, so the recycled holder's
        // old listener does not record this change against another account.
        cbCheck.setOnCheckedChangeListener(null)
        cbCheck.isChecked = info.isSelect
        cbCheck.setOnCheckedChangeListener { _, isChecked ->
            info.isSelect = isChecked
            selectedCallBack(info, info.isSelect)
        }
        Glide.with(mContext).load(info.imgPath)
            .apply(
                RoundCornerOption(
                    DisplayUtil.dp2px(5F),
                    RoundedCornersTransformation.CornerType.ALL,
                    ImageView.ScaleType.CENTER_CROP
                )
            )
            .into(holder.getImageView(com.yunbiaoju.online.R.id.ivAvatar))
        holder.setTextView(com.yunbiaoju.online.R.id.tvName, info.name)
        holder.setTextView(R.id.tvSubDesc, info.enterpriseType)
        holder.setTextView(R.id.tvSize, CleanDataUtils.getFormatSize(info.size))
        // The item is tagged onto tvSize, the same view whose click is forwarded, so the listener
        // can read the tapped account from v.tag.
        val view = holder.getView(R.id.tvSize)
        view.tag = info
        // The lambda reads nextClickListener when it runs, so a listener set after binding still
        // receives clicks.
        holder.getView(R.id.tvSize).clickWithTrigger { v -> nextClickListener?.invoke(v) }
    }

    override fun replace(newDatas: MutableList<DFAccountTotalInfo>?) {
        // Largest first, then the current login account is moved to the top
        if (newDatas != null && newDatas.size > 1) newDatas.sortByDescending { it?.size }
        // Stays -1 when no current login account is present; if several are flagged, only the
        // first after sorting is used.
        var curAccountIndex = -1
        newDatas?.forEachIndexed { index, dfAccountTotalInfo ->
            if (curAccountIndex == -1 && dfAccountTotalInfo?.isCurrentLoginAccount == true) {
                curAccountIndex = index
            }
        }
        // Index 0 needs no move, and -1 means none was found. Example: [A 900, current 500, B 100]
        // gives index 1, and the list becomes [current, A, B].
        if (curAccountIndex > 0) {
            val info = newDatas!!.removeAt(curAccountIndex)
            newDatas.add(0, info)
        }
        // newDatas is reordered in place, so the caller's list also sees the new order.
        super.replace(newDatas)
    }

    fun setOnNextClickListener(onNextClickListener: (View)->Unit) {
        this.nextClickListener = onNextClickListener
    }
}
