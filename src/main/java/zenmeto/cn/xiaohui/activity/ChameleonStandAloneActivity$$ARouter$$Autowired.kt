/*
 * Injects the routed type extra into ChameleonStandAloneActivity: it looks up ARouter's
 * SerializationService, casts the target, and sets type only when the intent carries a string
 * under the key type.
 */
package zenmeto.cn.xiaohui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name
class `ChameleonStandAloneActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ChameleonStandAloneActivity
        substitute.intent.getStringExtra("type")?.let { substitute.type = it }
    }
}
