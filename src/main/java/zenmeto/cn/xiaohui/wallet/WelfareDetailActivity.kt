/*
 * Shows welfare payout records in a list under a header with their total amount, taken either from
 * an object passed in the launch intent or from the server. onCreate reads the order id, type and
 * optional transfer data from the extras, and initView then picks the source: passed data is shown
 * directly, TYPE_1 fetches one record, and any other type fetches a list. Both fetches run on the
 * io scheduler and deliver on the main thread to showDetail or showDetails. These append to the
 * shared details list that the adapter renders, then refresh it.
 */
package zenmeto.cn.xiaohui.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.text.DecimalFormat
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_welfare_order_detail.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.wallet.adapter.WelfareDetailAdapter
import zenmeto.cn.xiaohui.wallet.bean.WelfareDetailData
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

class WelfareDetailActivity : BaseNeedLoginBizActivity() {
    var orderId = 0L
    var type = 0
    var welfareDetailData: WelfareDetailData? = null
    val dataSource: ChatServerDataSourceImpl = ChatServerDataSourceImpl()
    private var adapter: WelfareDetailAdapter? = null
    private var details = mutableListOf<WelfareDetailData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.animator.pop_enter_anim_scale, R.anim.anim_fade_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welfare_order_detail)
        reloadPrimaryColor(resources.getColor(R.color.welfare_red))
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .init()
        // Missing extras fall back to id 0 and TYPE_1, so a launch without transfer data and
        // without extras requests a single record with id 0.
        orderId = intent.getLongExtra("order_id", 0)
        type = intent.getIntExtra("type", WalletConstants.TYPE_1)
        welfareDetailData = intent.getSerializableExtra("transfer_data") as WelfareDetailData?
        initView()
    }

    private fun initView() {
        val layoutManager = LinearLayoutManager(this)
        rvWelfareDetail.layoutManager = layoutManager
        adapter = WelfareDetailAdapter(this, details)
        rvWelfareDetail.adapter = adapter
        llBack.setOnClickListener { finish() }
        tvTitle.text = "企业福利"
        welfare_push_ndb_tips.setOnClickListener {
            ARouter.getInstance().build("/me/wallet").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation()
        }
        // Passed-in data skips the network entirely; only when it is absent does type choose
        // between the single-record and list endpoints.
        if (welfareDetailData == null) {
            if (type == WalletConstants.TYPE_1) {
                loadOrderDetail()
            } else {
                loadAllWelfare()
            }
        } else {
            showDetail(welfareDetailData!!)
        }
    }

    private fun showDetail(data: WelfareDetailData) {
        val format = DecimalFormat("0.00")
        // money is in hundredths, so 12345 becomes 123.45, and 5 becomes 0.05 because of the 0.00
        // pattern.
        ndb_service_title.text = format.format(data.money.toDouble() / 100)
        // This appends rather than replaces, so each call adds another row to the list.
        details.add(data)
        adapter?.notifyDataSetChanged()
    }

    private fun showDetails(list: List<WelfareDetailData>) {
        var total = 0L
        // Sums every record's money for the header; an empty list keeps the total at 0 and shows
        // 0.00, while records of 150 and 250 give 400, shown as 4.00.
        list.forEach { welfareDetailData ->
            total + welfareDetailData.money
            total += welfareDetailData.money
        }
        val format = DecimalFormat("0.00")
        ndb_service_title.text = format.format(total.toDouble() / 100)
        details.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    private fun loadOrderDetail() {
        // The offline check runs before any dialog opens, so the toast is the only feedback and no
        // request is made.
        if (!NetworkStateUtils.isConnected(mContext.applicationContext)) {
            ToastUtil.getInstance().showToast("当前网络不可用，请检查你的网络设置")
            return
        }
        // With an empty token nothing happens at all: no dialog, no request and no message.
        if (!TextUtils.isEmpty(UserService.getInstance().currentUserToken)) {
            showLoadingDialog()
            val params: MutableMap<String, Any> = HashMap()
            params["token"] = UserService.getInstance().currentUserToken
            params["id"] = orderId.toString()
            // The subscription is added to the inherited compositeDisposable, and
            // onTerminateDetach drops the callback references once the stream ends or is disposed.
            compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(mContext).onlyReadNetwork().dontWriteCache().errorToastShown(true)
                    .build().loadData(dataSource.instance.getWelfare(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).onTerminateDetach()
                    .subscribe({ data: WelfareDetailData ->
                        showDetail(data)
                        // The success and error paths both dismiss the dialog opened above, so it
                        // does not stay on screen after the request finishes.
                        dismissLoadingDialog()
                    }) {
                        ToastUtil.getInstance().showToast("服务器正在开小差，请稍后重试")
                        dismissLoadingDialog()
                    })
        }
    }

    private fun loadAllWelfare() {
        if (!NetworkStateUtils.isConnected(mContext.applicationContext)) {
            ToastUtil.getInstance().showToast("当前网络不可用，请检查你的网络设置")
            return
        }
        // No token check comes before this request, so it is sent with whatever token the user
        // service returns, and orderId is passed as id just as in loadOrderDetail.
        showLoadingDialog()
        val params: MutableMap<String, Any> = HashMap()
        params["token"] = UserService.getInstance().currentUserToken
        params["id"] = orderId.toString()
        compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(mContext).onlyReadNetwork().dontWriteCache().errorToastShown(true)
                .build().loadData(dataSource.instance.getWelfareGetAll(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).onTerminateDetach()
                .subscribe({ list: List<WelfareDetailData> ->
                    showDetails(list)
                    dismissLoadingDialog()
                }) {
                    ToastUtil.getInstance().showToast("服务器正在开小差，请稍后重试")
                    dismissLoadingDialog()
                })
    }

    companion object {
        /**
         * Launches this screen, passing status as the type extra; detailData is cast so the
         * Serializable putExtra overload is chosen, and when it is null the screen fetches from
         * the server.
         */
        @JvmStatic
        fun start(context: Context, bonusId: Long, status: Int, detailData: WelfareDetailData?) {
            context.startActivity(Intent(context, WelfareDetailActivity::class.java).putExtra("order_id", bonusId)
                    .putExtra("type", status).putExtra("transfer_data", detailData as Serializable?))
        }
    }
}
