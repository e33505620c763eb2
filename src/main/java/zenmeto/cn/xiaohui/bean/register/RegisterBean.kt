/*
 * Extends BasePojo with nullable profile fields, including im_user_name and im_user_pwd held as
 * plain strings.
 */
package zenmeto.cn.xiaohui.bean.register

import zenmeto.com.xhbizlib.model.BasePojo

class RegisterBean : BasePojo() {

    var name: String? = null
    var nickname: String? = null
    var im_user_name: String? = null
    var im_user_pwd: String? = null
    var avatar_url: String? = null
}
