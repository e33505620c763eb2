/*
 * ARouter calls inject with the activity, and each routed field is then read from the launching
 * intent under its key, with the field's present value as the default, so an activity started
 * without some extra keeps that field's initial value.
 */
package zenmeto.cn.xiaohui.wallet

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Copies the intent extras into the activity's routed fields when ARouter.inject is called. An
 * absent extra keeps the field's current value.
 */
class `ChargeFeedbackDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // target must be a ChargeFeedbackDetailActivity; any other type fails this cast with a
        // ClassCastException.
        val activity: ChargeFeedbackDetailActivity = target as zenmeto.cn.xiaohui.wallet.ChargeFeedbackDetailActivity
        val intent = activity.getIntent()
        activity.feedbackId = intent.getIntExtra("id", activity.feedbackId)
        activity.chargeMethod = intent.getIntExtra("CHARGE_METHOD", activity.chargeMethod)
        activity.chargeMoney = intent.getLongExtra("CHARGE_MONEY", activity.chargeMoney)
        activity.adminNotice = intent.getBooleanExtra("admin_notice", activity.adminNotice)
        activity.feedbackType = intent.getIntExtra("type", activity.feedbackType)
        // The object extras use ?: because getStringExtra and getStringArrayListExtra return null
        // for a missing key.
        activity.orderNum = intent.getStringExtra("ORDER_NUM") ?: activity.orderNum
        activity.chargeDescription = intent.getStringExtra("CHARGE_DESCRIPTION") ?: activity.chargeDescription
        activity.imageList = intent.getStringArrayListExtra("IMAGE_LIST") ?: activity.imageList
    }
}
