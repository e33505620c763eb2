/*
 * Holds one binding record that links a pdId to a chatserverId, keeping bind, unbind and creation
 * times as strings and sort as an ordering number.
 */
package zenmeto.com.xhbizlib.model

data class XiaohuiRemoteSensingPojo(
        var id: Int?=null,
        //平台terminalid
        var pdId: String?=null,
        //绑定对象（小灰迷你）
        var chatserverId: Int?=null,
        //绑定时间
        var  bindTime: String?=null,
        //解除绑定时间
        var  unBindTime: String?=null,
        //创建时间
        var  createTime: String?=null,
        //备注，绑定信息备注信息
        var  remark: String?=null,
        //排序
        var  sort: Int?=null)  :BasePojo()
