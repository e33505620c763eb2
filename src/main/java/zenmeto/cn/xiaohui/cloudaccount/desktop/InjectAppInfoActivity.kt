/*
 * Shows the binding state, purchase time and expiry time of one injected app, and lets the user
 * bind it by scanning a QR code. The app is identified by the outer id passed in the "info" intent
 * extra. The presenter fetches the detail in initData and again on each UpdateInjectAppEvent, and
 * hands it back through setData2View, which caches it in detailInfo. The bind button reads that
 * cache to build the parameters given to the scanner activity, so it only acts once the first
 * fetch has completed.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.annotation.Keep
import androidx.appcompat.widget.Toolbar

import com.lanvalor.xhcommonlib.utils.DateFormatUtil

import java.io.Serializable

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.bean.InjectAppDetailInfo
import zenmeto.cn.xiaohui.bean.event.UpdateInjectAppEvent
import zenmeto.cn.xiaohui.cloudaccount.desktop.presenter.InjectAppInfoPresenter
import zenmeto.cn.xiaohui.cloudaccount.desktop.presenter.InjectAppInfoProtocol
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity
import zenmeto.cn.xiaohui.utils.ListUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InjectAppInfoActivity : BaseXiaoHuiMvpActivity<InjectAppInfoProtocol.Presenter>(), InjectAppInfoProtocol.View {
    /**
     * Null until the presenter's first result; the bind click checks it before building scan
     * parameters.
     */
    private var detailInfo: InjectAppDetailInfo? = null
    /**
     * Set when the user starts a scan, and cleared once a later refresh reports the app as bound.
     */
    private var isFromBindSuccessSign = false
    override fun setData2View(info: InjectAppDetailInfo) {
        this.detailInfo = info
        findViewById<TextView>(R.id.title_txt).text = info.outer_id
        // A bound app hides the bind button, so the scan flow can only be started while the app is
        // unbound.
        if (info.has_binded) {
            findViewById<TextView>(R.id.tv_state_val).text = "已绑定"
            findViewById<TextView>(R.id.tv_exit).visibility = View.GONE
            if (isFromBindSuccessSign) {
                isFromBindSuccessSign = false
            }
        } else {
            findViewById<TextView>(R.id.tv_state_val).text = "未绑定"
            findViewById<TextView>(R.id.tv_exit).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_buy_time_val).text = DateFormatUtil.formatYYYY_MM_DD_HH_MM(info.buy_date)
        findViewById<TextView>(R.id.tv_past_time_val).text = DateFormatUtil.formatYYYY_MM_DD_HH_MM(info.expire_date)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in onDestroy bracket the window in which
        // updateInjectAppList can be called.
        MessageEventProcessor.getInstance().registerEventReceiver(this)
    }

    override fun initPresenter(): InjectAppInfoProtocol.Presenter {
        // The extra is passed to the presenter as the outer id; if the extra is absent, the
        // presenter receives null.
        val outerId = intent.getStringExtra("info")
        return InjectAppInfoPresenter(this, outerId)
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this)
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the refetch runs there after the posting
     * call returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun updateInjectAppList(event: UpdateInjectAppEvent) {
        presenter.getInjectAppDetailInfo()
    }

    override fun initData() {
        presenter.getInjectAppDetailInfo()
        findViewById<Toolbar>(R.id.toolbar).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_exit).background = getThemeDrawable()
        findViewById<TextView>(R.id.tv_exit).setOnClickListener {
            // A click before the first detail arrives only shows a toast.
            if (detailInfo == null) {
                showToast("请稍后再试")
                return@setOnClickListener
            } else {
                val params = HashMap<String, String>().apply {
                    this["business_type"] = "18"
                    // Calling toString on a nullable value yields the text "null" instead of
                    // failing, so a missing id or desktop is sent as that string.
                    this["business_id"] = detailInfo?.id.toString()
                    this["login_user"] = detailInfo?.desktop?.username.toString()
                }
                //扫二维码进行扫码登录
                isFromBindSuccessSign = true
                // The scanner starts only from onRequest, after the camera-status check calls
                // back. It receives the accepted scan types and the parameter map as a
                // Serializable extra.
                checkMeetingAndVideoCallCameraStatusBridge(object : OnRequestListener{
                    override fun onRequest() {
                        startActivity(Intent(mContext, ScanExplicitQrCodeActivity::class.java)
                            .putStringArrayListExtra("types", ListUtils.asArrayList("3", "10"))
                            .putExtra("info", params as Serializable))
                    }
                })

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_inject_appinfo
    }
}
