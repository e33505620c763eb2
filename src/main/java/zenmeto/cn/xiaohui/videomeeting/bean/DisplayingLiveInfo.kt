package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

/**
 * @description 描述:正在直播全屏信息
 */
class DisplayingLiveInfo (var id: String ="", var type: Int = 0, var trueName: String) :Serializable
