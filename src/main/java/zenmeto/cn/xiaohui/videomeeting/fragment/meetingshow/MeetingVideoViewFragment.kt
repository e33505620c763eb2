package zenmeto.cn.xiaohui.videomeeting.fragment.meetingshow

/**
 * Private to this file, so the same names in sibling files don't clash.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
