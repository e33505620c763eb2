/*
 * Fills PanelListDemoActivity's name and gender from its launch intent's string extras.
 */
package zenmeto.com

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PanelListDemoActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as PanelListDemoActivity

        // 缺少的extra不赋值，避免对非空属性写入null
        substitute.intent.getStringExtra("name")?.let { substitute.name = it }
        // An intent holding only name sets name and leaves lateinit gender unset, so reading
        // gender later throws; a target that is not a PanelListDemoActivity fails the cast above.
        substitute.intent.getStringExtra("gender")?.let { substitute.gender = it }
    }
}
