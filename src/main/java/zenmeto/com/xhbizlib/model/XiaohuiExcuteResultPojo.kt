/*
 * Holds one invocation record: result flags success or failure and errMsg carries its message, and
 * every field defaults to null so any can stay unset.
 */
package zenmeto.com.xhbizlib.model

/**
 * Generated equals, hashCode and copy cover only these constructor fields, not any state inherited
 * from BasePojo.
 */
data class XiaohuiExcuteResultPojo(
        //xh_excute_result表主键
        var uuid: String?=null,
        //小灰调用内容
        var  invocationBody: String?=null,
        //调用时间
        var  createTime: String?=null,
        //消息
        var  errMsg: String?=null,
        //更新时间
        var  updateTime: String?=null,
        var  pdId: String?=null,
        //小灰调用人
        var  chatserverId: Int?=null,
        //固定值_小灰
        var  xiaohui: String?=null,
        //调用成功或失败
        var  result: Boolean?=null) :BasePojo()
