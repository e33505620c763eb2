/*
 * Declares the MVP contract for a catalog screen whose presenter moves catalog entries between a
 * used-often group and a normal group and switches between edit and browse modes. The view offers
 * three ways to refresh its list: everything, one position, or one position with a payload. The
 * presenter receives the panel and the list items it works on through setters rather than loading
 * them itself.
 */
package zenmeto.cn.xiaohui.presenter

import com.mikepenz.fastadapter.IItem
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.CatalogChildViewModel

interface ChameleonAllCatalogsProtocol {
    interface Presenter : BasePresenter{
        /**
         * Read-only flag that callers can check before addDataToUsedOften; add and remove both
         * take the entry's id together with its view model.
         */
        val isUsedOftenFulled : Boolean
        fun addDataToUsedOften(id: Long, data: CatalogChildViewModel)
        fun removeDataToNormal(id: Long, data: CatalogChildViewModel)

        /**
         * Read-only; the mode changes only through the three toggle methods.
         */
        val isInEditMode : Boolean
        fun toggleToEditMode()
        fun toggleToBrowserMode()
        fun toggleMode()

        /**
         * This contract declares no load method, so the panel and the item list come from outside
         * through these two setters.
         */
        fun setSpecificData(specificData: PanelPojo)
        fun setViewModelList(viewModels : List<IItem<*, *>>)
    }
    interface View : BaseView {
        fun onLoadingPanelListSucceed(data: List<PanelPojo>)
        fun onLoadingPanelListFailed(msg: String)

        fun notifyRecyclerViewDataChanged();
        fun notifyRecyclerViewItemChanged(position : Int);
        fun notifyRecyclerViewItemChangedWithPayload(position: Int, payload: Any);
    }
}
