/*
 * Turns attendance data from AttendanceDataSourceImpl into data for a list and a calendar.
 * loadHistoryByDate fetches one day's clock-in records and maps them to list rows, flagging the
 * first and last row. loadHolidaysAndStatusRecords fetches holidays and status records for a time
 * range in parallel, zips them into colored calendar scheme entries and merges them into
 * calendarMap, which keeps its entries across calls. Both requests show loading when subscribed,
 * dismiss it on success or error, and add their subscription to compositeDisposable.
 */
package zenmeto.cn.xiaohui.presenter

import android.annotation.SuppressLint
import com.haibin.calendarview.Calendar
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.addTo
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import zenmeto.cn.xiaohui.adapter.ClockInHistoryViewModel
import zenmeto.cn.xiaohui.adapter.ClockInStatus
import zenmeto.cn.xiaohui.adapter.ClockInStatusTransformer
import zenmeto.cn.xiaohui.repository.api.AttendanceDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.model.AttendanceHolidaysPojo
import zenmeto.com.xhbizlib.model.AttendanceRecordPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

class AttendanceHistoryPresenter(view: AttendanceHistoryProtocol.View) : BasePresenterImpl<AttendanceHistoryProtocol.View>(view), AttendanceHistoryProtocol.Presenter {

    companion object {
        const val logTag: String = "AttendanceHistory"
        /**
         * normalDayColor marks Normal and OurOfOffice records, absenceDayColor marks Absence,
         * BeLate and EarlyLeave records, and offDayColor marks holidays of type 1.
         */
        val normalDayColor = CommonUtils.parseColor("#4178FF")
        val absenceDayColor = CommonUtils.parseColor("#EE4320")
        val offDayColor = CommonUtils.parseColor("#FFFFFF")
    }

    /**
     * Nothing clears this map, so entries from earlier ranges stay and a later entry with the same
     * key replaces the earlier one.
     */
    private val calendarMap = mutableMapOf<String, Calendar>()
    private val dataSource = AttendanceDataSourceImpl()

    /**
     * Parses the workTime and punchDate strings; text that does not match throws, and each loop
     * catches that per item.
     */
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    override fun loadHistoryByDate(year: Int, month: Int, day: Int) {
        val calendar = java.util.Calendar.getInstance()
        // The month argument is 1-based while java.util.Calendar months are 0-based, so month 3
        // becomes index 2; the hour and minute keep the current time of day because only the date
        // fields are set.
        calendar.set(year, month - 1, day)
        // The request takes the time in seconds, so the milliseconds are divided by 1000.
        val time = calendar.timeInMillis / 1000
        val token = UserService.getInstance().currentUserToken
        val enhancer = RxRetrofitEnhancer.Builder.newBuilder(getContext()).onlyReadNetwork().dontWriteCache().errorToastShown(false).build()
        val disposable = enhancer.loadData(dataSource.loadAttendanceHistoryByDate(token, time))
                .map { list ->
                    list.map {
                        val status = ClockInStatusTransformer.transformStatusFromCode(it.status)
                        // An Absence record has its contrastTime shown instead of a punchTime; a
                        // null value becomes an empty string.
                        val time = if (status == ClockInStatus.Absence) it.contrastTime ?: "" else it.punchTime ?: ""
                        val address = it.address ?: ""
                        val remark = it.remark ?: ""
                        // Both position flags start false and the next step sets them.
                        ClockInHistoryViewModel(time, address, status, remark, false, false)
                    }
                }
                .map { list ->
                    list.firstOrNull()?.isFirstRecord = true
                    list.lastOrNull()?.isLastRecord = true
                    list
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.onLoadHistoryByDateSuccess(it)
                    view.dismissLoading()
                }, {
                    // The view first gets an empty list, which replaces any earlier day's rows,
                    // and then gets the error message.
                    view.onLoadHistoryByDateSuccess(listOf())
                    view.onLoadHistoryByDateFailed(it.localizedMessage ?: "")
                    view.dismissLoading()
                }, {

                }, {
                    // The fourth lambda runs on subscribe, so loading shows as soon as the request
                    // starts.
                    view.showLoading("")
                })
        // Added so it is disposed along with the presenter's other subscriptions.
        disposable.addTo(compositeDisposable)
    }

    @SuppressLint("CheckResult")
    override fun loadHolidaysAndStatusRecords(startTime: Long, endTime: Long) {
        LogUtils.v(logTag, "loadHolidaysAndStatusRecords: startTime: $startTime , endTime: $endTime")
        val token = UserService.getInstance().currentUserToken
        val holidaysEnhancer = RxRetrofitEnhancer.Builder.newBuilder(getContext()).onlyReadNetwork().dontWriteCache().errorToastShown(false).build()
        val holidays = holidaysEnhancer.loadData(dataSource.loadAttendanceHoliday(token, startTime, endTime, 1))
                .onErrorResumeNext(ObservableSource {
                    it.onNext(listOf())
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        val statusRecordEnhancer = RxRetrofitEnhancer.Builder.newBuilder(getContext()).onlyReadNetwork().dontWriteCache().errorToastShown(false).build()
        val statusRecords = statusRecordEnhancer.loadData(dataSource.loadAttendanceStatusRecord(token, startTime, endTime))
                .onErrorResumeNext(ObservableSource {
                    it.onNext(listOf())
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // zip waits for one list from each source and pairs them before building the map.
        val disposable =
            Observable.zip(holidays,
                    statusRecords,
                    io.reactivex.functions.BiFunction<List<AttendanceHolidaysPojo>, List<AttendanceRecordPojo>, Map<String, Calendar>> { holidays, statusRecords ->
                        val map = mutableMapOf<String, Calendar>()

                        //  holidays to calendar
                        holidays.filter { it.type == 1}
                                .forEach {
                                    try {
                                        // A null workTime is parsed as an empty string, which
                                        // throws; the catch logs it and skips only that holiday.
                                        val date = dateFormat.parse(it.workTime ?: "")
                                        date?.let {
                                            val c = java.util.Calendar.getInstance()
                                            c.time = date
                                            val year = c.get(java.util.Calendar.YEAR)
                                            // MONTH is 0-based, and 1 is added to match the
                                            // 1-based month that loadHistoryByDate also uses.
                                            val month = c.get(java.util.Calendar.MONTH) + 1
                                            val day = c.get(java.util.Calendar.DAY_OF_MONTH)
                                            // The key comes from a calendar with color 0 and an
                                            // empty scheme, so it depends only on the date, and a
                                            // holiday and a status record on the same day share a
                                            // key.
                                            val scheme = createSchemeCalendar(year, month, day, 0, "").toString()
                                            map[scheme] = createSchemeCalendar(year, month, day, offDayColor, "holiday")
                                        }
                                    } catch (e: Exception) {
                                        LogUtils.v(logTag, "holidays parse exception: ${e.localizedMessage ?: ""}")
                                    }
                                }

                        //  statusRecords to calendar
                        statusRecords.filter { it.status > 0 }
                                .forEach { record ->
                                    try {
                                        /**
                                         * Only records with status above 0 reach this point; a
                                         * null punchDate is skipped like a bad holiday date.
                                         */
                                        val date = dateFormat.parse(record.punchDate ?: "")
                                        date?.let {
                                            val c = java.util.Calendar.getInstance()
                                            c.time = date
                                            val year = c.get(java.util.Calendar.YEAR)
                                            val month = c.get(java.util.Calendar.MONTH) + 1
                                            val day = c.get(java.util.Calendar.DAY_OF_MONTH)
                                            val status = ClockInStatusTransformer.transformStatusFromCode(record.status)

                                            // The when has no else branch, so every ClockInStatus
                                            // value must appear here for it to compile.
                                            val schemeColor = when (status) {
                                                ClockInStatus.Normal,
                                                ClockInStatus.OurOfOffice -> normalDayColor
                                                ClockInStatus.Absence,
                                                ClockInStatus.BeLate,
                                                ClockInStatus.EarlyLeave -> absenceDayColor
                                            }

                                            val scheme = createSchemeCalendar(year, month, day, 0, "").toString()
                                            // Status records are added after holidays, so on a day
                                            // with both, the status color replaces the holiday
                                            // entry.
                                            map[scheme] = createSchemeCalendar(year, month, day, schemeColor, "status")
                                        }
                                    } catch (e: Exception) {
                                        LogUtils.v(logTag, "records parse exception: ${e.localizedMessage ?: ""}")
                                    }
                                }
                        map
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        LogUtils.v(logTag, "[loadHolidaysAndStatusRecords] onNext")
                        // The new entries are merged into the accumulated map, and the view gets
                        // the whole map with all ranges loaded so far, not just this range.
                        calendarMap.putAll(it)
                        view.onLoadHistoryByMonthSuccess(calendarMap)
                        view.dismissLoading()
                    }, {
                        LogUtils.v(logTag, "[loadHolidaysAndStatusRecords] onError: ${it.localizedMessage ?: ""}")
                        // Errors only dismiss loading; the view gets no failure callback and keeps
                        // what calendarMap already held.
                        view.dismissLoading()
                    }, {

                    }, {
                        view.showLoading("")
                    })
        disposable.addTo(compositeDisposable)
    }

    /**
     * Used to build both the date-only map keys (color 0, empty scheme) and the colored entries
     * stored under them.
     */
    private fun createSchemeCalendar(year: Int, month: Int, day: Int, schemeColor: Int, scheme: String): Calendar {
        return Calendar().also {
            it.year = year
            it.month = month
            it.day = day
            it.schemeColor = schemeColor
            it.scheme = scheme
        }
    }
}
