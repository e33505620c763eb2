/*
 * Maps an integer status code to ClockInStatus, 1 through 5. Any other value, such as 0, -1 or 6,
 * falls back to Normal.
 */
package zenmeto.cn.xiaohui.adapter

class ClockInStatusTransformer {
    companion object {
        @JvmStatic
        fun transformStatusFromCode(code: Int): ClockInStatus {
            return when (code) {
                1 -> ClockInStatus.Normal
                2 -> ClockInStatus.OurOfOffice
                3 -> ClockInStatus.BeLate
                4 -> ClockInStatus.EarlyLeave
                5 -> ClockInStatus.Absence
                else -> ClockInStatus.Normal
            }
        }
    }
}
