/*
 * A catalog child item that keeps all of CatalogChildViewModel's behaviour and passes every
 * constructor argument through unchanged; the only change is the icon-on-left layout resource.
 */
package zenmeto.com.slot

import com.example.xh_resource_slot.R
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo

class IconOnLeftCatalogChildViewModel(pojo: PanelPojo, isInUsedOftenGroup: Boolean = false, inTheEditMode: Boolean = false, fastAdapterListener: FastAdapterItemChildClickListener? = null, parentPanelId: Long? = null)
    : CatalogChildViewModel(pojo, isInUsedOftenGroup, inTheEditMode, fastAdapterListener, parentPanelId) {

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_catalog_child_icon_on_left
    }
}
