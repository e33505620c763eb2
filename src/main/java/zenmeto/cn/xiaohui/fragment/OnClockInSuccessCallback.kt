package zenmeto.cn.xiaohui.fragment

/** Told by ClockInFragment after a clock-in has been accepted, so the host can refresh its pages. */
fun interface OnClockInSuccessCallback {
    fun callback()
}
