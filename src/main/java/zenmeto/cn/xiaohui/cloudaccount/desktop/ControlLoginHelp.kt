/*
 * Runs a two-stage scan login for a desk: a first request through loginOrOut, then a
 * location-tagged login through powerdudeLogin. quikLogin always moves on to the second stage,
 * whatever the first one returns. The first stage's outcome only decides whether
 * UpdateXiaoZhiEvent(1) is posted on EventBus afterwards. The second stage waits for
 * LongitudeAndLatitudeUtil to report a location before it sends coordinates with the desk id and
 * scan key.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop

import zenmeto.cn.xiaohui.bean.event.UpdateXiaoZhiEvent
import zenmeto.cn.xiaohui.utils.LongitudeAndLatitudeUtil
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail

import org.greenrobot.eventbus.EventBus

class ControlLoginHelp {
    companion object {
        @JvmStatic
        fun quikLogin(deskId: String, scanKey: String, successCallback: BizIgnoreResultListener, failCallback: BizFailListener) {
            // The second stage runs from both callbacks: success passes postEvent as true, failure
            // passes false, and the failure code and message are not forwarded to the caller.
            GetXiaohuiListService.getInstance().loginOrOut(true, scanKey, object : BizIgnoreResultListener {
                override fun callback() {
                    deviceLogin2XiaoZhi(true, deskId, scanKey, successCallback, failCallback)
                }
            }, object : ReqCallBackFail {
                override fun callback(code: Int, msg: String) {
                    deviceLogin2XiaoZhi(false, deskId, scanKey, successCallback, failCallback)
                }
            })
        }

        /**
         * Each location report leads to exactly one call of successCallback or failCallback, and
         * each is followed by the event when postEvent is true, so callers get a single result per
         * attempt.
         */
        private fun deviceLogin2XiaoZhi(postEvent: Boolean, deskId: String, scanKey: String, successCallback: BizIgnoreResultListener, failCallback: BizFailListener) {
            LongitudeAndLatitudeUtil.getInstance().setUpdateLocationListener(object : LongitudeAndLatitudeUtil.UpdateLocationListener {
                override fun updateSuc() {
                    val longitude  = LongitudeAndLatitudeUtil.getInstance().longitude
                    val latitude  = LongitudeAndLatitudeUtil.getInstance().latitude
                    // The listener removes itself before the network call, so later location
                    // updates do not trigger another login for the same scan.
                    LongitudeAndLatitudeUtil.getInstance().remove(this)
                    GetXiaohuiListService.getInstance().powerdudeLogin(deskId, scanKey, longitude, latitude, object : BizIgnoreResultListener {
                        override fun callback() {
                            successCallback.callback()
                            if (postEvent) {
                                EventBus.getDefault().post(UpdateXiaoZhiEvent(1))
                            }
                        }
                    }, object : BizFailListener {
                        override fun callback(code: Int, errMsg: String?) {
                            failCallback.callback(code, errMsg)
                            if (postEvent) {
                                EventBus.getDefault().post(UpdateXiaoZhiEvent(1))
                            }
                        }
                    })
                }

                // A location failure reports code -1 with the util's message and never reaches
                // powerdudeLogin; the listener is removed here too, so it cannot fire again.
                override fun updateFail(errMsg: String) {
                    LongitudeAndLatitudeUtil.getInstance().remove(this)
                    failCallback.callback(-1, errMsg)
                    if (postEvent) {
                        EventBus.getDefault().post(UpdateXiaoZhiEvent(1))
                    }
                }

            })
        }

    }
}
