/*
 * Base for hot news module list items. It keeps the news channel id (-1 until set), the number of
 * news items to request (3 by default), a load status that starts at Loading, and the loaded child
 * items, which stay null until assigned.
 */
package zenmeto.com.slot

import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.items.ModelAbstractItem

/**
 * 热点新闻模块的公共VM基类
 */
abstract class BaseHotNewsModuleViewModel<Model, Item, VH>(pojo: Model) :
    MultiAdapterModelWrapper<Model, Item, VH>(pojo)
        where Item : ModelAbstractItem<Model, Item, VH>, VH : RecyclerView.ViewHolder {

    companion object {
        /** 默认资讯条目数 */
        const val DEFAULT_NUMBER_OF_NEWS = 3
    }

    /** 资讯频道ID */
    var channelId: Int = -1

    /** 请求的资讯条目数 */
    var numberOfNews: Int = DEFAULT_NUMBER_OF_NEWS

    /** ViewModel状态 */
    var viewModelStatus: ViewModelStatus = ViewModelStatus.Loading

    /** 资讯条目列表 */
    var newsItems: List<HotNewsModuleChildViewModel>? = null

    protected fun onRefreshed() {}

    protected fun onLoadingFinished() {}

    protected fun onLoadingFailed() {}

    protected fun onLoadingStarted() {}

    /**
     * Empty here, but open, so a subclass may supply its own mapping from the record.
     */
    open override fun transform() {}

    /**
     * Three fixed states; since the class is sealed, a when over it can cover every case without
     * an else branch.
     */
    sealed class ViewModelStatus {
        object Loading : ViewModelStatus()
        object LoadingFinished : ViewModelStatus()
        object Error : ViewModelStatus()
    }
}
