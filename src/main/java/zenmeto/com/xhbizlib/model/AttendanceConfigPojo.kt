/*
 * Attendance location settings; radius defaults to 250 and coordinates to 0.0.
 */
package zenmeto.com.xhbizlib.model

class AttendanceConfigPojo(
        var radius: Int?=250,
        var address: String?=null,
        var longitude:Double=0.0,
        var latitude:Double=0.0
):BasePojo() {
}
