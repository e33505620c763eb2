/*
 * Loads the panel list for the cloud-account type from ResourcePanelsRepository. It turns the
 * children into FastAdapter items on the io thread and delivers them to the view on the main
 * thread. Loading is shown on subscribe and dismissed after success or error, and a successful
 * list is also posted on the EventBus. Separately, the presenter keeps the view-model list that
 * the view passes in through setViewModelList.
 */
package zenmeto.cn.xiaohui.presenter

import com.mikepenz.fastadapter.IItem
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.addTo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.repository.ResourcePanelsRepository
import zenmeto.com.ChameleonPanelTransformer
import zenmeto.com.slot.CloudEntrancePanelViewModel
import org.greenrobot.eventbus.EventBus

class CloudPanelListPresenter(view: CloudPanelListProtocol.View): BasePresenterImpl<CloudPanelListProtocol.View>(view), CloudPanelListProtocol.Presenter {
    companion object {
        /**
         * Type key passed to the repository to pick which panel list to load.
         */
        const val CLOUD_ACCOUNT_TYPE="CLOUD_ACCOUNT"
    }
    /**
     * Built once, with the presenter's context, when the presenter is created.
     */
    private val panelsRepository = ResourcePanelsRepository(context)
    /**
     * Starts empty and is replaced as a whole by setViewModelList.
     */
    private var viewModelList:List<IItem<*,*>> = ArrayList()

    override fun loadPanelList() {
        panelsRepository.loadPanelListByType(CLOUD_ACCOUNT_TYPE)
                .map{
                    // Null children become an empty list, so the transformer always gets a list.
                    it.children?:listOf()
                }
                .map{ChameleonPanelTransformer.transform(it)}
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                        view.onLoadingPanelListSucceed(it)
                        view.dismissLoading()
                        EventBus.getDefault().post(it)},
                        {
                        // A null localizedMessage is passed as an empty string.
                        view.onLoadingPanelListFailed(it.localizedMessage?:"")
                        view.dismissLoading()
                        },
                        {

                        },
                        {
                        // The onSubscribe callback runs before any item arrives, so the loading
                        // indicator always appears before success or error dismisses it.
                        view.showLoading("")
                        }
                ).addTo(compositeDisposable)
    }

    override fun setViewModelList(viewModels:List<IItem<*,*>>) {
        // Stores the caller's list reference as it is.
        this.viewModelList = viewModels
    }

    override fun checkAndExecuteRelevantFunction() {
        viewModelList.forEach {
            (it as? CloudEntrancePanelViewModel)?.let {

            }
        }

    }

}
