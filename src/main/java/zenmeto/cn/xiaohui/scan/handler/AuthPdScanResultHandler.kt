package zenmeto.cn.xiaohui.scan.handler

import android.app.Activity
import android.text.TextUtils
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler
import zenmeto.cn.xiaohui.scan.ScanAuthXzActivity

class AuthPdScanResultHandler(val context: Activity) : AbstractScanResultHandler(context) {

    override fun handleResult(params: Map<String, String>?, resumeListener: ResumeListener?, finishListener: FinishListener?) {
        val k = params?.get("k");
        val n = params?.get("n");
        // TextUtils.isEmpty also treats null as empty, so a null map or a missing key ends up
        // here, and the k!! and n!! below cannot throw.
        if (TextUtils.isEmpty(k) || TextUtils.isEmpty(n)) {
            ToastUtil.getInstance().showToast("该二维码不支持小智授权，缺失必要参数");
            // A null finishListener throws here, so callers must always pass one.
            finishListener!!.callback();
            return;
        }
        ScanAuthXzActivity.start(context, k!!, n!!);
        finishListener!!.callback();
    }

    override fun handleResult(params: Map<String, String>?, rawByte: String?, resumeListener: ResumeListener?, finishListener: FinishListener?) {
        TODO("Not yet implemented")
    }
}
