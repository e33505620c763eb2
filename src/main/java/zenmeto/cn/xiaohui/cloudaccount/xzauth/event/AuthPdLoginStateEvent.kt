package zenmeto.cn.xiaohui.cloudaccount.xzauth.event

// The login state of a granted Windows client changed: its login labels refresh.
class AuthPdLoginStateEvent
