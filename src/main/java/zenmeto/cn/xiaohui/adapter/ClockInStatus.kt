package zenmeto.cn.xiaohui.adapter

/**
 * State of one clock-in record, as ClockInStatusTransformer reads it from the server's status code
 * (1 normal, 2 out of office, 3 late, 4 early leave, 5 absence).
 */
enum class ClockInStatus {
    Normal,
    OurOfOffice,
    BeLate,
    EarlyLeave,
    Absence
}
