/*
 * Maps a panel POJO to its floating-window view model by delegating to
 * FloatWindowViewModel.transformPojoToVm, adding no logic of its own.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Function
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.FloatWindowViewModel

object FloatWindowMapper : Function<PanelPojo, FloatWindowViewModel> {

    override fun apply(t: PanelPojo): FloatWindowViewModel {
        return FloatWindowViewModel.transformPojoToVm(t)
    }
}
