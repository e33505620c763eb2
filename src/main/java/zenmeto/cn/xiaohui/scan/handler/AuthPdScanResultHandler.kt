package zenmeto.cn.xiaohui.scan.handler

import android.app.Activity
import android.text.TextUtils
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler
import zenmeto.cn.xiaohui.scan.ScanAuthXzActivity

class AuthPdScanResultHandler(val context: Activity) : AbstractScanResultHandler(context) {

    override fun handleResult(params: Map<String, String>?, resumeListener: ResumeListener?, finishListener: FinishListener?) {
        val pdid = params?.get("k");
        val pdName = params?.get("n");
        // TextUtils.isEmpty also treats null as empty, so a null map or a missing key ends up
        // here, and the pdid!! and pdName!! below cannot throw.
        if (TextUtils.isEmpty(pdid) || TextUtils.isEmpty(pdName)) {
            ToastUtil.getInstance().showToast("该二维码不支持小智授权，缺失必要参数");
            // A null finishListener throws here, so callers must always pass one.
            finishListener!!.callback();
            return;
        }
        ScanAuthXzActivity.start(context, pdid!!, pdName!!);
        finishListener!!.callback();
    }

    override fun handleResult(params: Map<String, String>?, rawByte: String?, resumeListener: ResumeListener?, finishListener: FinishListener?) {
        TODO("Not yet implemented")
    }
}
