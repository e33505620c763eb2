/*
 * Fetches the Bluetooth UUID list through the repository on an IO thread and delivers the result
 * to the view on the Android main thread. On failure the view gets a fixed error message instead.
 */
package zenmeto.cn.xiaohui.bluetoothpunchcard.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.addTo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.bluetoothpunchcard.repository.BluetoothPunchCardRepository

class BluetoothPunchCardPresenter(view: BluetoothPunchCardProtocol.View) : BasePresenterImpl<BluetoothPunchCardProtocol.View>(view), BluetoothPunchCardProtocol.Presenter {

    /**
     * The factory builds a new repository for each call, so each presenter holds its own instance.
     */
    private val repository = BluetoothPunchCardRepository.get(context)

    companion object {
        private const val TAG: String = "BluetoothPunchCardPresenter"
    }

    override fun getBluetoothUuidList(host: String?) {
        repository
                .getUuidList(host)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.getBluetoothUuidListSuccess(it.recordList)
                }, {
                    // The error itself is dropped, so the view receives the same message for every
                    // kind of failure.
                    view.getBluetoothUuidListFailure("[BluetoothPunchCardPresenter]: 获取UUID列表失败")
                })
                .addTo(compositeDisposable)
    }
}
