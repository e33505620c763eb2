/*
 * Copies route extras into NdbPasswordActivity's injected fields when ARouter.inject is called on
 * it.
 */
package zenmeto.cn.xiaohui.wallet

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `NdbPasswordActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity: NdbPasswordActivity = target as zenmeto.cn.xiaohui.wallet.NdbPasswordActivity
        // When an extra is missing, the field keeps its current value; for example, with no
        // "mobile" extra, mobile stays "".
        activity.mobile = activity.getIntent().getStringExtra("mobile") ?: activity.mobile
        activity.code = activity.getIntent().getStringExtra("code") ?: activity.code
        // The field's own value is passed as the default, so an absent flag leaves it false.
        activity.isModifyPsw = activity.getIntent().getBooleanExtra("isModifyPsw", activity.isModifyPsw)
    }
}
