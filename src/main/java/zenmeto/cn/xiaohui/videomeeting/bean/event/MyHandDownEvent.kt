package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

/**
 * This user's raised hand went down.
 */
class MyHandDownEvent : Serializable
