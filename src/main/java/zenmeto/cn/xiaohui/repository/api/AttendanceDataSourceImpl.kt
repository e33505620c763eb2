/*
 * Implements the attendance data source as a pass-through. Each override hands its arguments, in
 * the same order, to a Retrofit proxy of the same interface and returns that proxy's Observable.
 * No validation is added, so a blank token or address is sent as given.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.AttendanceConfigPojo
import zenmeto.com.xhbizlib.model.AttendanceHolidaysPojo
import zenmeto.com.xhbizlib.model.AttendanceRecordPojo
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class AttendanceDataSourceImpl : AttendanceDataSource {

    /**
     * This proxy comes from the same createChatServerApi factory as the chat-room source. The
     * getter has no backing field, so the factory is called again on each access.
     */
    private val attendanceApi: AttendanceDataSource
        get() = RetrofitServiceGenerator.createChatServerApi(AttendanceDataSource::class.java)


    override fun loadAttendanceConfig(token: String): Observable<AttendanceConfigPojo> {
        return attendanceApi.loadAttendanceConfig(token)
    }

    override fun loadAttendanceHoliday(token: String,
                                       startTime: Long,
                                       endTime: Long,
                                       type: Int): Observable<BaseDataPojo<List<AttendanceHolidaysPojo>>> {
        return attendanceApi.loadAttendanceHoliday(token, startTime, endTime, type)
    }

    override fun clockIn(
            token: String,
            longitude: Double,
            latitude: Double, address: String
    ): Observable<BasePojo> {
        return attendanceApi.clockIn(token, longitude, latitude, address)
    }

    /**
     * status and remark are forwarded untouched, and their accepted values are not defined in this
     * code.
     */
    override fun clockInOutOfOffice(
            token: String, longitude: Double,
            latitude: Double, address: String, status: Int, remark: String
    ): Observable<BasePojo> {
        return attendanceApi.clockInOutOfOffice(token, longitude, latitude, address, status, remark)
    }

    override fun loadAttendanceStatusRecord(
            token: String, startTime: Long,
            endTime: Long): Observable<BaseDataPojo<List<AttendanceRecordPojo>>> {
        return attendanceApi.loadAttendanceStatusRecord(token, startTime, endTime)
    }

    override fun loadAttendanceHistoryByDate(token: String, punchDate: Long): Observable<BaseDataPojo<List<AttendanceRecordPojo>>> {
        return attendanceApi.loadAttendanceHistoryByDate(token, punchDate)
    }
}
