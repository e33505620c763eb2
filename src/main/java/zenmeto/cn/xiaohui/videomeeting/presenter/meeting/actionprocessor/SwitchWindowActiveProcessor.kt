/*
 * Dispatches an active-window switch by the payload's integer type. Types 1 and 99 build a
 * DisplayingLiveInfo from id and nickName. Types 2, 3, 4, 6 and 7 parse the whole payload into a
 * matching displaying-info bean. Each result is wrapped in a DisplayingEvent and posted, and any
 * other type, including one absent from the payload, posts nothing.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingPhoneLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingScreenInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.DisplayingEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 切换当前活跃窗口
 */
class SwitchWindowActiveProcessor : IActionProcessor {
    companion object{
        const val logTag = "SwitchWindowActiveProcessor"
    }
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        LogUtils.v(logTag,"data:$data extras:$extras")
        //按type分发当前显示的窗口信息, 如 {"type": 99, "id": "h2", "from": "w3", "to": "w4"}
        val type = data?.optInt("type")
        when(type){
            1, 99->{
                // The !! cannot throw here, since a matched type means data was non-null.
                val id = data!!.optString("id")
                val name = data.optString("nickName")
                // The matched type, 1 or 99, is carried into DisplayingLiveInfo, so the two live
                // variants stay distinguishable.
                EventBus.getDefault().post(DisplayingEvent(DisplayingLiveInfo(id,type!!,name)))
            }
            2->{
                data.let {
                    // In the parsed branches, a null result from gsonToBean skips the post rather
                    // than posting an empty event.
                    val displayingDesktopInfo = GsonUtil.gsonToBean(data.toString(), DisplayingDesktopInfo::class.java)
                    displayingDesktopInfo?.let { info -> EventBus.getDefault().post(DisplayingEvent(info)) }
                }
            }
            3->{
                data.let {
                    val displayingSpaceFileInfo = GsonUtil.gsonToBean(data.toString(), DisplayingSpaceFileInfo::class.java)
                    displayingSpaceFileInfo?.let { info -> EventBus.getDefault().post(DisplayingEvent(info)) }
                }
            }
            4->{
                data.let {
                    val displayingScreenInfo = GsonUtil.gsonToBean(data.toString(), DisplayingScreenInfo::class.java)
                    displayingScreenInfo?.let { info -> EventBus.getDefault().post(DisplayingEvent(info)) }
                }
            }

            6->{
                data.let {
                    val displayingPhoneLiveInfo = GsonUtil.gsonToBean(data.toString(), DisplayingPhoneLiveInfo::class.java)
                    displayingPhoneLiveInfo?.let { info -> EventBus.getDefault().post(DisplayingEvent(info)) }
                }
            }
            // Type 7 is parsed exactly as type 6 is, into DisplayingPhoneLiveInfo.
            7->{
                data.let {
                    val displayingPhoneLiveInfo = GsonUtil.gsonToBean(data.toString(), DisplayingPhoneLiveInfo::class.java)
                    displayingPhoneLiveInfo?.let { info -> EventBus.getDefault().post(DisplayingEvent(info)) }
                }
            }
        }
        return null
    }
}
