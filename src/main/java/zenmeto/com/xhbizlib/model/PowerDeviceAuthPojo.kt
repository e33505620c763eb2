/*
 * Holds one open, extendable authorization record whose snake_case property names double as keys,
 * with login nested; allow_share's false default applies only when a constructor call omits it.
 */
package zenmeto.com.xhbizlib.model

open class PowerDeviceAuthPojo (
        var id: String,
        var type: Int,
        var subject:String,
        var expired:Long,
        var sub_type:Int,
        var remark:String,//备注
        var host:Boolean,
        var host_nick_name:String,
        var login: Login?,
        var tele_im_user_name:String?,
        var tele_token:String,//token
        var login_count:String?,
        var login_link:String?,//登录链接
        var allow_share:Boolean?=false//是否允许分享

) :BasePojo()
