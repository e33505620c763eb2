/*
 * Event with a device set; @JvmOverloads lets Java callers omit needToast, which defaults to true.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

class AvailableDevicesChangeEvent @JvmOverloads constructor(val availableDevices: Set<String>,var needToast:Boolean = true) : Serializable
