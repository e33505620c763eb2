/*
 * On a successful embedded-app scan login, it posts an UpdateInjectAppEvent, asks EmbedAppService
 * to initialise all the user's embedments, and only then runs the shared success handling.
 */
package zenmeto.cn.xiaohui.scan.deallogin

import zenmeto.cn.xiaohui.bean.event.UpdateInjectAppEvent
import zenmeto.cn.xiaohui.embed.EmbedAppService
import zenmeto.cn.xiaohui.scan.ScanLoginLoadingActivity

import org.greenrobot.eventbus.EventBus

/**
 * @Description 处理嵌入应用扫码登录成功后的后续业务逻辑
 */
class EmbedmentDealLoginResult(context: ScanLoginLoadingActivity) : CommonDealLoginResult(context) {

    override fun doLoginSuccess() {
        EventBus.getDefault().post(UpdateInjectAppEvent())
        EmbedAppService.getInstance().tryInitAllUserEmbedments()
        super.doLoginSuccess()
    }

}
