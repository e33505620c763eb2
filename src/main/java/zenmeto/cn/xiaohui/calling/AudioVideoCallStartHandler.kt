/*
 * Registered with ARouter under the call-start route path; callStart calls
 * CheckNotificationOn.disableChannel(), and init does nothing with the context.
 */
package zenmeto.cn.xiaohui.calling

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route

import zenmeto.cn.xiaohui.common.CheckNotificationOn
import zenmeto.com.xhbizlib.route.ICallStartRouter

@Route(path = "/function/audio_video_call_start")
class AudioVideoCallStartHandler :ICallStartRouter{
    override fun callStart() {
        CheckNotificationOn.disableChannel()
    }
    override fun init(context: Context?) {
    }
}
