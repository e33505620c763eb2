/*
 * Serializable event holding a meeting status code, set through the constructor or left at 0.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import java.io.Serializable

class ManualCloseMeetingEvent: Serializable {
    //当前状态
    var currentStatus: Int = 0
    constructor()
    constructor(status:Int){
        this.currentStatus = status
    }
}
