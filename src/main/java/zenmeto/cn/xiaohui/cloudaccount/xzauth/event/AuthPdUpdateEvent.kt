/*
 * Event object that carries one flag, isHaveAuthPd, set at construction.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.event

//外部更新授权空间列表
class AuthPdUpdateEvent(isHaveAuthPd: Boolean) {
    var isHaveAuthPd = isHaveAuthPd

}
