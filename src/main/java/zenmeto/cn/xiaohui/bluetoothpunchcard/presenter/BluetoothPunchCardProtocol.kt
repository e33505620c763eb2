/*
 * Defines the contract between the Bluetooth punch-card view and its presenter. The presenter
 * requests the UUID list for a host, and the view receives either the list or an error message.
 */
package zenmeto.cn.xiaohui.bluetoothpunchcard.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

interface BluetoothPunchCardProtocol {

    interface View : BaseView {

        fun getBluetoothUuidListSuccess(data: List<BluetoothUUIDModel>?)

        fun getBluetoothUuidListFailure(errMsg: String)

    }

    interface Presenter : BasePresenter {

        /**
         * host may be null, in which case the repository falls back to its default address.
         */
        fun getBluetoothUuidList(host: String?)

    }

}
