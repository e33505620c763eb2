/*
 * Wraps one SomeoneSpeakingData in a serializable holder with no toString override.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneSpeakingData

class SomeoneSpeakEvent(
    var someoneSpeakingData: SomeoneSpeakingData
): Serializable
