/*
 * A FlexibleCatalogChildViewModel that forwards the pojo and optional click listener unchanged and
 * swaps in its own flexible catalog child layout.
 */
package zenmeto.com.slot

import com.example.xh_resource_slot.R
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo

/**
 * grid module 类子level
 */
internal class IconOnRightGridModuleChildViewModel(
        pojo: PanelPojo,
        fastAdapterListener: FastAdapterItemChildClickListener?) : FlexibleCatalogChildViewModel(pojo, fastAdapterListener) {
    override fun getLayoutRes(): Int = R.layout.item_panel_flexible_catalog_child_icon_on_right
}
