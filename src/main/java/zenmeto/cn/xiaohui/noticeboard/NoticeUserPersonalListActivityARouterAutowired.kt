/*
 * Copies the four string extras from the activity's launch Intent into its matching fields, and
 * fetches ARouter's SerializationService first. It is reached through ARouter.inject in initViews,
 * and the cast means any target that is not NoticeUserPersonalListActivity throws
 * ClassCastException.
 */
package zenmeto.cn.xiaohui.noticeboard

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Autowired helper for NoticeUserPersonalListActivity; ARouter finds it by its class name.
 */
class `NoticeUserPersonalListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as NoticeUserPersonalListActivity
        // When an extra is missing, the Elvis operator keeps the field's current value, which is
        // the empty-string default.
        substitute.userId = substitute.intent.getStringExtra("userId") ?: substitute.userId
        substitute.userName = substitute.intent.getStringExtra("userName") ?: substitute.userName
        substitute.companyId = substitute.intent.getStringExtra("companyId") ?: substitute.companyId
        substitute.iconUrl = substitute.intent.getStringExtra("iconUrl") ?: substitute.iconUrl
    }
}
