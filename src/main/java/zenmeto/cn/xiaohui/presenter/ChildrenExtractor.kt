/*
 * Maps a panel to its child panels, turning a null children list into an empty list so downstream
 * operators get a list.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Function
import zenmeto.com.pojo.PanelPojo

/**
 * 从面板数据中提取children数据
 */
object ChildrenExtractor : Function<PanelPojo, List<PanelPojo>> {
    override fun apply(t: PanelPojo): List<PanelPojo> {
        return t.children ?: emptyList()
    }
}
