package zenmeto.cn.xiaohui.wallet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanvalor.xhcommonlib.widget.BaseLoadMoreViewAdapter
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import java.text.DecimalFormat
import java.util.ArrayList
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.wallet.bean.DayWelfareListData

/**
 * Adapter whose position 0 is always the summary head row. When the list holds only the
 * placeholder bean, position 1 becomes the empty-state footer.
 */
class WelfareIndexAdapter(context: Context, list: MutableList<DayWelfareListData>?) : BaseLoadMoreViewAdapter<DayWelfareListData>(context,R.layout.item_welfare_order_index,list) {
    companion object{
        const val TYPE_HEAD = -1999
        const val TYPE_FOOTER = -1998
        const val TYPE_ITEM = 1
        const val TYPE_SUBITEM = 2
    }

    /**
     * Amount in hundredths; the head divides it by 100, so 12345 shows as "123.45".
     */
    var accountDetailInfo: Long = 0
    var notGetWelfare = false
    var selecteDate: Long = System.currentTimeMillis()
    var tvSortDate:TextView? = null
    var isEmptyShow = false

    private var redClickListener: RedClickListener? = null
    interface RedClickListener {
        fun change()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecViewHolder {
        //返红包头部
        if (viewType == TYPE_HEAD) {
           return BaseRecViewHolder(
                   LayoutInflater.from(mContext).inflate(R.layout.item_pay_welfare_index_head, parent,
                           false))
        }else if (viewType == TYPE_FOOTER){
           return BaseRecViewHolder(
                   LayoutInflater.from(mContext).inflate(R.layout.xh_welfare_footer, parent,
                           false))
        }


       return  super.onCreateViewHolder(parent,viewType)
    }

    override fun onBindViewHolderLocal(holder: BaseRecViewHolder?, data: DayWelfareListData?, position: Int) {
        // Always two decimals with a leading zero: 5 / 100 shows as "0.05".
        val df = DecimalFormat("0.00")
        val type = getItemViewType(position)
        if (type == TYPE_HEAD){
            holder!!.setTextView(com.yunbiaoju.online.R.id.tv_all_income, df.format(accountDetailInfo.toDouble() / 100))
            var str = mContext.getString(R.string.welfare_second_title)
            val user = UserService.getInstance().currentUser
            // A null trueName becomes "" so the formatted title never reads "null".
            val trueName = user.trueName ?: ""
            str = String.format(str, trueName)
            holder.setTextView(R.id.second_title, str)

            if (notGetWelfare){
                holder.getView(R.id.llSum).visibility = View.VISIBLE
                var welfareSum = mContext.getString(R.string.welfare_sum)
                welfareSum = String.format(welfareSum)
                holder.setTextView(R.id.tvSum, welfareSum)
            }else{
                holder.getView(R.id.llSum).visibility = View.GONE
            }
            // Rebound on every head bind. Taps do nothing until setOnAllClickListener supplies a
            // listener.
            holder.getTextView(R.id.tvPayGetAll).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (redClickListener != null) {
                        redClickListener!!.change()
                    }
                }
            })
            return
        }else if (getItemViewType(position) == TYPE_FOOTER){
            // The footer row is only visible while the list has no real rows.
            holder?.itemView?.visibility = if (isEmptyShow){
                View.VISIBLE
            }else{
                View.GONE
            }
            return
        }

        // The first bean of a month shows the month header; the last one gets rounded bottom
        // corners and no divider.
        if (data!!.isHeadBean) {
            holder!!.getView(R.id.ll_total).visibility = View.VISIBLE
            holder.getView(R.id.line1).visibility = View.VISIBLE
            holder.setTextView(R.id.tv_date_month, data.monthTime)
        } else {
            holder!!.getView(R.id.ll_total).visibility = View.GONE
            holder.getView(R.id.line1).visibility = View.GONE
        }
        if (data.isFootBean) {
            holder!!.getView(R.id.item_order_content).setBackgroundResource(R.drawable.btn_rectangle_round_bottom_10_white)
            holder.getView(R.id.line).visibility = View.INVISIBLE
        } else {
            holder!!.getView(R.id.item_order_content).setBackgroundColor(mContext.resources.getColor(R.color.white))
            holder.getView(R.id.line).visibility = View.VISIBLE
        }


        holder!!.setTextView(R.id.tv_name, data.name)
        holder.setTextView(R.id.tv_date, data.formatHours)
        val tv_money = holder.getTextView(R.id.tv_money)
        val tvNotGet = holder.getTextView(R.id.tvNotGet)

        val tvMoneyState = holder.getTextView(R.id.tv_money_state)
        tvMoneyState.visibility = View.VISIBLE
        //未发放
        when(data.status){
            // Status 1 hides the amount and shows the not-received label instead.
            1->{
                GlideApp.with(mContext)
                        .load(R.mipmap.welfare_list_icon)
                        .into(holder.getImageView(com.yunbiaoju.online.R.id.iv_head))

                tv_money.visibility = View.GONE
                tvNotGet.visibility = View.VISIBLE

            }
            2->{

                tv_money.visibility = View.VISIBLE
                tvNotGet.visibility = View.GONE

                // money is in hundredths: 250 shows as "+2.50".
                tv_money.text = "+"+df.format(data.money.toDouble() / 100)
                GlideApp.with(mContext)
                        .load(R.mipmap.welfare_list_got_icon)
                        .into(holder.getImageView(com.yunbiaoju.online.R.id.iv_head))
            }
        }
    }

    override fun replace(newDatas: MutableList<DayWelfareListData>?) {
        val data = newDatas ?: ArrayList()
        // The placeholder fills index 0 so data positions line up with the head row. A non-null
        // caller list is modified by this insert.
        data.add(0, DayWelfareListData(0, "专项福利", 10000, 1, 1606974738965))

        // Size 1 means only the placeholder. The base footer is turned off and the empty-state row
        // takes position 1.
        if (data.size==1){
            isEmptyShow = true
            setFooterVisibility(false)
        }else{
            setFooterVisibility(true)
            isEmptyShow = false
        }

        //新数据头部加入
        dataList.clear()
        dataList.addAll(data)
    }

    /**
     * Appends after existing rows with no placeholder, because replace already put one at index 0.
     * Null is ignored.
     */
    override fun addAll(addDatas: MutableList<DayWelfareListData>?) {
        if (addDatas == null) return
        dataList.addAll(addDatas)
    }

    /**
     * Position 0 is the head whatever the data holds.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> {
                TYPE_HEAD
            }
            position ==1 && isEmptyShow -> {
                TYPE_FOOTER
            }
            else -> {
                super.getItemViewType(position)
            }
        }
    }


    /**
     * Drops all current rows, leaving only the placeholder, so the empty footer shows until
     * replace gets real data.
     */
    fun setHeadData(info: Long, getWelfare: Boolean){
        accountDetailInfo = info
        notGetWelfare = getWelfare
        replace(null)
    }

    fun setSelectDate(date: Long){
        selecteDate = date
    }

    fun setOnAllClickListener(listener: RedClickListener) {
        redClickListener = listener
    }

    private fun isSpecialType(type: Int): Boolean {
        return (type == 2
                || type == 31 || type == 4
                || type == 52 || type == 62|| type == 63)
    }
}
