/*
 * Fills XhSuperPlayerActivity's playUrl and isLandscape from the intent's "url" and "land" string
 * extras when inject runs, leaving a field unassigned if its extra is absent.
 */
package zenmeto.cn.xiaohui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `XhSuperPlayerActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target other than XhSuperPlayerActivity throws ClassCastException here.
        val substitute = target as XhSuperPlayerActivity
        substitute.intent.getStringExtra("url")?.let { substitute.playUrl = it }
        substitute.intent.getStringExtra("land")?.let { substitute.isLandscape = it }
    }
}
