/*
 * Shows a confirmation screen for authorizing a device, then posts the device's id and name with
 * the current user token. The `start` method stores the id and name under the "id" and "info"
 * extras, which `onCreate` reads back. If either extra is missing, the screen closes before any
 * click handler is attached. While the request runs, a loading dialog is shown; a result code of 0
 * closes the screen, and any other outcome leaves it open with a toast.
 */
package zenmeto.cn.xiaohui.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.model.SkinEntity
import zenmeto.com.xhbizlib.model.PowerDeviceAddResultPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class ScanAuthXzActivity : BaseNeedLoginBizActivity() {
    /**
     * A single instance per activity, used to build the add request in `submitAuthorization`.
     */
    private val dataSource = PersonalCardDataSourceImpl()
    /**
     * Non-null whenever `onCreate` gets past its check, which the `!!` in `submitAuthorization`
     * depends on.
     */
    var pdid: String? = null
    var pdName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_authxz)
        pdid = intent.getStringExtra("id")
        pdName = intent.getStringExtra("info")
        // The early return means the confirm listener below is only set when both values are
        // present.
        if (pdid == null || pdName == null) {
            showToast("参数错误")
            finish()
            return
        }
        findViewById<TextView>(R.id.tvSure).background = themeDrawable
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { finish() }

        val skinEntity = SkinService.getSkinEntity()
        val listCloudAccountTheme: SkinEntity.ListCloudAccountTheme = skinEntity.listCloudAccountTheme
        val windowsUrl: String = listCloudAccountTheme.list_cloud_windows
        // The theme image is only loaded for a non-empty URL; otherwise `ivIcon` keeps whatever
        // the layout gives it.
        if (!TextUtils.isEmpty(windowsUrl)) {
            Glide.with(mContext).load(windowsUrl).apply(RequestOptions().centerInside()).into(findViewById<ImageView>(R.id.ivIcon))
        }
        // Set last, after the background and image, so confirming is only possible on a fully
        // set-up screen.
        findViewById<TextView>(R.id.tvSure).setOnClickListener { submitAuthorization() }
    }

    private fun submitAuthorization() {
        val params = HashMap<String, String>()
        params["token"] = UserService.getInstance().currentUserToken
        params["pdid"] = pdid!!
        params["pd_name"] = pdName!!
        // Sent as the literal string "false".
        params["need_check"] = false.toString()
        // Automatic error toasts are turned off because `onError` shows the server message itself.
        RxRetrofitEnhancer.Builder(mContext).errorToastShown(false).build()
                .load(dataSource.powerdeviceAdd(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<PowerDeviceAddResultPojo>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // The subscription is registered with the base activity's
                        // `compositeDisposable` before the loading dialog appears.
                        compositeDisposable.add(d)
                        showLoadingDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        showToast(msg)
                        dismissLoadingDialog()
                    }

                    // The dialog is dismissed first, so it closes on both the success and failure
                    // branches.
                    override fun onNext(o: PowerDeviceAddResultPojo) {
                        dismissLoadingDialog()
                        if (o.code == 0) {
                            showToast("授权成功")
                            finish()
                        } else {
                            showToast("授权失败")
                        }
                    }
                })
    }

    companion object {
        @JvmStatic
        fun start(context: Activity, pdid: String, pdName: String) {
            context.startActivity(Intent(context, ScanAuthXzActivity::class.java)
                    .putExtra("id", pdid).putExtra("info", pdName))
        }
    }
}
