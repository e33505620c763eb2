/*
 * Holds one binding message record; every field is nullable and defaults to null.
 */
package zenmeto.com.xhbizlib.model

data class XiaohuiBindXiaozhiMessagePojo(
        var id:Int?=null,
        var pdId:String?=null,
        var chatserverId:Int?=null,
        var xiaohui:String?=null,
        var createTime:String?=null):BasePojo()
