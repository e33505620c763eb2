/*
 * Holds one Bluetooth UUID as a string, empty by default, and is Serializable.
 */
package zenmeto.cn.xiaohui.bluetoothpunchcard.presenter

import java.io.Serializable

data class BluetoothUUIDModel(
        var uuid: String = ""
):Serializable
