/*
 * Maps a panel POJO to the two-level header view model by delegating to
 * ChameleonTwoLevelHeaderViewModel.transformPojoToViewModel, adding nothing.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Function
import zenmeto.cn.xiaohui.view.ChameleonTwoLevelHeaderViewModel
import zenmeto.com.pojo.PanelPojo

object TwoLevelHeaderMapper : Function<PanelPojo, ChameleonTwoLevelHeaderViewModel> {
    override fun apply(t: PanelPojo): ChameleonTwoLevelHeaderViewModel {
        return ChameleonTwoLevelHeaderViewModel.transformPojoToViewModel(t)
    }
}
