/*
 * A grid-module child item that behaves exactly like FlexibleCatalogChildViewModel but inflates
 * the icon-on-left flexible catalog layout.
 */
package zenmeto.com.slot

import com.example.xh_resource_slot.R
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo

class IconOnLeftGridModuleChildViewModel(pojo: PanelPojo, fastAdapterListener: FastAdapterItemChildClickListener?)
    : FlexibleCatalogChildViewModel(pojo, fastAdapterListener) {

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_flexible_catalog_child_icon_on_left
    }
}
