/*
 * Declares the attendance endpoints: the clock-in configuration, holiday and working-day data for
 * a time range, clocking in normally or out of office, and reading status records for a range or
 * the history for one date. All arguments travel as query parameters, and each call returns an
 * Observable of the parsed response.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.AttendanceConfigPojo
import zenmeto.com.xhbizlib.model.AttendanceHolidaysPojo
import zenmeto.com.xhbizlib.model.AttendanceRecordPojo
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * clockIn and clockInOutOfOffice post to the same path, and the out-of-office request differs only
 * by adding status and remark. In loadAttendanceStatusRecord, the startTime and endTime arguments
 * are sent as start_date and end_date, while loadAttendanceHoliday sends start_time and end_time.
 */
interface AttendanceDataSource {

    /**
     * 获取考勤配置
     */
    @GET("/business/user/attendance/radius")
    fun loadAttendanceConfig(
            @Query("token") token: String
    ): Observable<AttendanceConfigPojo>

    /**
     * 获取节假日信息
     */
    @GET("/business/user/attendance/work")
    fun loadAttendanceHoliday(
            @Query("token") token: String,
            @Query("start_time") startTime: Long,
            @Query("end_time") endTime: Long,
            @Query("type") type: Int
    ): Observable<BaseDataPojo<List<AttendanceHolidaysPojo>>>

    /**
     * 打卡
     */
    @POST("/business/user/attendance/attendance")
    fun clockIn(
            @Query("token") token: String,
            @Query("longitude") longitude: Double,
            @Query("latitude") latitude: Double,
            @Query("address") address: String
    ): Observable<BasePojo>

    /**
     * 外勤打卡
     */
    @POST("/business/user/attendance/attendance")
    fun clockInOutOfOffice(
            @Query("token") token: String,
            @Query("longitude") longitude: Double,
            @Query("latitude") latitude: Double,
            @Query("address") address: String,
            @Query("status") status: Int,
            @Query("remark") remark: String): Observable<BasePojo>

    /**
     * 获取考勤状态记录
     */
    @GET("/business/user/attendance/card")
    fun loadAttendanceStatusRecord(
            @Query("token") token: String,
            @Query("start_date") startTime: Long,
            @Query("end_date") endTime: Long
    ): Observable<BaseDataPojo<List<AttendanceRecordPojo>>>

    /**
     * 根据日期获取考勤历史
     */
    @GET("/business/user/attendance/listSummary")
    fun loadAttendanceHistoryByDate(
            @Query("token") token: String,
            @Query("punch_date") punchDate: Long
    ): Observable<BaseDataPojo<List<AttendanceRecordPojo>>>
}
