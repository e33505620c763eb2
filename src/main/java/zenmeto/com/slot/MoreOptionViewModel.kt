/*
 * Serializable option entry holding an icon URL or resource id, title, route and special icon
 * type, all defaulted.
 */
package zenmeto.com.slot

import java.io.Serializable

class MoreOptionViewModel(
        val icon: String = "",
        val title: String = "",
        val route: String = "",
        val iconResourceId : Int? = null,
        val optionType : ChameleonSpecialIconType = ChameleonSpecialIconType.Normal
): Serializable
