/*
 * Scanner screen started with a required "pid" extra. Without network, a scan is rejected before
 * its result is read. Codes whose T parameter is 37 or 10 must also carry k. In that case the
 * launch intent is extended with the key, business type "20", business id and sub type, passed to
 * ScanLoginLoadingManager, and the screen closes. Other T values fall through to ScanActivity's
 * own handling.
 */
package zenmeto.cn.xiaohui.scan.scan

import android.os.Bundle
import android.text.TextUtils
import zenmeto.cn.xiaohui.scan.ScanActivity
import zenmeto.cn.xiaohui.scan.ScanLoginLoadingManager
import zenmeto.cn.xiaohui.scan.ScanResult
import zenmeto.cn.xiaohui.system.XiaohuiApp

class AuthPdScanActivity : ScanActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // pId is lateinit, so it must be set here before the 37/10 branch reads it.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("pid"))) {
            pId = intent.getStringExtra("pid")!!
        } else {
            showToast("参数异常")
            finish()
        }
    }

    override fun onScanResult(result: ScanResult?, rawByte: String): Boolean {
        if (!XiaohuiApp.getApp().isConnected) {
            showNetworkError()
            return false
        }
        val params = result!!.params
        val T = params["T"]
        // T "37" or "10" takes the branch below, while T "5" or a missing T goes to super.
        if ("37" != T && "10" != T) {
            return super.onScanResult(result, rawByte)
        } else {
            if (TextUtils.isEmpty(params["k"])) {
                showToast("二维码格式不正确")
                finish()
                return true
            } else {
                // These extras go onto this activity's own launch intent, so its existing extras,
                // including pid, travel with them.
                val resIntent = intent.putExtra("key",params["k"]!!).putExtra("business_type",
                    "20"
                )
                resIntent.putExtra("business_id",pId).putExtra("business_sub_type",T)
                ScanLoginLoadingManager().initData(this, resIntent)
                finish()
                return true
            }
        }
    }

    lateinit var pId: String

}
