package zenmeto.cn.xiaohui.bluetoothpunchcard.model

import zenmeto.cn.xiaohui.bluetoothpunchcard.presenter.BluetoothUUIDModel

import java.io.Serializable

/**
 * The server's answer to the punch card UUID list request: code, message and the beacon UUIDs.
 */
class BlueToothUuidListPojo(
        val code: Int = 0,
        val message: String? = null,
        val recordList: List<BluetoothUUIDModel>? = null
) : Serializable
