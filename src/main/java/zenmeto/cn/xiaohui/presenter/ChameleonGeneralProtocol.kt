package zenmeto.cn.xiaohui.presenter

import com.mikepenz.fastadapter.IItem
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbarViewModel
import zenmeto.cn.xiaohui.home.Info
import zenmeto.cn.xiaohui.view.ChameleonTwoLevelHeaderViewModel
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.BaseHotNewsModuleViewModel
import zenmeto.com.slot.FloatWindowViewModel
import zenmeto.com.slot.HomeNoticeBoardViewModel
import zenmeto.com.slot.HotNewsModuleChildViewModel
import zenmeto.com.slot.MoreOptionViewModel

interface ChameleonGeneralProtocol {
    interface Presenter : BasePresenter{
        fun loadLatestMessage()
        fun loadDiligenceData()
        fun loadTodoAffairs()
        fun loadPanelList(type: String)

        fun loadLatestEmailInfoFromNetwork()
        /**
         * Reads from the cache and may return null. The network loader above returns nothing, so
         * its result has to reach the caller some other way.
         */
        fun getEmailInfoFromCache() : Info?

        fun recalculateUsedOftenCatalogs(panelId : Long)

        /**
         * 发布公告时先判断当前的公告栏的最后一条公告是否属于该公司
         * 若属于该公司，若是创建人和当前用户不一致，则提示"当前有最新的公告未查看。"
         * 若不属于该公司，则提示"当前工作台有未查看的公告"
         *
         * @param viewModel
         * HomeNoticeBoardViewModel
         */
        fun checkHasNewNotice(index : Int,viewModel: HomeNoticeBoardViewModel)

        fun loadNoticeBoardData(pageSizeOfCurrentDomain: Int)

        /**
         * 加载浮标
         */
        fun loadFloatWindow(type: String)

        fun loadTwoLevelHeader(type: String)

        /**
         * Unlike the other loaders, this one also receives the hosting hot-news module view model
         * along with the channel id and the news count.
         */
        fun loadHotNewsByChannelId(channelId: Int, numberOfNews: Int, hostViewModel: BaseHotNewsModuleViewModel<*, *, *>)

        fun loadMyCloudApp();

        fun loadToolbarMoreOptions(type: String)

        fun postMyCloudAppHistory(id: Long);

        fun updateNewAvatar()
        fun checkIfNeedUpdate()
        fun checkIfNewFriendsRequest()

        /**
         * Takes a MutableList, unlike the read-only List in the catalogs contract, so an
         * implementation may change the list in place.
         */
        fun setViewModelList(viewModels : MutableList<IItem<*, *>>)
    }
    interface View : BaseView {
        fun onLoadingPanelListSucceed(data: List<PanelPojo>)
        fun onLoadingPanelListFailed(msg: String)
        fun setBackgroundColor(hexColor: String)
        fun setBackground(backgroundImage : String, scaleType: Int)
        fun setRecyclerViewColor(hexColor: String)
        fun hideBackground()
        fun initToolBar(isFixedOnTop : Boolean, viewModel: ChameleonToolbarViewModel)

        fun initRightSlotsAndMoreOptions(rightSlots: List<MoreOptionViewModel>, moreOptions: List<MoreOptionViewModel>)


        fun notifyRecyclerViewDataChanged()

        fun onlyFinishRefresh()

        fun notifyRecyclerViewItemChanged(position: Int)

        fun onLoadingFloatWindowSuccess(viewModel: FloatWindowViewModel)

        fun onLoadingFloatWindowFailure(errMsg: String)

        fun onLoadingTwoLevelHeaderSuccess(viewModel: ChameleonTwoLevelHeaderViewModel)


        fun onLoadingTwoLevelHeaderFailed(errMsg: String)

        fun resetType(type: String)

        /**
         * Returns the view's adapter typed as FastAdapterItemChildClickListener.
         */
        fun getChameleonFastAdapter(): FastAdapterItemChildClickListener

        /**
         * Overloads the no-argument notifyRecyclerViewDataChanged with a position plus a payload
         * object.
         */
        fun notifyRecyclerViewDataChanged(position: Int, payloads: Any)


        fun onLoadingHotNewsByChannelIdSuccess(data: List<HotNewsModuleChildViewModel>)

        fun onLoadingHotNewsByChannelIdFailed(errMsg: String)
    }
}
