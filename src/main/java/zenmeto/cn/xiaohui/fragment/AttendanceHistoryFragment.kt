/*
 * Shows a calendar of attendance with per-day markers and a list of the clock-in records for the
 * selected day. The fragment asks the presenter for holiday and status records over a whole year,
 * and for the history of one day. The answers come back through the View callbacks, which put
 * scheme markers on the calendar and either fill the list or show the empty state. Loads run on
 * resume, after a clock-in, when a day is selected and when the year changes. The callbacks look
 * up views through requireView, so they must arrive while the fragment's view exists.
 */
package zenmeto.cn.xiaohui.fragment

import android.annotation.SuppressLint
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import java.text.SimpleDateFormat
import java.util.Date
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.adapter.ClockInHistoryViewModel
import zenmeto.cn.xiaohui.presenter.AttendanceHistoryPresenter
import zenmeto.cn.xiaohui.presenter.AttendanceHistoryProtocol
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.TimeUtil

/**
 * 考勤历史
 */
class AttendanceHistoryFragment : BaseXiaoHuiMvpFragment<AttendanceHistoryProtocol.Presenter>(), AttendanceHistoryProtocol.View {


    /**
     * Every use goes through .value, so the adapter that FastAdapter wraps and the one the
     * callbacks clear and fill are the same instance.
     */
    private val itemAdapter = lazy { ItemAdapter<ClockInHistoryViewModel>() }
    private var fastAdapter: FastAdapter<ClockInHistoryViewModel>? = null
    private val handler = Handler()

    companion object {
        const val TAG = "AttendanceHistory"

        @JvmStatic
        fun newInstance() = AttendanceHistoryFragment()
    }

    override fun getLayoutId(): Int = R.layout.fragment_attendance_history

    override fun initPresenter(): AttendanceHistoryProtocol.Presenter {
        return AttendanceHistoryPresenter(this)
    }

    override fun reloadDataFromResume() {
        // Calendar.MONTH is zero-based, so adding 1 gives 1–12, the same numbering the calendar
        // view passes to loadHistoryByDate in onCalendarSelect.
        val currentMonth = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1
        val currentYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
        val currentDay = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)

        // Markers are always requested for a whole year, from its first second to its last second,
        // never for a single month.
        val firstTime = TimeUtil.getFirstSecondOfYear(currentYear)
        val lastTime = TimeUtil.getLastSecondOfYear(currentYear)

        presenter.loadHolidaysAndStatusRecords(firstTime, lastTime)
        // Each resume shows today's records, whichever day was selected before.
        presenter.loadHistoryByDate(currentYear, currentMonth, currentDay)
    }
    /**
     * 打卡成功后,刷新数据
     */

    fun refreshDataAfterClockIn() {
        val currentMonth = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1
        val currentYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
        val currentDay = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)

        val firstTime = TimeUtil.getFirstSecondOfYear(currentYear)
        val lastTime = TimeUtil.getLastSecondOfYear(currentYear)


        // Year markers are reloaded on every clock-in, because the clock-in can change today's
        // marker.
        presenter.loadHolidaysAndStatusRecords(firstTime, lastTime)

        val calendarView = requireView().findViewById<CalendarView>(R.id.calendarView)
        val calendar = calendarView.selectedCalendar

        //是不是同一天
        if (calendar.isCurrentDay) {
            LogUtils.v(TAG, "选择的日历是今天")
            // The day list is reloaded only when today is selected, since a clock-in adds records
            // to today alone; any other selected day keeps its list.
            presenter.loadHistoryByDate(currentYear, currentMonth, currentDay)
        } else {
            LogUtils.v(TAG, "选择的日历是 不是今天。。。")
        }
    }

    override fun initImmersionBar() {
    }

    override fun initData() {
    }


    override fun initView(contentView: View) {
        // The header starts as a zero-padded year-month, while showSelectedDate later writes the
        // month unpadded, so month 3 appears as "-03" at first and "-3" after a selection.
        val dateFormat = SimpleDateFormat("yyyy-MM")
        contentView.findViewById<TextView>(R.id.tvDate).text = dateFormat.format(Date())
        // The arrows look up the calendar at click time and page it one month back or forward.
        contentView.findViewById<ImageView>(R.id.ivLeftArrow).setOnClickListener { requireView().findViewById<CalendarView>(R.id.calendarView).scrollToPre() }
        contentView.findViewById<ImageView>(R.id.ivRightArrow).setOnClickListener { requireView().findViewById<CalendarView>(R.id.calendarView).scrollToNext() }
        val calendarView = contentView.findViewById<CalendarView>(R.id.calendarView)
        setupCalendar(calendarView)

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.rvList)
        setupRecyclerView(recyclerView)
    }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The lazy ItemAdapter is created here on first access and wrapped as the only adapter of
        // the FastAdapter.
        fastAdapter = FastAdapter.with<ClockInHistoryViewModel, ItemAdapter<ClockInHistoryViewModel>>(this.itemAdapter.value)
        recyclerView.adapter = fastAdapter
    }

    private fun setupCalendar(calendarView: CalendarView) {
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar) {
                LogUtils.v(TAG, String.format("[CLOCK IN] onCalendarOutOfRange: %s年%s月%s日", calendar.year, calendar.month, calendar.day))
            }

            // Every selection, by click or otherwise, updates the header and loads that day's
            // history.
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                val year = calendar.year
                val month = calendar.month
                val day = calendar.day
                showSelectedDate(year, month, day)
            }
        })
        calendarView.setOnlyCurrentMode()
        // Paging into another year fetches that year's full range of markers, because each marker
        // request covers only one year.
        calendarView.setOnYearChangeListener(object : CalendarView.OnYearChangeListener {
            override fun onYearChange(year: Int) {
                val firstDayOfYear = TimeUtil.getFirstSecondOfYear(year)
                val lastDayOfYear = TimeUtil.getLastSecondOfYear(year)
                presenter.loadHolidaysAndStatusRecords(firstDayOfYear, lastDayOfYear)
            }
        })
        calendarView.setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
            override fun onMonthChange(year: Int, month: Int) {
                // A month change only logs; the header and the list change only when a day is
                // selected.
                LogUtils.v(TAG, String.format("[CLOCK IN] onMonthChange: %s年%s月", year, month))
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun showSelectedDate(year: Int, month: Int, day: Int) {
        LogUtils.v(TAG, String.format("[CLOCK IN] onCalendarSelect: %s年%s月%s日", year, month, day))
        // The header is set from the selected day, not from the page being shown.
        requireView().findViewById<TextView>(R.id.tvDate).text = "$year-$month"
        presenter.loadHistoryByDate(year, month, day)
    }

    /**
     * On failure the toast shows the message, the list is hidden in favour of the empty view, and
     * old items are cleared so stale records do not return when the list is shown again.
     */
    override fun onLoadHistoryByDateFailed(msg: String) {
        ToastUtils.showShort(msg)
        requireView().findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.VISIBLE
        itemAdapter.value.clear()
    }

    override fun onLoadHistoryByMonthFailed(msg: String) {

    }

    override fun onLoadHistoryByDateSuccess(result: List<ClockInHistoryViewModel>) {
        // The list is replaced rather than appended, so each load shows exactly one day's records.
        itemAdapter.value.clear()
        itemAdapter.value.add(result)
        if (result.isEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvList).visibility = View.VISIBLE
            // Scrolls to the last record, for example index 3 when four records arrive; this
            // branch only runs for a non-empty result, so the index is never -1.
            requireView().findViewById<RecyclerView>(R.id.rvList).smoothScrollToPosition(result.size - 1)
        }
    }

    override fun onLoadHistoryByMonthSuccess(result: Map<String, Calendar>) {
        // The string-keyed map is handed to the calendar view as its scheme dates, which draw the
        // day markers.
        requireView().findViewById<CalendarView>(R.id.calendarView).setSchemeDate(result)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
