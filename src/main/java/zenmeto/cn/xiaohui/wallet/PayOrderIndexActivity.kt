/*
 * Shows the wallet's order history for one selected month, with a running expense and income
 * summary, a month picker and a filter picker. initData wires the adapter, both pickers,
 * pull-to-refresh, load-more and scroll listeners, then asks the presenter for the account detail.
 * The presenter answers through setAccountDetail2View, setOrders2View and setOrderErrorAndRefresh.
 * The selected* fields and selectDateTime are shared state that feeds the arguments of every
 * getOrders call. Each new query calls restartPageIndex first, while load-more does not, so the
 * presenter's page counter only moves forward during paging.
 */
package zenmeto.cn.xiaohui.wallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.Lmsg
import com.lanvalor.xhcommonlib.utils.DateFormatUtil
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.widget.BaseLoadMoreViewAdapter
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder

import java.text.DecimalFormat
import java.util.Calendar

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_pay_order_index.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.wallet.adapter.PayOrderIndexAdapter
import zenmeto.cn.xiaohui.wallet.bean.AccountDetailInfo
import zenmeto.cn.xiaohui.wallet.bean.MonthOrderListData
import zenmeto.cn.xiaohui.wallet.bean.OrderInfo
import zenmeto.cn.xiaohui.wallet.bean.PayStatusChanged
import zenmeto.cn.xiaohui.wallet.presenter.PayOrderIndexPresenter
import zenmeto.cn.xiaohui.wallet.presenter.PayOrderIndexProtocol
import zenmeto.cn.xiaohui.widget.CustomDatePicker
import zenmeto.cn.xiaohui.widget.DateFormatUtils
import zenmeto.cn.xiaohui.widget.PayOrdersFilterPicker
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack
import zenmeto.com.xhbizlib.model.PayPojo

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayOrderIndexActivity : BaseXiaoHuiMvpActivity<PayOrderIndexProtocol.Presenter>(), PayOrderIndexProtocol.View {


    lateinit var adapter: PayOrderIndexAdapter
    /**
     * Filter selections, all reset by the filter picker callback. They are passed unchanged to
     * each getOrders call from refresh, load-more and the month picker.
     */
    var selectedStatus: Int = 0
    var selectedInOut: Int = 0
    var selectedType: Int = 0
    /**
     * Measured height of the adapter's month header. It is reported by onMenuMonthMeasureCallBack,
     * and 0 means not yet measured, which makes the scroll listener ignore scrolling.
     */
    var headMonthBarHeight = 0
    var headMonthMenuHeight = 0
    /**
     * Accumulated negated vertical scroll since the list was last reset. resetHeadAndList sets it
     * back to 0 whenever the list content is replaced.
     */
    var totalDy = 0
    /**
     * Month being shown. Only its "yyyy-MM" form is sent to the presenter, so the day and time
     * inside it do not affect queries.
     */
    var selectDateTime: Long = System.currentTimeMillis()
    /**
     * Starts zeroed and is replaced by setAccountDetail2View. setOrders2View then overwrites its
     * expense, income and date in place before handing it to the adapter as head data.
     */
    var accountDetailInfo = AccountDetailInfo(0, 0, 0, 0, 0, 0, 0, 0)
    /**
     * -0.01 is the initial value for both amount bounds. The filter callback treats status 0 with
     * both bounds at -0.01 as no status or amount restriction.
     */
    var selectedMin: Double = -0.01
    var selectedMax: Double = -0.01
    lateinit var mTimerPicker: CustomDatePicker
    lateinit var mFilterPicker: PayOrdersFilterPicker


    /**
     * 支付状态变化时重新获取账户明细
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onPayStatusChanged(event: PayStatusChanged) {
        // Re-fetches the account detail for the month currently selected, so a payment status
        // change refreshes the summary without changing the filters.
        presenter.getAcountDetail(DateFormatUtils.long2Str(selectDateTime,"yyyy-MM"))
    }

    override fun initPresenter(): PayOrderIndexProtocol.Presenter {
        return PayOrderIndexPresenter(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_pay_order_index

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarFilter.setOnClickListener {
            showFilterPicker()
        }
    }

    override fun onRestart() {
        super.onRestart()
    }

    private fun showFilterPicker() {
        mFilterPicker.show(selectedStatus, selectedMin, selectedMax, selectedType, selectedInOut)
    }

    override fun initData() {
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        ImmersionBar.with(this as Activity)
                .fitsSystemWindows(false)
                .init()

        // Height of the month menu bar in pixels, subtracted from headMonthBarHeight in the scroll
        // listener to get the threshold for showing the floating month bar.
        headMonthMenuHeight = DensityUtils.dp2px(mContext,48f)

      toolbarBack.setOnClickListener { finish() }

        rl_month_total.visibility = View.GONE

        initTimerPicker(mContext)
        initFilterPicker(mContext)


        presenter.restartPageIndex()
        adapter = PayOrderIndexAdapter(this, null)
        // Stores the header height once the adapter has measured it. The !! throws if the adapter
        // reports null.
        adapter.onMenuMonthMeasureCallBack = (object : CallBack<Int> {
            override fun onCallBack(integer: Int?) {
                headMonthBarHeight = integer!!
            }
        })

        val decimalFormat = DecimalFormat("0.00")
        adapter.onSetMenuMonthCompleteCallBack = (object : CallBack<AccountDetailInfo> {
            override fun onCallBack(info: AccountDetailInfo) {
                // Amounts are divided by 100 and shown with two decimals. For example, an expense
                // of 12345 is shown as "总支出 -123.45".
                tv_all_pay.text = String.format("总支出 -%s", decimalFormat.format(info.expense / 100.toDouble()))
                tv_all_income.text = String.format("总收入 +%s", decimalFormat.format(info.income / 100.toDouble()))
                tv_month.text = DateFormatUtil.format("yyyy年MM月", selectDateTime)
            }
        })
        adapter.onSortMonthClickListener = (View.OnClickListener {
            mTimerPicker.show(selectDateTime)
        })
        // The month label uses the same listener as the adapter's month sort control, so both open
        // the month picker on the current selectDateTime.
        tv_month.setOnClickListener(adapter.onSortMonthClickListener)

        adapter.setOnItemClickListener(object : BaseLoadMoreViewAdapter.AbstractOnItemClickListener<OrderInfo>() {
            override fun onItemClick(holder: BaseRecViewHolder?, data: OrderInfo?, position: Int) {
                // A tap at position 0 opens nothing. Orders without an order_id are also ignored
                // by the let below.
                if (position == 0) return
                data?.order_id?.let { orderId ->
                    if (data.type == 2 && data.status == 2) {
                        var paypojo = PayPojo().apply { this.orderId = orderId }
                        WalletChargeDetailActivity.start(mContext, paypojo, data.money / 100)
                    } else {
                        PayOrderDetailActivity.start(mContext, orderId, data.type.toString())
                    }
                }
            }
        })


        refreshMoreView.setAdapter(adapter)
        refreshMoreView.setBlueHeader(true,"#ffFF6800")
        // Load-more keeps the presenter's page index, so each call asks for the next page under
        // the current filters and month.
        refreshMoreView.setOnLoadMoreListener {
            presenter.getOrders(null, selectedType,selectedStatus, DateFormatUtils.long2Str(selectDateTime,"yyyy-MM"),selectedMin,selectedMax,selectedInOut)
        }
        refreshMoreView.setOnRefreshListener {
            val myAdapter = adapter
            if (myAdapter is BaseLoadMoreViewAdapter<*>) {
                // Refresh is refused with a toast while a load-more request is running, so a reset
                // page index cannot interleave with an in-flight page.
                if (myAdapter.isLoading) {
                    ToastUtil.getInstance().showToast("正在加载更多，不能下拉刷新")
                    return@setOnRefreshListener
                }
            }
            if (isDefaultFilter()) {
                // The page index is reset before the query, so the response replaces the list
                // rather than extending it.
                presenter.restartPageIndex()
                presenter.getOrders(null, selectedType, selectedStatus, DateFormatUtils.long2Str(selectDateTime, "yyyy-MM"), selectedMin, selectedMax,selectedInOut)
            }else{
                presenter.getAcountDetail(DateFormatUtils.long2Str(selectDateTime,"yyyy-MM"))
            }
        }
        refreshMoreView.loadMoreRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Lmsg.i(TAG, "dx: $dx   dy: $dy")
                if (headMonthBarHeight == 0) {
                    return
                }else{
                    // dy is positive when scrolling down, so totalDy grows negative and its
                    // absolute value tracks distance from the top.
                    totalDy -= dy
                }
                // The floating month bar appears once the scrolled distance reaches the header
                // height minus the menu height. For example, with a 600 px header and a 144 px
                // menu, it shows after scrolling 456 px down and hides again above that.
                rl_month_total!!.visibility = if (abs(totalDy) >= headMonthBarHeight!! - headMonthMenuHeight!!) View.VISIBLE else View.GONE
            }
        })

        startLoading()

        presenter.getAcountDetail(null)
    }

    private fun initFilterPicker(context: Context) {
        mFilterPicker = PayOrdersFilterPicker(context, object : PayOrdersFilterPicker.Callback {
            override fun onParamSelected(status: Int, min: Double, max: Double, type: Int, inOut: Int) {
                selectedStatus = status
                selectedMin = min
                selectedMax = max
                selectedInOut = inOut
                selectedType = type
                // Any filter change starts again from the first page.
                presenter.restartPageIndex()

                // When status and both amount bounds are still at their initial values, null is
                // sent for status, min and max instead of the values. Type and in/out are always
                // passed through.
                if (status ==0 && min == -0.01 && max == -0.01) {
                    presenter.getOrders(null, selectedType, null, DateFormatUtils.long2Str(selectDateTime, "yyyy-MM"), null, null,selectedInOut)
                }else{
                    presenter.getOrders(null, selectedType, selectedStatus, DateFormatUtils.long2Str(selectDateTime, "yyyy-MM"), selectedMin, selectedMax,selectedInOut)
                }

            }


        })
    }

    private fun isDefaultFilter(): Boolean {
        if (selectedStatus == 0
                && selectedMin == -0.01
                && selectedMax == -0.01
                && selectedInOut == 0
                && selectedType == 0) {
            return true
        }
        return true
    }

    /**
     * 初始化时间选择器
     */
    private fun initTimerPicker(context: Context) {
        // The picker range runs from January five years before the current year to December of the
        // current year. endTime's year is computed from startTime's already reduced year plus 5.
        val currentTime = System.currentTimeMillis()
        val startTime = Calendar.getInstance()
        startTime.timeInMillis = currentTime
        startTime.set(Calendar.YEAR, startTime.get(Calendar.YEAR) - 5)
        startTime.set(Calendar.MONTH, 0)
        val endTime = Calendar.getInstance()
        endTime.set(Calendar.YEAR, startTime.get(Calendar.YEAR) + 5)
        endTime.set(Calendar.MONTH, 11)
        val startTimeMillis = startTime.timeInMillis
        val endTimeMillis = endTime.timeInMillis
        mTimerPicker = CustomDatePicker(context, object : CustomDatePicker.Callback {
            override fun onTimeSelected(timestamp: Long) {
                // Picking a month updates the label, the adapter's sort-date label when it exists,
                // and the adapter's selected date. It then restarts paging and queries orders for
                // that month with the current filters.
                selectDateTime = timestamp
                tv_month.text = DateFormatUtils.long2Str(timestamp, "yyyy年MM月")
                adapter.tvSortDate?.text = tv_month.text
                adapter.setSelectDate(selectDateTime)
                presenter.restartPageIndex()
                presenter.getOrders(null, selectedType, selectedStatus, DateFormatUtils.long2Str(timestamp, "yyyy-MM"), selectedMin, selectedMax,selectedInOut)
            }
        }, startTimeMillis, endTimeMillis).apply {
            isCancelable = true
            setOnlyShowYearMonth(false)
            setScrollLoop(false)
            setCanShowAnim(true)
            hideNoLimitTv(true)
        }
    }


    override fun startLoading() {
        refreshMoreView.isRefreshing = true
    }

    override fun stopLoading() {
        refreshMoreView.isRefreshing = false
    }

    override fun setAccountDetail2View(info: AccountDetailInfo) {
        // Only stores the info and stamps it with the selected month. It reaches the adapter
        // later, through setOrders2View or setOrderErrorAndRefresh.
        accountDetailInfo = info
        accountDetailInfo.date = selectDateTime
    }

    override fun setOrderErrorAndRefresh() {
        // On an order error, the last known summary is still pushed to the header, and the list is
        // redrawn and the scroll state reset.
        adapter.setHeadData(accountDetailInfo)
        resetHeadAndList()
    }

    override fun setOrders2View(monthOrderListData: MonthOrderListData, isLoadMore: Boolean) {
        var dataList = mutableListOf<OrderInfo>()
        /**
         * 更新顶部总数据
         */
        accountDetailInfo.expense = monthOrderListData.expense
        accountDetailInfo.income = monthOrderListData.income
        accountDetailInfo.date = selectDateTime
        adapter.setHeadData(accountDetailInfo)

        // Flattens the month's groups into one list. Each order copies its group's expense and
        // income and is flagged as the head or foot of its group. A group with a single order gets
        // both flags. The comparison uses equals, so any order equal to the group's first or last
        // order is flagged too.
        monthOrderListData.let { monthOrderList ->
            monthOrderList.group?.forEach {
                it.list?.forEach { orderInfo ->
                    orderInfo.expense = it.expense
                    orderInfo.income = it.income

                    orderInfo.isHeadBean = orderInfo == it.list[0]
                    orderInfo.isFootBean = orderInfo == it.list[it.list.size - 1]
                    dataList.add(orderInfo)
                }
            }
        }

        // A load-more response is appended; any other response replaces the list.
        if (isLoadMore) {
            adapter.addAll(dataList)
        } else {
            adapter.replace(dataList)
        }
        // onLoadSuccess receives the number of groups, not the number of orders; a null or empty
        // group list counts as 0.
        if (monthOrderListData.group.isNullOrEmpty()) {
            adapter.onLoadSuccess(0)
        } else {
            adapter.onLoadSuccess(monthOrderListData.group.size)
        }
        resetHeadAndList()
    }

    private fun resetHeadAndList() {
        // Redraws the whole list, hides the floating month bar and zeroes totalDy, so the scroll
        // threshold is measured again from the top of the new content.
        adapter.notifyDataSetChanged()
        rl_month_total.visibility = View.GONE
        totalDy = 0
    }

    /**
     * Sets seconds, milliseconds, minutes and hour of the given Calendar to zero in place, and
     * returns that same instance.
     */
    fun clearHMS(instance: Calendar): Calendar {
        instance.set(Calendar.SECOND, 0)
        instance.set(Calendar.MILLISECOND, 0)
        instance.set(Calendar.MINUTE, 0)
        instance.set(Calendar.HOUR_OF_DAY, 0)
        return instance
    }

    companion object {

        const val TAG = "PayOrderIndexActivity"

        @JvmStatic
        fun goActivity(context: Context) {
            context.startActivity(Intent(context, PayOrderIndexActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters this activity from MessageEventProcessor when the screen is destroyed.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this)
    }

}
