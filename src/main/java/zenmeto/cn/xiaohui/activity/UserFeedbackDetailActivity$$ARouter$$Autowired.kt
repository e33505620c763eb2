/*
 * Fills the detail screen's feedbackSn field from its launch intent when ARouter injection runs,
 * using the "sn" extra name that the screen's @Autowired annotation declares.
 */
package zenmeto.cn.xiaohui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `UserFeedbackDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Casting fails with ClassCastException for any other target type.
        val substitute = target as UserFeedbackDetailActivity

        // keep the default when the intent carries no "sn"
        substitute.feedbackSn = substitute.getIntent().getStringExtra("sn") ?: substitute.feedbackSn
    }
}
