/*
 * Defines the contract between the space-file presenter and its view. The presenter methods cover
 * folder listing, search and its cancellation, and share or unshare by item. The view methods
 * receive the lists and redraw single rows after a share change.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial

import zenmeto.cn.xiaohui.videomeeting.bean.SpaceFileMaterialInfo

interface SpaceFileMaterialProtocol {
    interface Presenter : BaseShareMaterialProtocol.BaseShareMaterialPresenter<SpaceFileMaterialInfo> {
        fun loadDataByCode(code: String, pub: Int)
        fun searchMyFile(keyWord: String)
        fun cancelSearch()
        fun shareMyFile(spaceFileInfo: SpaceFileMaterialInfo, position: Int)
        fun unShareMyFile(spaceFileInfo: SpaceFileMaterialInfo, position: Int)
    }

    interface View : BaseShareMaterialProtocol.BaseShareMaterialView {
        fun notifyItemChanged(position: Int)
        /**
         * isFirstPage is computed by the presenter from parCode and pub.
         */
        fun showData(list: ArrayList<SpaceFileMaterialInfo>, pub: Int, isFirstPage: Boolean)
        fun showSearchFileData(list: ArrayList<SpaceFileMaterialInfo>)
    }
}
