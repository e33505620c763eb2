/*
 * Maps a panel's children into more-option view models, using an empty list when children is null.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Function
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.MoreOptionViewModel

object MoreOptionMapper : Function<PanelPojo, List<MoreOptionViewModel>> {

    override fun apply(t: PanelPojo): List<MoreOptionViewModel> {
        return (t.children ?: emptyList()).map {
            // Null image1, title or route values become empty strings, so each view model gets
            // non-null fields.
            MoreOptionViewModel(icon = it.image1 ?: "",
                    title = it.title ?: "", route = it.route ?: "")
        }
    }
}
