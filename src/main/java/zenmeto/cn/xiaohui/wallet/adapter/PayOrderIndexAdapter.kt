/*
 * Builds a wallet transaction list in which row 0 is always a summary header showing total
 * expense, total income and a month picker, followed by either one empty-state row or order rows.
 * replace puts a placeholder at index 0 and decides whether the list is empty. getItemViewType
 * turns position 0 into the header and position 1 into the empty row when the list is empty, and
 * onBindViewHolderLocal fills each kind. Amounts arrive in cents and are shown divided by 100 with
 * two decimals. accountDetailInfo, the callbacks and the listeners must all be assigned before the
 * header binds, or reading them throws.
 */
package zenmeto.cn.xiaohui.wallet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.DateFormatUtil
import com.lanvalor.xhcommonlib.widget.BaseLoadMoreViewAdapter
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder

import java.text.DecimalFormat

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.wallet.bean.AccountDetailInfo
import zenmeto.cn.xiaohui.wallet.bean.OrderInfo
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack

class PayOrderIndexAdapter(context: Context, list: MutableList<OrderInfo>?) : BaseLoadMoreViewAdapter<OrderInfo>(context, R.layout.item_pay_order_index, list) {
    lateinit var accountDetailInfo: AccountDetailInfo
    /**
     * Defaults to now and is shown in the header as year and month; setSelectDate only stores it,
     * so the header changes on its next bind.
     */
    var selecteDate:Long = System.currentTimeMillis()
    lateinit var onMenuMonthMeasureCallBack: CallBack<Int>
    lateinit var onSetMenuMonthCompleteCallBack: CallBack<AccountDetailInfo>
    /**
     * Holds the header's month TextView from the last header bind and stays null until then.
     */
    var tvSortDate: TextView? = null
    /**
     * True when replace got no real rows; it selects the empty-state view type for position 1 and
     * makes that row visible.
     */
    var isEmptyShow = false
    lateinit var onSortMonthClickListener: View.OnClickListener
    lateinit var onChargeBtnClickListener: View.OnClickListener
    /**
     * Header and empty-state rows use their own layouts; all other view types fall through to the
     * base class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecViewHolder {
        if (viewType == TYPE_HEAD) {
            val head = LayoutInflater.from(mContext).inflate(R.layout.item_pay_order_index_head, parent, false)
            return BaseRecViewHolder(head)
        }
        if (viewType == TYPE_FOOTER){
            val footer = LayoutInflater.from(mContext).inflate(R.layout.xh_wallet_footer,parent,false)
            return BaseRecViewHolder(footer)
        }

        val holder = super.onCreateViewHolder(parent, viewType)
        return holder
    }



    override fun onBindViewHolderLocal(holder: BaseRecViewHolder?, data: OrderInfo?, position: Int) {
        // With this pattern, 12345 cents becomes "123.45" and 5 cents becomes "0.05".
        val decimalFormat = DecimalFormat("0.00")
        val itemViewType = getItemViewType(position)
        if (itemViewType == TYPE_HEAD) {
            holder ?: throw NullPointerException()
            val expense = accountDetailInfo.expense
            val income = accountDetailInfo.income
            // The minus and plus signs are added unconditionally, so an expense of 0 shows as
            // "-0.00".
            holder.setTextView(com.yunbiaoju.online.R.id.tv_all_pay, String.format("-%s", decimalFormat.format(expense.toDouble()/100)))
            holder.setTextView(com.yunbiaoju.online.R.id.tv_all_income, String.format("+%s", decimalFormat.format(income.toDouble()/100)))
            tvSortDate = holder.getTextView(com.yunbiaoju.online.R.id.tv_month)
            holder.setTextView(com.yunbiaoju.online.R.id.tv_month, DateFormatUtil.format("yyyy年MM月",selecteDate))
            holder.getTextView(com.yunbiaoju.online.R.id.tv_month).setOnClickListener(onSortMonthClickListener)
            holder.getLinearLayout(R.id.ll_month_click)?.setOnClickListener(onSortMonthClickListener)

            // Posting waits until layout has run, so the callback gets the measured height and not
            // 0.
            holder.itemView.post {
                onMenuMonthMeasureCallBack.onCallBack(holder.itemView.height)
            }
            // Fires on every header bind, not only the first.
            onSetMenuMonthCompleteCallBack.onCallBack(accountDetailInfo)
            return
        }
        if (getItemViewType(position) == TYPE_FOOTER){
            holder?.let {
                if (isEmptyShow){
                    it.itemView.visibility = View.VISIBLE
                }else{
                    it.itemView.visibility = View.GONE
                }
            }
            return
        }

        data ?: throw NullPointerException()
        holder ?: throw NullPointerException()
        // isHeadBean shows the month subtotal block above a row and isFootBean gives it a rounded
        // bottom with no divider, so each month reads as one card; both branches set the views
        // because holders are reused.
        if (data.isHeadBean){
            holder.getView(R.id.ll_total).visibility = View.VISIBLE
            holder.getView(R.id.line1).visibility = View.VISIBLE
            holder.setTextView(R.id.tv_date_month,data.formatMonth)
            val expense = data.expense
            val income = data.income
            holder.setTextView(R.id.tv_pay_come,String.format("支出 -%s    收入 +%s",decimalFormat.format(expense.toDouble()/100),decimalFormat.format(income.toDouble()/100)))
        }else{
            holder.getView(R.id.ll_total).visibility = View.GONE
            holder.getView(R.id.line1).visibility = View.GONE
        }
        if (data.isFootBean){
            holder.getView(R.id.item_order_content).setBackgroundResource(R.drawable.btn_rectangle_round_bottom_10_white)
            holder.getView(R.id.line).visibility = View.INVISIBLE
        }else{
            holder.getView(R.id.item_order_content).setBackgroundColor(mContext.resources.getColor(R.color.white))
            holder.getView(R.id.line).visibility = View.VISIBLE
        }


        holder.setTextView(R.id.tv_name, data.title)
        holder.setTextView(R.id.tv_date, data.formatHours)

        val tvMoney = holder.getTextView(R.id.tv_money)
        val tvMoneyState = holder.getTextView(R.id.tv_money_state)
        // Reset first because the success branch hides the label, and a reused holder would
        // otherwise keep it hidden.
        tvMoneyState.visibility = View.VISIBLE
        when (data.status){
            STATUS_UNPAID->{
                tvMoney.setTextColor(ContextCompat.getColor(mContext, R.color.color_2))
                tvMoneyState.setTextColor(CommonUtils.parseColor("#999999"))
                // For unpaid orders, type 1 reads as awaiting payment, type 2 as closed, and any
                // other type gets an empty label.
                if (data.type == 1) tvMoneyState.text = "待支付" else if (data.type == 2) tvMoneyState.text = "交易关闭" else tvMoneyState.text = ""
            }
            STATUS_TRADING->{
                tvMoney.setTextColor(ContextCompat.getColor(mContext, R.color.color_2))
                tvMoneyState.setTextColor(CommonUtils.parseColor("#FF6800"))
                tvMoneyState.text = "交易中"
                tvMoneyState.visibility = View.VISIBLE
            }
            STATUS_SUCCESS->{
                tvMoney.setTextColor(CommonUtils.parseColor("#222222"))
                tvMoneyState.setTextColor(CommonUtils.parseColor("#222222"))
                tvMoneyState.text = "交易成功"
                tvMoneyState.visibility = View.GONE
            }
            STATUS_FAILED->{
                tvMoney.setTextColor(ContextCompat.getColor(mContext, R.color.color_222222))
                tvMoneyState.setTextColor(CommonUtils.parseColor("#FF6800"))
                tvMoneyState.text = "交易失败"
            }
            STATUS_TIMEOUT->{
                tvMoney.setTextColor(ContextCompat.getColor(mContext, R.color.color_222222))
                tvMoneyState.setTextColor(ContextCompat.getColor(mContext, R.color.pay_orange))
                tvMoneyState.text = "交易超时"
            }
        }
        // A non-blank avatar URL always wins; otherwise the icon is picked from type, with a QR
        // drawable shown if the URL fails to load.
        if (!(data.avatar.isNullOrBlank())){
            GlideApp.with(mContext).load(data.avatar).error(R.drawable.qr_code).circleCrop().into(holder.getImageView(com.yunbiaoju.online.R.id.iv_head))
        }else{
            if (data.type == 2) {
                tvMoney.setTextColor(CommonUtils.parseColor("#FF5842"))
                GlideApp.with(mContext).load(R.drawable.wallet_charge_icon).into(holder.getImageView(com.yunbiaoju.online.R.id.iv_head))
            } else if (data.type == 6 || data.type == 62 || data.type == 63 || data.type == 61) {
                GlideApp.with(mContext).load(R.drawable.wallet_redbag_icon).into(holder.getImageView(com.yunbiaoju.online.R.id.iv_head))
            } else if (data.type == 4) {
                GlideApp.with(mContext).load(R.drawable.wallet_jifen_icon).into(holder.getImageView(com.yunbiaoju.online.R.id.iv_head))
            } else if (data.type == 5 || data.type == 51 || data.type == 52) {
                GlideApp.with(mContext).load(R.drawable.wallet_zanpin_icon).into(holder.getImageView(com.yunbiaoju.online.R.id.iv_head))
            } else if (data.type == 7){
                GlideApp.with(mContext).load(R.mipmap.welfare_list_got_icon).into(holder.getImageView(com.yunbiaoju.online.R.id.iv_head))
            }
        }
        // Income types turn the amount red after the status colors are set, so this overrides
        // them.
        if (isIncome(data.type)) {
            tvMoney.setTextColor(CommonUtils.parseColor("#FF5842"))
        }
        // For example, type 4 with money 250 gives "+2.50" and type 1 with money 250 gives
        // "-2.50"; an income row with money 0 shows a text label instead of "+0.00".
        tvMoney.text = if (!isIncome(data.type)){
            "-" +decimalFormat.format(data.money.toDouble()/100)
        }else{
            if (data.money == 0) "自定义" else "+" +decimalFormat.format(data.money.toDouble()/100)
        }
    }

    override fun replace(newDatas: MutableList<OrderInfo>?) {
        val mutableListOf = newDatas ?: mutableListOf()
        // Placeholder for the header row; its field values are never shown because position 0
        // always binds the header branch. A non-null list passed in is changed in place.
        mutableListOf.add(0, OrderInfo(null, null, null, 1, 0, 0L, 0L, 1, "Xx", 1, "", "", "", null))//头部占位
        // Size 1 means only the placeholder is present. The base footer is switched off and the
        // empty-state row takes position 1.
        if (mutableListOf.size == 1 ){
            isEmptyShow = true
            setFooterVisibility(false)
        }else{
            setFooterVisibility(true)
            isEmptyShow = false
        }
        dataList.clear()
        dataList.addAll(mutableListOf)
    }

    /**
     * Rows go after the existing ones; the placeholder and isEmptyShow are left as they are.
     */
    override fun addAll(addDatas: MutableList<OrderInfo>?) {
        addDatas ?: return
        dataList.addAll(addDatas)
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0){
            return TYPE_HEAD
        }
        if (position == 1 && isEmptyShow){
            return TYPE_FOOTER
        }
        return super.getItemViewType(position)
    }

    fun setHeadData(info: AccountDetailInfo){
        accountDetailInfo = info
        // Passing null clears every order row and leaves only the header, with the empty state
        // shown.
        replace(null)
    }
    fun setSelectDate(date:Long){
        selecteDate = date
    }
    /**
     * Type codes counted as income; every other code is shown as an expense with a minus sign.
     */
    private fun isIncome(i: Int): Boolean {
        return i == 2 || i == 31 || i == 4 || i == 52 || i== 62 || i == 63 || i == 7
    }

    companion object{
        const val TYPE_HEAD = -1999
        const val TYPE_FOOTER = -1998

        const val STATUS_UNPAID = 1
        const val STATUS_TRADING = 2
        const val STATUS_SUCCESS = 3
        const val STATUS_FAILED = 4
        const val STATUS_TIMEOUT = 5
    }

}
