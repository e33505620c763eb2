/*
 * Shows a company welfare screen: a pull-to-refresh list of day entries grouped by month, with a
 * header holding a bonus sum and a flag from the presenter. The presenter calls the View methods,
 * and the activity copies that data into WelfareIndexAdapter. initData must run first, because it
 * creates the dialogs and adapter that every later callback uses. Refreshes come from pull-down,
 * onRestart, and PayStatusChanged events. The red-dot state is checked again on each onResume and
 * pull-down.
 */
package zenmeto.cn.xiaohui.wallet

import android.content.Context
import android.content.Intent

import androidx.annotation.Keep

import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.widget.BaseLoadMoreViewAdapter
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder

import kotlinx.android.synthetic.main.activity_welfare_order_index.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.wallet.adapter.WelfareIndexAdapter
import zenmeto.cn.xiaohui.wallet.bean.DayWelfareListData
import zenmeto.cn.xiaohui.wallet.bean.MonthWelfareSumData
import zenmeto.cn.xiaohui.wallet.bean.PayStatusChanged
import zenmeto.cn.xiaohui.wallet.presenter.CompanyWelfarePresenter
import zenmeto.cn.xiaohui.wallet.presenter.CompanyWelfareProtocol

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CompanyWelfareAcvitiy : BaseXiaoHuiMvpActivity<CompanyWelfareProtocol.Presenter>(), CompanyWelfareProtocol.View {

    lateinit var redBagDialog: WelfareRedBagDialog
    lateinit var multipleRedBagDialog: WelfareMultipleRedBagDialog
    lateinit var adapter: WelfareIndexAdapter
    /**
     * Last sum from setAccountDetail2View, kept so setOrderErrorAndRefresh can refill the header
     * after a failed load.
     */
    var bonusSum = 0L
    /**
     * Last value from updateBadgeForAboutItem, passed to the adapter with each account update.
     */
    var notGetWelfare = false

    override fun getLayoutId(): Int =
        R.layout.activity_welfare_order_index

    override fun initPresenter(): CompanyWelfareProtocol.Presenter {
        return CompanyWelfarePresenter(this)
    }

    override fun initData() {
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .init()
        toolbarBack.setOnClickListener { finish() }
        redBagDialog = WelfareRedBagDialog(this)
        multipleRedBagDialog = WelfareMultipleRedBagDialog(this)
        // Runs before the first getAcountDetail, so loading starts from the first page.
        presenter.restartPageIndex()
        adapter = WelfareIndexAdapter(mContext, null)
        adapter.setOnItemClickListener(object : BaseLoadMoreViewAdapter.AbstractOnItemClickListener<DayWelfareListData>() {
            override fun onItemClick(holder: BaseRecViewHolder?, data: DayWelfareListData?, position: Int) {
                // Position 0 is ignored, so tapping it opens neither a dialog nor a detail screen.
                if (position == 0) {
                    return
                }
                if (data != null) {
                    // Status 1 opens the single red-bag dialog for that id, status 2 opens the
                    // detail screen, and any other status does nothing.
                    when (data.status) {
                        1 -> redBagDialog.show(data.id)
                        2 -> WelfareDetailActivity.start(mContext, data.id, 1, null)
                    }
                }
            }
        })
        adapter.setOnAllClickListener(object :WelfareIndexAdapter.RedClickListener{
            override fun change() {
                multipleRedBagDialog.show()
            }
        })
        refreshMoreView.setAdapter(adapter)
        refreshMoreView.setBlueHeader(true, "#eeFF6800")
        // Each load-more calls getOrders(null, 0), so the presenter decides which page comes next.
        refreshMoreView.setOnLoadMoreListener { presenter.getOrders(null, 0) }
        refreshMoreView.setOnRefreshListener {
            // A refresh during a load-more is refused: a toast is shown and the spinner stops, so
            // two loads never run at once.
            if (adapter is BaseLoadMoreViewAdapter<*>) {
                if ((adapter as BaseLoadMoreViewAdapter<*>).isLoading) {
                    ToastUtil.getInstance().showToast("正在加载更多，不能下拉刷新")
                    stopLoading()
                    return@setOnRefreshListener
                }
            }
            presenter.getAcountDetail()
            presenter.checkWelfareRedDot()
        }
        startLoading()
        presenter.getAcountDetail()
    }

    override fun onResume() {
        super.onResume()
        presenter.checkWelfareRedDot()
    }

    override fun onRestart() {
        super.onRestart()
        presenter.getAcountDetail()
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onPayStatusChanged(event: PayStatusChanged) {
        presenter.getAcountDetail()
    }

    override fun startLoading() {
        refreshMoreView.isRefreshing = true
    }

    override fun stopLoading() {
        refreshMoreView.isRefreshing = false
    }


    /**
     * Flattens month groups into one list of days and tags each day with its month and its place
     * in the group. For example, a month with days A, B, C marks A as head and C as foot, and B as
     * neither. A month with one day marks that day as both. Months whose list is null or empty add
     * nothing.
     */
    override fun setOrders2View(monthOrderListData: MonthWelfareSumData, isLoadMore: Boolean) {
        val list = arrayListOf<DayWelfareListData>()

        monthOrderListData.group?.let {
            it.forEach { month ->
                if (month.list.isNullOrEmpty()) {
                    return@forEach
                }
                month.list?.forEach { day ->
                    day.monthTime = month.time.toString()
                    day.isHeadBean = day == month.list!!.first()
                    day.isFootBean = day == month.list!!.last()
                    list.add(day)
                }
            }
        }
        // Load-more appends to the current rows, while a first load or refresh replaces them.
        if (isLoadMore) {
            adapter.addAll(list)
        } else {
            adapter.replace(list)
        }

        // onLoadSuccess gets the number of month groups, not the number of days; with no groups it
        // gets 0.
        if (monthOrderListData.group.isNullOrEmpty()) {
            adapter.onLoadSuccess(0)
        } else {
            adapter.onLoadSuccess(monthOrderListData.group!!.size)
        }
    }



    /**
     * Stores the sum and hands it and the current flag to the adapter without calling
     * notifyDataSetChanged, so the header shows them on the next redraw.
     */
    override fun setAccountDetail2View(info: Long) {
        bonusSum = info
        adapter.accountDetailInfo = bonusSum
        adapter.notGetWelfare = notGetWelfare
    }

    override fun setOrderErrorAndRefresh() {
        // Refills the header from the last known sum and flag, then reports zero loaded items.
        adapter.setHeadData(bonusSum,notGetWelfare)
        adapter.onLoadSuccess(0)
    }

    override fun updateBadgeForAboutItem(getWelfare: Boolean) {
        notGetWelfare = getWelfare
        adapter.notGetWelfare = getWelfare
        // The whole list is redrawn so the header picks up the new flag.
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this)
    }


    companion object {

        const val FIRST_TYPE = 1
        const val SECOND_TYPE = 2
        const val LOG_TAG = "CompanyWelfareAcvitiy"

        @JvmStatic
        fun goActivity(context: Context) {
            context.startActivity(Intent(context, CompanyWelfareAcvitiy::class.java))
        }
    }
}
