package zenmeto.cn.xiaohui.wallet

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.fen2yuanWithDot

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.wallet.bean.ProcessOrderData
import zenmeto.cn.xiaohui.wallet.contract.NDBProcessOrderContract
import zenmeto.cn.xiaohui.wallet.presenter.ProcessOrderDetailPresenter

import kotlin.jvm.JvmField

@Route(path = "/wallet/handleOrder")
class NdbProcessOrderDetailActivity : BaseXhMvpActivity<NDBProcessOrderContract.ProcessOrderViewPresenter>(),
        NDBProcessOrderContract.ProcessOrderView {

    /**
     * ARouter assigns this field directly from the "id" extra, so it must be a plain JVM field.
     */
    @JvmField
    @Autowired(name = "id")
    var orderId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection has to happen before super.onCreate so orderId already holds the routed value
        // when the base setup runs. Otherwise the detail request would use the default.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }
    override fun getLayoutId() = R.layout.activity_ndb_abnormal_order_detail

    override fun initPresenter(): NDBProcessOrderContract.ProcessOrderViewPresenter = ProcessOrderDetailPresenter(this)

    override fun initViews() {
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger { finish() }
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.ndb_process_order)
        initData()
    }

    override fun initData() {
        presenter.getAbnormalProcessOrderDetail(orderId)
    }

    override fun onDetailDataCallback(data: ProcessOrderData) {
        findViewById<TextView>(R.id.payment_type).text = data.getMethodStr()
        // The amount is shown through fen2yuanWithDot, which converts fen to yuan, e.g. 1234 fen
        // shows as 12.34.
        findViewById<TextView>(R.id.payment_amount_tv).text = data.money.fen2yuanWithDot()
        findViewById<TextView>(R.id.payment_order_id_tv).text = data.order_id
        findViewById<TextView>(R.id.tvPerson).text = data.processor
        findViewById<TextView>(R.id.tvDateTime).text = data.process_time
        findViewById<TextView>(R.id.tvReason).text = data.process_desc
        findViewById<TextView>(R.id.tvOriginStatus).text = data.order_old_status
        findViewById<TextView>(R.id.tvNewStatus).text = data.order_new_status
        findViewById<TextView>(R.id.payment_target_name).text = data.title
        // The counterpart's avatar is cropped to a circle.
        GlideApp.with(this)
                .load(data.avatar)
                .circleCrop()
                .into(findViewById<ImageView>(R.id.payment_target_avatar))
    }
}
