/*
 * Holds one display item of the banner (title, route, time, image) and converts raw news records
 * into such items. Both converters replace null fields with empty strings.
 */
package zenmeto.com.slot

import com.lanvalor.xhcommonlib.utils.formatTimeWithCreateTimePatten
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.model.HotNewsDataItemPojo

class HotNewsModuleChildViewModel(
    val title: String = "",
    val route: String = "",
    val time: String = "",
    val image: String = ""
) {
    companion object {

        @Deprecated("基本不用这个方法")
        fun transformPojoToVmList (pojo: PanelPojo): List<HotNewsModuleChildViewModel> {
            // Reads the panel's children, taking text1 as the title and long1 formatted as the
            // time; null children give an empty list.
            return pojo.children?.map {
                HotNewsModuleChildViewModel(
                    it.text1 ?: "",
                    it.route ?: "",
                    it.long1.formatTimeWithCreateTimePatten() ?: "",
                    it.image1 ?: ""
                )
            } ?: emptyList()
        }

        fun transformHotNewsPojoToVmList (rawList: List<HotNewsDataItemPojo>?): List<HotNewsModuleChildViewModel> {
            // A null input gives an empty list; jumpLink becomes the route, and newTime is used
            // unformatted.
            return (rawList ?: emptyList()).map {
                HotNewsModuleChildViewModel(
                    it.title ?: "",
                    it.jumpLink ?: "",
                    it.newTime ?: "",
                    it.coverImg ?: ""
                )
            }
        }
    }


}
