package zenmeto.cn.xiaohui.cloudaccount.xzauth.event

// A grant to a Windows client was added, changed or deleted: lists of grants reload.
class AddAuthSuccessEvent
