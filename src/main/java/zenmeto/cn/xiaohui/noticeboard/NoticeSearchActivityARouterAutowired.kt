/*
 * When ARouter injects a NoticeSearchActivity, this copies the searchContent string extra from the
 * activity's launching intent into its searchContent field.
 */
package zenmeto.cn.xiaohui.noticeboard

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `NoticeSearchActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as NoticeSearchActivity
        substitute.searchContent = substitute.intent.getStringExtra("searchContent")
    }
}
