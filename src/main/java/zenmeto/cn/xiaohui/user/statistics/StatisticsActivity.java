/*
 * Shows message statistics as a line chart (today against yesterday, as a running total or per
 * hour) and a bar chart (totals by day, week, month or year around a selected date), with four top
 * tabs that switch which content panel is visible. onCreate runs init, which prepares colours, tab
 * arrays, markers and both charts, and then loadData, which starts three service requests whose
 * callbacks store the models. realTabId and totalTabId hold the view id of the chosen sub-tab and
 * are read by refreshLineChart, refreshBarChart, updateRealAccount and shiftDate to pick data,
 * labels and formatters. shiftDate moves selectedDate; a step of zero only relabels and redraws,
 * while a real step disables the arrows and refetches totals until onTotalReloaded redraws and
 * re-enables them.
 */
package zenmeto.cn.xiaohui.user.statistics;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.statistics.formater.ValueFormatterDate;
import zenmeto.cn.xiaohui.user.statistics.formater.ValueFormatterMonth;
import zenmeto.cn.xiaohui.user.statistics.formater.ValueFormatterWeek;
import zenmeto.cn.xiaohui.user.statistics.formater.ValueFormatterYear;
import zenmeto.cn.xiaohui.user.statistics.markerview.MarkerViewMessageReal;
import zenmeto.cn.xiaohui.user.statistics.markerview.MarkerViewMessageTotal;
import zenmeto.cn.xiaohui.user.statistics.model.DataMessageReal;
import zenmeto.cn.xiaohui.user.statistics.model.DataMessageTotal;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.DateUtil;

/**
 * ARouter registers the activity under this path, so it is opened by path rather than by class.
 */
@Route(path = "/me/statistics")
public class StatisticsActivity extends BaseNeedLoginBizActivity {

    @BindView(R.id.tab_message)
    TextView vTabMessage;
    @BindView(R.id.tab_behaviour)
    TextView vTabBehaviour;
    @BindView(R.id.tab_task)
    TextView vTabTask;
    @BindView(R.id.tab_duration)
    TextView vTabDuration;
    @BindView(R.id.content_message)
    ScrollView vContentMessage;
    @BindView(R.id.content_behaviour)
    ScrollView vContentBehaviour;
    @BindView(R.id.content_task)
    ScrollView vContentTask;
    @BindView(R.id.content_duration)
    ScrollView vContentDuration;
    @BindView(R.id.message_real_total)
    LinearLayout vMessageRealTotal;
    @BindView(R.id.message_real_hour)
    LinearLayout vMessageRealHour;
    @BindView(R.id.message_chart_line)
    LineChart messageChartLine;
    @BindView(R.id.message_total_date)
    LinearLayout vMessageTotalDate;
    @BindView(R.id.message_total_week)
    LinearLayout vMessageTotalWeek;
    @BindView(R.id.message_total_month)
    LinearLayout vMessageTotalMonth;
    @BindView(R.id.message_total_year)
    LinearLayout vMessageTotalYear;
    @BindView(R.id.message_total_previous)
    ImageView vMessageTotalPrevious;
    @BindView(R.id.message_total_next)
    ImageView vMessageTotalNext;
    @BindView(R.id.message_total_time)
    TextView vMessageTotalTime;
    @BindView(R.id.message_chart_bar)
    BarChart messageChartBar;
    @BindView(R.id.message_total_sum)
    TextView vMessageTotalSum;
    @BindView(R.id.message_total_average)
    TextView vMessageTotalAverage;
    @BindView(R.id.message_real_total_account_row)
    GridLayout vMessageRealTotalAccountRow;
    @BindView(R.id.message_real_hour_account_row)
    GridLayout vMessageRealHourAccountRow;
    @BindView(R.id.message_total_splitter)
    View vMessageTotalSplitter;
    @BindView(R.id.message_total_average_row)
    LinearLayout vMessageTotalAverageRow;

    /**
     * The markers draw the tooltip over a selected point; refreshLineChart hands realMarker the
     * today and yesterday lists, and refreshBarChart tells totalMarker which period type is
     * showing.
     */
    private MarkerViewMessageReal realMarker;
    private MarkerViewMessageTotal totalMarker;
    /**
     * Each real and total sub-tab layout holds children tagged "title" and "line" that resetTabs
     * and highlightTab recolour.
     */
    private LinearLayout[] realTabs;
    private LinearLayout[] totalTabs;
    /**
     * View ids of the chosen sub-tabs; both are 0 until a click or a load callback selects one,
     * and while 0 neither chart draws data.
     */
    private int realTabId;
    private int totalTabId;
    /**
     * Cleared one per real tab in refreshLineChart, so the account row is filled automatically
     * from the latest today entry once per tab; after that only chart selections change it.
     */
    private boolean totalFirstLoad = true;
    private boolean hourFirstLoad = true;
    /**
     * Anchor date for the bar chart period; it starts as now in init, is moved by shiftDate and is
     * sent with each totals request.
     */
    private Date selectedDate;

    private int hintColor;
    private int primaryColor;
    private int blackColor;
    private int redColor;
    private int greenColor;

    /**
     * The pattern is applied in init, and the same instance formats both growth percentages and
     * averages; in a locale with comma grouping 1234.567 becomes "1,234.57" and 50.0 becomes "50".
     */
    private DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
    /**
     * The models start as empty objects, not null, so the charts and account rows have a model to
     * read before the service callbacks replace them.
     */
    private DataMessageReal realTotalData = new DataMessageReal();
    private DataMessageReal realHourData = new DataMessageReal();
    private DataMessageTotal totalData = new DataMessageTotal();
    /**
     * Keys of the map built by computeSummary and read by refreshBarChart.
     */
    private static final String sumKey = "sum";
    private static final String averageKey = "average";

    private StatisticsService service = StatisticsService.getInstance();

    /**
     * ButterKnife routes clicks on all of these ids to this one method, which dispatches on the
     * view id.
     */
    @OnClick({R.id.tab_message, R.id.tab_behaviour, R.id.tab_task, R.id.tab_duration,
            R.id.message_real_total, R.id.message_real_hour,
            R.id.message_total_date, R.id.message_total_week, R.id.message_total_month, R.id.message_total_year,
            R.id.message_total_previous, R.id.message_total_next,
            com.yunbiaoju.online.R.id.toolbar_back})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_message:
            case R.id.tab_behaviour:
            case R.id.tab_task:
            case R.id.tab_duration:
                selectTab((TextView) v);
                break;
            case R.id.message_real_total:
            case R.id.message_real_hour:
                // The chosen id is stored before the handler runs, and onRealTabClick stores it
                // again from the tab itself.
                realTabId = v.getId();
                onRealTabClick((LinearLayout) v);
                break;
            case R.id.message_total_date:
            case R.id.message_total_week:
            case R.id.message_total_month:
            case R.id.message_total_year:
                totalTabId  = v.getId();
                onTotalTabClick((LinearLayout) v);
                break;
            case R.id.message_total_previous:
                // Moves selectedDate back by one unit of the period shown on the current total tab
                // and then refetches that period.
                shiftDate(-1);
                break;
            case R.id.message_total_next:
                shiftDate(1);
                break;
            // The back button id comes from another package's R class, so it is listed here by its
            // full name.
            case com.yunbiaoju.online.R.id.toolbar_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before init, which reads the bound views, and init must
        // finish before loadData so the load callbacks find the tab arrays, colours and configured
        // charts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        init();
        loadData();
    }

    private void init() {
        // Colours are resolved once here and reused by every tab, chart and growth label.
        hintColor = ContextCompat.getColor(mContext, zenmeto.cn.xiaohui.user.R.color.defaultHintColor);
        primaryColor = ContextCompat.getColor(mContext, zenmeto.cn.xiaohui.user.R.color.colorPrimary);
        blackColor = Color.BLACK;
        redColor = Color.RED;
        greenColor = Color.GREEN;
        selectedDate = new Date();
        decimalFormat.applyPattern("#,##0.##");
        realTabs = new LinearLayout[] {vMessageRealTotal, vMessageRealHour};
        totalTabs = new LinearLayout[] {vMessageTotalDate, vMessageTotalWeek, vMessageTotalMonth, vMessageTotalYear};
        realMarker = new MarkerViewMessageReal(this, R.layout.marker_view_message_real);
        totalMarker = new MarkerViewMessageTotal(this, R.layout.marker_view_message_total);
        setupLineChart();
        setupBarChart();
        // The message panel is shown first, and its corners are clipped with a 12 dp radius.
        selectTab(vTabMessage);
        ClipViewCornerUtil.clipViewCornerByDp(vContentMessage, DensityUtil.dp2px(12.0f));
    }

    /**
     * The three requests are independent. Only the real-total and total callbacks redraw; the hour
     * data is just stored until the hour tab is tapped.
     */
    private void loadData() {
        service.getMessageRealTotal(this::onRealTotalLoaded);
        service.getMessageRealHour(this::onRealHourLoaded);
        service.getMessageTotal(selectedDate, this::onTotalLoaded);
    }

    private void onRealTotalLoaded(DataMessageReal data) {
        this.realTotalData = data;
        // Selecting the total tab here draws the line chart as soon as its data arrives, replacing
        // any earlier choice of real tab.
        onRealTabClick(vMessageRealTotal);
    }

    private void onRealHourLoaded(DataMessageReal data) {
        // No redraw here, so the hour chart first appears when onRealTabClick runs for the hour
        // tab.
        this.realHourData = data;
    }

    private void onTotalLoaded(DataMessageTotal data) {
        this.totalData = data;
        // Selecting the date tab runs shiftDate(0), which labels the current day and draws the bar
        // chart without another fetch.
        onTotalTabClick(vMessageTotalDate);
    }

    /**
     * Every top tab is dimmed and every panel hidden first, so only the tapped tab ends up
     * highlighted and its panel visible; an id outside the four cases leaves all panels hidden.
     */
    private void selectTab(TextView tab) {
        vTabMessage.setTextColor(hintColor);
        vTabBehaviour.setTextColor(hintColor);
        vTabTask.setTextColor(hintColor);
        vTabDuration.setTextColor(hintColor);
        tab.setTextColor(primaryColor);
        vContentMessage.setVisibility(View.GONE);
        vContentBehaviour.setVisibility(View.GONE);
        vContentTask.setVisibility(View.GONE);
        vContentDuration.setVisibility(View.GONE);
        switch (tab.getId()) {
            case R.id.tab_message:
                vContentMessage.setVisibility(View.VISIBLE);
                break;
            case R.id.tab_behaviour:
                vContentBehaviour.setVisibility(View.VISIBLE);
                break;
            case R.id.tab_task:
                vContentTask.setVisibility(View.VISIBLE);
                break;
            case R.id.tab_duration:
                vContentDuration.setVisibility(View.VISIBLE);
                break;
        }
    }
    
    /**
     * Dims every title and clears every underline; a null array is skipped, but each tab must
     * contain both tagged children.
     */
    private void resetTabs(LinearLayout[] tabs) {
        if (tabs != null) {
            for (LinearLayout tab : tabs) {
                TextView title = (TextView) tab.findViewWithTag("title");
                title.setTextColor(hintColor);
                View line = tab.findViewWithTag("line");
                line.setBackground(null);
            }
        }
    }

    /**
     * Colours the title and underline of the one chosen tab in the primary colour; null is
     * ignored.
     */
    private void highlightTab(LinearLayout tab) {
        if (tab != null) {
            TextView title = (TextView) tab.findViewWithTag("title");
            title.setTextColor(primaryColor);
            View line = tab.findViewWithTag("line");
            line.setBackgroundColor(primaryColor);
        }
    }

    /**
     * realTabId is set before refreshLineChart because that method picks the data set and account
     * row from it.
     */
    private void onRealTabClick(LinearLayout tab) {
        resetTabs(realTabs);
        highlightTab(tab);
        realTabId = tab.getId();
        refreshLineChart();
    }

    /**
     * shiftDate(0) relabels the time text for the new period type and redraws the bar chart
     * without moving selectedDate or fetching.
     */
    private void onTotalTabClick(LinearLayout tab) {
        resetTabs(totalTabs);
        highlightTab(tab);
        totalTabId = tab.getId();
        shiftDate(0);
    }

    /** 配置折线图 */
    private void setupLineChart() {
        // The legend sits top-left, above the plot.
        Legend legend = messageChartLine.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setYOffset(10f);
        legend.setXEntrySpace(20f);

        XAxis xAxis = messageChartLine.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(mContext, zenmeto.cn.xiaohui.user.R.color.defaultHintColor));
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        // X values are formatted by ValueFormatterDate; the y axis starts at 0 and
        // setLabelCount(6, true) forces six evenly spaced labels, so with the maximum from
        // roundAxisMax, e.g. 25, the labels are 0, 5, 10, 15, 20 and 25.
        xAxis.setValueFormatter(new ValueFormatterDate());
        YAxis yAxis = messageChartLine.getAxisLeft();
        yAxis.setAxisMinimum(0);
        yAxis.setSpaceMin(0);
        yAxis.setLabelCount(6, true);
        yAxis.setTextColor(ContextCompat.getColor(mContext, zenmeto.cn.xiaohui.user.R.color.defaultHintColor));
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(false);
        YAxis rightYAxis = messageChartLine.getAxisRight();
        rightYAxis.setEnabled(false);
        messageChartLine.setNoDataText(getString(R.string.statistics_no_data));
        Description description = messageChartLine.getDescription();
        description.setEnabled(false);
        messageChartLine.setScaleEnabled(false);
        // Zoom is off, and tapping a point shows realMarker and refreshes the account row for that
        // entry.
        messageChartLine.setMarker(realMarker);
        messageChartLine.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Updates the growth figures of the visible account row for the tapped entry.
                updateRealAccount(e);
            }
            // Clearing the selection leaves the account row showing its last values.
            @Override
            public void onNothingSelected() {}
        });
    }

    /** 配置柱状图 */
    private void setupBarChart() {
        // No x formatter is set here; refreshBarChart sets one per total tab because the labels
        // differ for days, weeks, months and years.
        XAxis xAxis = messageChartBar.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(mContext, zenmeto.cn.xiaohui.user.R.color.defaultHintColor));
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        YAxis yAxis = messageChartBar.getAxisLeft();
        yAxis.setAxisMinimum(0);
        yAxis.setSpaceMin(0);
        yAxis.setLabelCount(6, true);
        yAxis.setTextColor(ContextCompat.getColor(mContext, zenmeto.cn.xiaohui.user.R.color.defaultHintColor));
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(false);
        messageChartBar.setNoDataText(getString(R.string.statistics_no_data));
        messageChartBar.getAxisRight().setEnabled(false);
        messageChartBar.getDescription().setEnabled(false);
        messageChartBar.setScaleEnabled(false);
        messageChartBar.setMarker(totalMarker);
    }
    
    /** 刷新折线图 */ 
    private void refreshLineChart() {
        // data stays null when realTabId is neither real tab, and then nothing is redrawn.
        DataMessageReal data = null;
        if (realTabId == R.id.message_real_total) {
            vMessageRealTotalAccountRow.setVisibility(View.VISIBLE);
            vMessageRealHourAccountRow.setVisibility(View.GONE);
            data = realTotalData;
        } else if (realTabId == R.id.message_real_hour) {
            vMessageRealTotalAccountRow.setVisibility(View.GONE);
            vMessageRealHourAccountRow.setVisibility(View.VISIBLE);
            data = realHourData;
        }
        if (data != null) {
            List<Entry> today = data.getDataToday();
            // Null lists become empty so the size checks below work and the data sets are built
            // from empty lists.
            if (today == null) {
                today = Collections.emptyList();
            }
            List<Entry> yesterday = data.getDataYesterday();
            if (yesterday == null) {
                yesterday = Collections.emptyList();
            }
            LineData lineData = new LineData();
            LineDataSet todayDataSet = new LineDataSet(today, getString(R.string.statistics_message_real_today));
            todayDataSet.setHighlightEnabled(true);
            todayDataSet.setDrawHighlightIndicators(true);
            todayDataSet.setColor(CommonUtils.parseColor("#5978FF"));
            // A text size of zero hides per-point labels on today's line; yesterday's are hidden
            // by a transparent text colour instead.
            todayDataSet.setValueTextSize(0f);
            // 渐变填充
            todayDataSet.setDrawFilled(true);
            todayDataSet.setFillDrawable(ContextCompat.getDrawable(mContext, R.drawable.fill_gradient_color_below_line));
            lineData.addDataSet(todayDataSet);
            LineDataSet yesterdayDataSet = new LineDataSet(yesterday, getString(R.string.statistics_message_real_yesterday));
            yesterdayDataSet.setHighlightEnabled(true);
            yesterdayDataSet.setColor(CommonUtils.parseColor("#CCCCCC"));
            yesterdayDataSet.setValueTextColor(ContextCompat.getColor(mContext, zenmeto.cn.xiaohui.user.R.color.colorTransparent));
            lineData.addDataSet(yesterdayDataSet);
            messageChartLine.setData(lineData);
            // Clears any earlier highlight so the marker does not point at an entry from the
            // replaced data.
            messageChartLine.highlightValue(null);

            // 计算y轴最大值
            float yAxisMax = 0;
            // Only non-empty sets are asked for their maximum, and the larger one is used; with
            // both empty the value stays 0, which roundAxisMax turns into 5.
            if (today.size() == 0 && yesterday.size() == 0) {
                yAxisMax = 0;
            } else if (today.size() != 0 && yesterday.size() == 0) {
                yAxisMax = todayDataSet.getYMax();
            } else if (today.size() == 0 && yesterday.size() != 0) {
                yAxisMax = yesterdayDataSet.getYMax();
            } else if (todayDataSet.getYMax() > yesterdayDataSet.getYMax()) {
                yAxisMax = todayDataSet.getYMax();
            } else {
                yAxisMax = yesterdayDataSet.getYMax();
            }
            // y轴最大值取整数
            YAxis yAxis = messageChartLine.getAxisLeft();
            // The axis top becomes the next multiple of 5 at or above the largest value, e.g. 23
            // gives 25.
            yAxis.setAxisMaximum(roundAxisMax(yAxisMax));

            messageChartLine.invalidate();

            // The marker gets the same lists so its tooltip can show both days' values.
            realMarker.setListToday(today);
            realMarker.setListYesterday(yesterday);
            // The account row is filled from the last entry of today only while a first-load flag
            // is set. Each call clears at most one flag, the one for the tab that is showing.
            if (realTabId == R.id.message_real_total && totalFirstLoad || realTabId == R.id.message_real_hour && hourFirstLoad) {
                // With today's entries at 3, 8 and 12, the row is first filled from the entry with
                // value 12.
                if (realTabId == R.id.message_real_total) {
                    totalFirstLoad = false;
                } else {
                    hourFirstLoad = false;
                }
                if (today.size() > 0) {
                    updateRealAccount(today.get(today.size() - 1));
                } else {
                    updateRealAccount(null);
                }
            }
        }
    }

    /** 刷新柱状图 */
    private void refreshBarChart() {
        // list stays null when no total tab is chosen and is replaced by an empty list below.
        List<BarEntry> list = null;
        XAxis xAxis = messageChartBar.getXAxis();
        int periodCount = 0;  // 平均值的除数：本月为当前日，本年为当前月；为零时用有效数据的个数
        if (totalTabId == R.id.message_total_date) {
            // The marker type number follows the tab: 1 for day, 2 for week, 3 for month and 4 for
            // year.
            totalMarker.setxAxisType(1);
            xAxis.setValueFormatter(new ValueFormatterDate());
            // The day tab shows only a sum, so the average row and its splitter are hidden.
            list = totalData.getDataMessageTotalDate();
            // 隐藏平均值一栏
            vMessageTotalAverageRow.setVisibility(View.GONE);
            vMessageTotalSplitter.setVisibility(View.GONE);
        } else if (totalTabId == R.id.message_total_week) {
            totalMarker.setxAxisType(2);
            xAxis.setValueFormatter(new ValueFormatterWeek());
            list = totalData.getDataMessageTotalWeek();
            // 补全7项数据
            if (list != null) {
                // The list is padded to seven bars with y = -1 at x values existCount..6, e.g. 3
                // entries gain x 3 to 6; -1 marks padding that computeSummary skips, and a list of
                // seven or more gains nothing.
                int existCount = list.size();
                for (int i = 0; i < 7 - existCount; ++i) {
                    list.add(new BarEntry(existCount + i, -1));
                }
            }
            vMessageTotalAverageRow.setVisibility(View.VISIBLE);
            vMessageTotalSplitter.setVisibility(View.VISIBLE);
        } else if (totalTabId == R.id.message_total_month) {
            // 看一下是否是本月，是的话要获取当前日
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selectedDate);
            // Calendar months are 0-based, so 1 is added before the month goes to the marker and
            // formatter.
            int month = calendar.get(Calendar.MONTH) + 1;
            totalMarker.setxAxisType(3);
            totalMarker.setMonth(month);
            xAxis.setValueFormatter(new ValueFormatterMonth(month));
            list = totalData.getDataMessageTotalMonthDefalut();
            // When the selected year and month equal DateUtil's current year and month, the divisor
            // is selectedDate's day of month. Otherwise computeSummary divides by the number of real
            // entries.
            if (DateUtil.getInstance().getCurrentYear() == calendar.get(Calendar.YEAR)
                    && DateUtil.getInstance().getCurrentMonth() == month) {
                // 取到当前日
                periodCount = calendar.get(Calendar.DAY_OF_MONTH);
            }
            // If the selected date is the 15th of the current month and the sum is 300, the
            // average is 300 / 15 = 20.
            vMessageTotalAverageRow.setVisibility(View.VISIBLE);
            vMessageTotalSplitter.setVisibility(View.VISIBLE);
        } else if (totalTabId == R.id.message_total_year) {
            // 看一下是否是本年，是的话要获取当前月
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selectedDate);
            totalMarker.setxAxisType(4);
            xAxis.setValueFormatter(new ValueFormatterYear());
            // When the selected year is the current year the divisor is the selected date's month
            // number, e.g. June with a sum of 600 averages 100; other years divide by the count of
            // real entries.
            list = totalData.getDataMessageTotalYear();
            if (DateUtil.getInstance().getCurrentYear()== calendar.get(Calendar.YEAR)) {
                // 取到月
                periodCount = calendar.get(Calendar.MONTH) + 1;
            }
            vMessageTotalAverageRow.setVisibility(View.VISIBLE);
            vMessageTotalSplitter.setVisibility(View.VISIBLE);
        } else {
            // Reached only before a total tab is chosen, when the list is empty and both rows stay
            // visible.
            vMessageTotalAverageRow.setVisibility(View.VISIBLE);
            vMessageTotalSplitter.setVisibility(View.VISIBLE);
        }
        if (list == null) {
            list = Collections.emptyList();
        }
        Map<String, String> summary = computeSummary(list, periodCount);
        // Both keys are present here because the list is non-null by now; the unit character is
        // appended to each figure.
        vMessageTotalSum.setText(summary.get(sumKey) + "条");
        vMessageTotalAverage.setText(summary.get(averageKey) + "条");
        // set data
        BarDataSet barDataSet = new BarDataSet(list, "bar_chart");
        barDataSet.setColor(getResources().getColor(R.color.blue));
        barDataSet.setValueTextSize(0);
        BarData barData = new BarData(barDataSet);
        // Bars are half an x unit wide, and setFitBars pads the x range so the first and last bars
        // are not cut off.
        barData.setBarWidth(0.5f);

        // bind to BarChart
        messageChartBar.setData(barData);
        messageChartBar.setFitBars(true);
        Legend legend = messageChartBar.getLegend();
        legend.setEnabled(false);
        messageChartBar.highlightValue(null);
        // 计算y轴最大值
        double yAxisMax;
        // An empty list gives 0, which roundAxisMax turns into 5 so the axis keeps a height.
        if (list.size() == 0) {
            yAxisMax = 0;
        } else {
            yAxisMax = barDataSet.getYMax();
        }
        // y轴最大值取整数
        YAxis yAxis = messageChartBar.getAxisLeft();
        // Rounds up so the six forced labels land on whole steps, e.g. a tallest bar of 42 gives
        // an axis of 45 and labels every 9.
        yAxis.setAxisMaximum(roundAxisMax(yAxisMax));
        // refresh
        messageChartBar.notifyDataSetChanged();
        // notifyDataSetChanged makes the chart recompute its ranges from the new data and axis
        // maximum before invalidate redraws it.
        messageChartBar.invalidate();
    }

    /**
     * A null entry changes nothing. The entry's x is used directly as a list index, so entry i in
     * each list is read as the value at x = i; missing yesterday or last-week values count as 0.
     */
    private void updateRealAccount(Entry e) {
        if (e != null) {
            int position = (int) e.getX();
            float value = e.getY();
            GridLayout target;
            DataMessageReal data;
            boolean hide = false;
            float yesterdayValue = 0;
            float lastWeekValue = 0;
            if (realTabId == R.id.message_real_total) {
                target = vMessageRealTotalAccountRow;
                data = realTotalData;
                List<Entry> yesterday = data.getDataYesterday();
                List<Entry> lastWeek = data.getDataLastWeek();
                yesterdayValue = position < yesterday.size() ? yesterday.get(position).getY() : 0;
                lastWeekValue = position < lastWeek.size() ? lastWeek.get(position).getY() : 0;
                // hide is true when the position lies past today's list, e.g. tapping yesterday's
                // line at a point today has not reached yet, and then the row keeps its values.
                hide = position < data.getDataToday().size() ? false : true;
            } else if (realTabId == R.id.message_real_hour) {
                target = vMessageRealHourAccountRow;
                data = realHourData;
                List<Entry> yesterday = data.getDataYesterday();
                List<Entry> lastWeek = data.getDataLastWeek();
                yesterdayValue = position < yesterday.size() ? yesterday.get(position).getY() : 0;
                lastWeekValue = position < lastWeek.size() ? lastWeek.get(position).getY() : 0;
                hide = position < data.getDataToday().size() ? false : true;
            } else {
                // Reached only if realTabId is neither real tab id.
                throw new RuntimeException("illegal tab index");
            }
            if (!hide && target != null) {
                TextView todayCount = (TextView) target.findViewWithTag("message_real_count");
                // Only the integer part is shown, so 12.9 displays as "12".
                todayCount.setText("" + Float.valueOf(e.getY()).intValue());
                TextView yesterday = (TextView) target.findViewWithTag("message_real_periodical_yesterday");
                // 计算相比昨日的增长率
                // 需要考虑当昨日为0时，今日增长率无穷大的特殊情况
                if (yesterdayValue == 0) {
                    // With no yesterday value, the text is "0%" when today is also 0 and the
                    // infinity string otherwise, both in black.
                    if (value == 0) {
                        yesterday.setText("0%");
                    } else {
                        yesterday.setText(R.string.statistics_message_real_infinity);
                    }
                    yesterday.setTextColor(blackColor);
                } else {
                    // Today 15 against yesterday 10 gives (1.5 - 1) * 100 = 50, shown as "50%" in
                    // red; today 5 gives "-50%" in green; equal values give "0%" in black.
                    float increase = (value / yesterdayValue - 1) * 100;
                    yesterday.setText(decimalFormat.format(increase) + "%");
                    if (increase > 0) {
                        yesterday.setTextColor(redColor);
                    } else if (increase < 0) {
                        yesterday.setTextColor(greenColor);
                    } else {
                        yesterday.setTextColor(blackColor);
                    }
                }
                // 计算相比上周的增长率
                // 需要考虑当上周为0时，今日增长率无穷大的特殊情况
                TextView lastWeek = (TextView) target.findViewWithTag("message_real_periodical_last_week");
                // Same rules as for yesterday, against the value at the same position a week
                // earlier.
                if (lastWeekValue == 0) {
                    if (value == 0) {
                        lastWeek.setText("0%");
                    } else {
                        lastWeek.setText(R.string.statistics_message_real_infinity);
                    }
                    lastWeek.setTextColor(blackColor);
                } else {
                    float increase = (value / lastWeekValue - 1) * 100;
                    lastWeek.setText(decimalFormat.format(increase) + "%");
                    if (increase > 0) {
                        lastWeek.setTextColor(redColor);
                    } else if (increase < 0) {
                        lastWeek.setTextColor(greenColor);
                    } else {
                        lastWeek.setTextColor(blackColor);
                    }
                }
            }
        }
    }

    /** 切换时间 */
    private void shiftDate(int step) {
        // The future check runs on the date before it moves, and step 0 skips it, so a zero step
        // always relabels and redraws.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        if (totalTabId == R.id.message_total_date) {
            // A forward step is refused once selectedDate's own day is today or later, so the date
            // can never move past today.
            if (step == 1 && isFutureDate(calendar)) {
                return;
            }
            calendar.add(Calendar.DATE, step);
            selectedDate = calendar.getTime();
            // The day label uses the year-month-day pattern with unit characters after each
            // number.
            vMessageTotalTime.setText(new SimpleDateFormat("yyyy年M月d日").format(selectedDate));
        } else if (totalTabId == R.id.message_total_week) {
            if (step == 1 && isFutureDate(calendar)) {
                return;
            }
            calendar.add(Calendar.WEEK_OF_YEAR, step);
            selectedDate = calendar.getTime();
            // DAY_OF_WEEK counts Sunday as 1, so the range runs Sunday to Saturday. For a
            // Wednesday (4), weekStart is 3 days earlier and weekEnd is 3 days later.
            int dow = calendar.get(Calendar.DAY_OF_WEEK);
            // The range is derived from the moved date, so each step moves both ends by exactly
            // seven days.
            calendar.add(Calendar.DATE, 1 - dow);
            Date weekStart = calendar.getTime();
            // This resets to selectedDate, because the calendar was just moved back to weekStart.
            calendar.setTime(selectedDate);
            // From the reset date, 7 - dow days forward reaches the Saturday ending the same week.
            calendar.add(Calendar.DATE, 7 - dow);
            Date weekEnd = calendar.getTime();
            vMessageTotalTime.setText(new SimpleDateFormat("yyyy年M月d日").format(weekStart) + " ~ " +
                    new SimpleDateFormat("yyyy年M月d日").format(weekEnd));
        } else if (totalTabId == R.id.message_total_month) {
            if (step == 1 && isFutureDate(calendar)) {
                return;
            }
            // Calendar.add keeps the day of month when it can and otherwise uses the last day,
            // e.g. the 31st moved into a 30-day month becomes the 30th, and that day stays in
            // selectedDate.
            calendar.add(Calendar.MONTH, step);
            selectedDate = calendar.getTime();
            vMessageTotalTime.setText(new SimpleDateFormat("yyyy年M月").format(selectedDate));
        } else if (totalTabId == R.id.message_total_year) {
            if (step == 1 && isFutureDate(calendar)) {
                return;
            }
            calendar.add(Calendar.YEAR, step);
            selectedDate = calendar.getTime();
            vMessageTotalTime.setText(new SimpleDateFormat("yyyy年").format(selectedDate));
        }

        if (step != 0) {
            // Both arrows are disabled before the request so taps are ignored while a reload is
            // pending; onTotalReloaded enables them again.
            vMessageTotalPrevious.setEnabled(false);
            vMessageTotalNext.setEnabled(false);
            service.getMessageTotal(selectedDate, this::onTotalReloaded);
        } else {
            refreshBarChart();
        }
    }

    /**
     * Unlike onTotalLoaded, this keeps the current total tab and only redraws it with the new
     * data.
     */
    private void onTotalReloaded(DataMessageTotal data) {
        this.totalData = data;
        refreshBarChart();
        vMessageTotalPrevious.setEnabled(true);
        vMessageTotalNext.setEnabled(true);
    }

    /** 判断所给日期是否超出当前日期（包括当前日期） */
    private boolean isFutureDate(Calendar calendar) {
        // The selected day is set to 01:00 and today to 00:00, so the result is true for today as
        // well as for later days. That is what stops the next arrow at the current period. Both
        // sides keep their own month. Only selectedDate's own day is tested, not the end
        // of its week, month or year.
        Calendar calendarSelect = Calendar.getInstance();
        // Calendar.set leaves the milliseconds of each instance untouched, but the one-hour gap
        // between the two times outweighs that difference.
        calendarSelect.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE), 1, 0, 0);
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.set(calendarNow.get(Calendar.YEAR), calendarNow.get(Calendar.MONTH),
                calendarNow.get(Calendar.DATE), 0, 0, 0);
        if (calendarSelect.getTime().after(calendarNow.getTime())) {
            return true;
        } else {
            return false;
        }
    }

    /** 计算总数和平均值 */
    private Map<String, String> computeSummary(List<BarEntry> list, int periodCount) {
        // A null list gives an empty map; otherwise both keys are always filled.
        Map<String, String> result = new HashMap<>(10);
        double sum = 0;
        int count = 0;
        if (list != null) {
            for (BarEntry entry : list) {
                float y = entry.getY();
                if (y != -1) {
                    // -1 为补全的空数据，跳过
                    sum += y;
                    // Only real entries count, e.g. bars of 10, 20, -1 and -1 give a sum of 30 and
                    // a count of 2, so an average of 15.
                    ++count;
                }
            }
            if (periodCount != 0) {
                // 不为零时用作除数，否则用有效数据的个数
                count = periodCount;
            }
            
            // The sum is truncated to an integer, so 30.7 shows as "30"; with periodCount 5 the
            // same bars average 30 / 5 = 6, and a count of 0 shows "0".
            result.put(sumKey, (int) sum + "");
            result.put(averageKey, count == 0 ? "0" : decimalFormat.format(sum / count));
        }
        return result;
    }

    /** 向上取整到5的倍数 */
    private int roundAxisMax(double yAxisMax) {
        // A fractional part or a zero value first raises temp by one, so 20.5 and 0 become 21 and
        // 1, while a whole 20 stays 20.
        int temp = (int) Math.floor(yAxisMax);
        if (yAxisMax == 0 ||  yAxisMax - Math.floor(yAxisMax) > 0) {
            ++temp;
        }
        // The loop adds at most four, which always reaches the next multiple of 5 for a
        // non-negative value: 21 becomes 25, 1 becomes 5 and 20 is kept.
        if (temp % 5 != 0) {
            for (int i = 0; i < 4; ++i) {
                ++temp;
                if (temp % 5 == 0) {
                    break;
                }
            }
        }
        return temp;
    }

}
