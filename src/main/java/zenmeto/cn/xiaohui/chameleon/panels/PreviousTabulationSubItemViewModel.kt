/*
 * Plain holder for one sub-item's title, image, route, subtitle and three display flags, each with
 * a default.
 */
package zenmeto.cn.xiaohui.chameleon.panels

class PreviousTabulationSubItemViewModel(
    var title: String ="",
    val image: String = "",
    var route: String = "",
    var subTitle: String = "",
    var isUpdateRelevant:Boolean = false,
    var isContactListRelevant:Boolean = false,
    var isBadgeVisible:Boolean = false
)
