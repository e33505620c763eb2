/*
 * Every field is non-null with a default, so a fresh instance needs no null checks.
 */
package zenmeto.cn.xiaohui.bean.register

class RegisterRequestBean {

    var platform_type: String = "1"
    var mobile: String = "" //手机号
    var type: Int = 11

    var code: String = "" //验证码
    var password: String = ""
}
