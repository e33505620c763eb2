/*
 * Maps a panel POJO to the toolbar view model by delegating to
 * ChameleonToolbarViewModel.transformPojoToVm, with no added logic.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Function
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbarViewModel
import zenmeto.com.pojo.PanelPojo

object ToolbarViewModelMapper : Function<PanelPojo, ChameleonToolbarViewModel> {
    override fun apply(t: PanelPojo): ChameleonToolbarViewModel {
        return ChameleonToolbarViewModel.transformPojoToVm(t)
    }
}
