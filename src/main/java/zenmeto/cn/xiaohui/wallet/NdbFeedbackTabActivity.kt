/*
 * Entry screen for feedback that offers two feedback routes and a link to the records screen.
 * onCreate sets the layout and styling, then initView sets the title, shows the action icon and
 * attaches the click handlers.
 */
package zenmeto.cn.xiaohui.wallet

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.utils.Cxt
import kotlinx.android.synthetic.main.activity_charge_tab_feedback.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.clickWithTrigger

/**
 * 选择充值交易类型列表
 */
@Route(path = "/me/wallet/tabfeedback")
class NdbFeedbackTabActivity : BaseNeedLoginBizActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_tab_feedback)
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        ImmersionBar.with(this).fitsSystemWindows(false).init()
        initView()
    }

    fun initView(){
        tvTitle.text = Cxt.getStr(R.string.ndb_charge_feedback_title)
        // The icon is made visible here because its click handler in initListeners opens the
        // records list.
        ivSubAction.visibility = View.VISIBLE
        ivSubAction.setImageResource(R.drawable.icon_charge_feedback_list)
        initListeners()
    }

    private fun initListeners() {

        llBack.clickWithTrigger { finish() }
        // The action icon opens NdbFeedBackRecordActivity, while the two rows below navigate by
        // route path through ARouter, one for charge feedback and one for pay feedback.
        ivSubAction.clickWithTrigger { NdbFeedBackRecordActivity.goActivity(this) }

        ll_feedback_charge.clickWithTrigger {
            ARouter.getInstance().build("/me/wallet/feedback").navigation()
        }
        ll_feedback_pay.clickWithTrigger {
            ARouter.getInstance().build("/me/wallet/pay_feedback").navigation()
        }
    }
}
