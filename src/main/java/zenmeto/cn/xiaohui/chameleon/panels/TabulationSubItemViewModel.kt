/*
 * Holds one tabulation row: its title, image, route and subtitle, flags that tie it to update or
 * contact badges, its badge state, a loop count and optional string properties.
 */
package zenmeto.cn.xiaohui.chameleon.panels

class TabulationSubItemViewModel(
        var title: String = "",
        val image: String = "",
        var route: String = "",
        var subTitle: String = "",
        //是否更新版本 有新版本 关联的panel
        var isUpdateRelevant: Boolean = false,
        //是否更新 "通讯录" 关联的panel
        var isContactListRelevant: Boolean = false,
        //是否显示小红点
        var isBadgeVisible: Boolean = false,

        var loops: Int = 0,
        var properties: Map<String, String>? = null
)
