package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

/**
 * The shared QR code was taken off the screen.
 */
class QrCodeQuitEvent : Serializable
