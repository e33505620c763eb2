/*
 * A catalog child view model that passes every constructor argument unchanged to
 * CatalogChildViewModel and changes only the layout it inflates.
 */
package zenmeto.com.slot

import com.example.xh_resource_slot.R
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo

/**
 * 动态菜单子level
 */
internal class IconOnRightCatalogChildViewModel(
    pojo: PanelPojo,
    isInUsedOftenGroup: Boolean = false,
    inTheEditMode: Boolean = false,
    fastAdapterListener: FastAdapterItemChildClickListener? = null,
    parentPanelId: Long? = null,
) :
        CatalogChildViewModel(pojo, isInUsedOftenGroup, inTheEditMode, fastAdapterListener, parentPanelId) {
    override fun getLayoutRes(): Int = R.layout.item_panel_catalog_child_icon_on_right

}
