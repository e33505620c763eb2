/*
 * Shows a panel list built from a PanelPojo handed in at construction, in place of one fetched by
 * type. The pojo's children go through ChameleonPanelTransformer on the io scheduler, and the view
 * is updated on the main thread. On success it sets up the toolbar, hands the panels to the view,
 * loads the modules, hides the loading indicator and posts the panels on the EventBus. On failure
 * it sets up the same toolbar and shows a failure message.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.utils.addTo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.com.ChameleonPanelTransformer
import zenmeto.com.pojo.PanelPojo
import org.greenrobot.eventbus.EventBus

class ChameleonHomeWithDataPresenter(private val specificData: PanelPojo, private val specificTitle: String,  view: ChameleonGeneralProtocol.View) :ChameleonHomePresenter(view){
    companion object {
        const val TAG ="ChameleonHomeWithDataPresenter"
    }

    /**
     * The type argument is ignored; the data always comes from specificData.
     */
    override fun loadPanelList(type: String) {
        // just wraps the stored pojo, so only the map steps are deferred; because of subscribeOn
        // they run on the io thread.
        Observable.just(specificData)
                .map { it.children }
                .map{ChameleonPanelTransformer.transform(it, false)}
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({it->
                    view.initToolBar(true, buildToolbarViewModel(specificTitle, false, emptyList()))
                    // Both lists are empty, so this screen has no right-side slots or extra
                    // options.
                    view.initRightSlotsAndMoreOptions(emptyList(), emptyList())
                    view.onLoadingPanelListSucceed(it)
                    // loadAllModules comes from ChameleonHomePresenter and runs only after the
                    // view has the panel list.
                    loadAllModules()
                    view.dismissLoading()
                    // Posts the transformed list on the default bus, so any subscriber registered
                    // for that type receives the same panels.
                    EventBus.getDefault().post(it)
                },{e->
                    view.initToolBar(true, buildToolbarViewModel(specificTitle, false, emptyList()))
                    view.initRightSlotsAndMoreOptions(emptyList(), emptyList())
                    view.onLoadingPanelListFailed("获取千人千面数据不成功,请检查设置并稍候再试")
                    view.dismissLoading()

                }).addTo(compositeDisposable)
    }

}
