/*
 * Route paths by which ARouter providers are registered and looked up.
 */
package zenmeto.cn.xiaohui.route

object FunctionRouteConstants {
    const val CHAT_SERVER_PATH = "/function/chat_server"
    const val SKIN_MANAGER_PATH = "/function/chameleon/skin_manager"
}
