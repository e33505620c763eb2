/*
 * Connects a StatisticsActivity to its inflated views. The constructor looks up each view by
 * resource id and stores it in the matching activity field, cast to the expected widget type. It
 * routes clicks on the four tabs, the message-section selectors, the previous and next arrows and
 * the toolbar back button to the activity's single onClick(View). Each clickable view is also kept
 * in a private field of this binding so that unbind can detach its listener. Binding happens once
 * in the constructor, and unbind is valid exactly once afterwards; a second call throws.
 */
package zenmeto.cn.xiaohui.user.statistics;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import zenmeto.cn.xiaohui.R;

public class StatisticsActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, set in the constructor and cleared by unbind; unbind's null check relies
   * on it to reject a repeated call.
   */
  private StatisticsActivity target;

  /**
   * Each view* field keeps the raw view that received a click listener, because unbind nulls the
   * activity's fields before it detaches the listeners.
   */
  private View viewTabMessage;

  private View viewTabBehaviour;

  private View viewTabTask;

  private View viewTabDuration;

  private View viewMessageRealTotal;

  private View viewMessageRealHour;

  private View viewMessageTotalDate;

  private View viewMessageTotalWeek;

  private View viewMessageTotalMonth;

  private View viewMessageTotalYear;

  private View viewMessageTotalPrevious;

  private View viewMessageTotalNext;

  /**
   * The toolbar back button has no field in the activity, so this is the only reference through
   * which unbind can remove its listener.
   */
  private View viewToolbarBack;

  /**
   * Binds against the window's decor view, so every id is searched across the whole window; the
   * activity's content must already be set, or the required lookups fail.
   */
  @UiThread
  public StatisticsActivity_ViewBinding(StatisticsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required, so a missing id or a view of the wrong class throws here and leaves
   * the activity only partly bound, with the fields assigned before the failure already set.
   */
  @UiThread
  public StatisticsActivity_ViewBinding(final StatisticsActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the exception message raised when the id is absent from
    // source.
    view = Utils.findRequiredView(source, R.id.tab_message, "field 'vTabMessage' and method 'onClick'");
    // castView checks the found view against TextView before assigning and fails with the same
    // field description on a mismatch.
    target.vTabMessage = Utils.castView(view, R.id.tab_message, "field 'vTabMessage'", TextView.class);
    viewTabMessage = view;
    // Butterknife's debouncing listener drops clicks that arrive before a re-enable posted to the
    // main thread has run, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view in this binding calls the same onClick, so the activity must tell
        // them apart by the clicked view's id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_behaviour, "field 'vTabBehaviour' and method 'onClick'");
    target.vTabBehaviour = Utils.castView(view, R.id.tab_behaviour, "field 'vTabBehaviour'", TextView.class);
    viewTabBehaviour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_task, "field 'vTabTask' and method 'onClick'");
    target.vTabTask = Utils.castView(view, R.id.tab_task, "field 'vTabTask'", TextView.class);
    viewTabTask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_duration, "field 'vTabDuration' and method 'onClick'");
    target.vTabDuration = Utils.castView(view, R.id.tab_duration, "field 'vTabDuration'", TextView.class);
    viewTabDuration = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The four content panes are bound as ScrollView fields only; nothing here makes them respond
    // to clicks.
    target.vContentMessage = Utils.findRequiredViewAsType(source, R.id.content_message, "field 'vContentMessage'", ScrollView.class);
    target.vContentBehaviour = Utils.findRequiredViewAsType(source, R.id.content_behaviour, "field 'vContentBehaviour'", ScrollView.class);
    target.vContentTask = Utils.findRequiredViewAsType(source, R.id.content_task, "field 'vContentTask'", ScrollView.class);
    target.vContentDuration = Utils.findRequiredViewAsType(source, R.id.content_duration, "field 'vContentDuration'", ScrollView.class);
    // The message-section selectors are LinearLayouts that still get click listeners here, just
    // like the tabs.
    view = Utils.findRequiredView(source, R.id.message_real_total, "field 'vMessageRealTotal' and method 'onClick'");
    target.vMessageRealTotal = Utils.castView(view, R.id.message_real_total, "field 'vMessageRealTotal'", LinearLayout.class);
    viewMessageRealTotal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_real_hour, "field 'vMessageRealHour' and method 'onClick'");
    target.vMessageRealHour = Utils.castView(view, R.id.message_real_hour, "field 'vMessageRealHour'", LinearLayout.class);
    viewMessageRealHour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_total_date, "field 'vMessageTotalDate' and method 'onClick'");
    target.vMessageTotalDate = Utils.castView(view, R.id.message_total_date, "field 'vMessageTotalDate'", LinearLayout.class);
    viewMessageTotalDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_total_week, "field 'vMessageTotalWeek' and method 'onClick'");
    target.vMessageTotalWeek = Utils.castView(view, R.id.message_total_week, "field 'vMessageTotalWeek'", LinearLayout.class);
    viewMessageTotalWeek = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_total_month, "field 'vMessageTotalMonth' and method 'onClick'");
    target.vMessageTotalMonth = Utils.castView(view, R.id.message_total_month, "field 'vMessageTotalMonth'", LinearLayout.class);
    viewMessageTotalMonth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_total_year, "field 'vMessageTotalYear' and method 'onClick'");
    target.vMessageTotalYear = Utils.castView(view, R.id.message_total_year, "field 'vMessageTotalYear'", LinearLayout.class);
    viewMessageTotalYear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The charts are MPAndroidChart views; a layout that declares another class under these ids
    // fails the type check here.
    target.messageChartLine = Utils.findRequiredViewAsType(source, R.id.message_chart_line, "field 'messageChartLine'", LineChart.class);
    target.messageChartBar = Utils.findRequiredViewAsType(source, R.id.message_chart_bar, "field 'messageChartBar'", BarChart.class);
    target.vMessageRealTotalAccountRow = Utils.findRequiredViewAsType(source, R.id.message_real_total_account_row, "field 'vMessageRealTotalAccountRow'", GridLayout.class);
    target.vMessageRealHourAccountRow = Utils.findRequiredViewAsType(source, R.id.message_real_hour_account_row, "field 'vMessageRealHourAccountRow'", GridLayout.class);
    target.vMessageTotalTime = Utils.findRequiredViewAsType(source, R.id.message_total_time, "field 'vMessageTotalTime'", TextView.class);
    // The previous and next arrows are ImageViews whose clicks also go to the shared onClick.
    view = Utils.findRequiredView(source, R.id.message_total_previous, "field 'vMessageTotalPrevious' and method 'onClick'");
    target.vMessageTotalPrevious = Utils.castView(view, R.id.message_total_previous, "field 'vMessageTotalPrevious'", ImageView.class);
    viewMessageTotalPrevious = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_total_next, "field 'vMessageTotalNext' and method 'onClick'");
    target.vMessageTotalNext = Utils.castView(view, R.id.message_total_next, "field 'vMessageTotalNext'", ImageView.class);
    viewMessageTotalNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.vMessageTotalSum = Utils.findRequiredViewAsType(source, R.id.message_total_sum, "field 'vMessageTotalSum'", TextView.class);
    target.vMessageTotalAverage = Utils.findRequiredViewAsType(source, R.id.message_total_average, "field 'vMessageTotalAverage'", TextView.class);
    target.vMessageTotalAverageRow = Utils.findRequiredViewAsType(source, R.id.message_total_average_row, "field 'vMessageTotalAverageRow'", LinearLayout.class);
    // The splitter is bound as a plain View with no cast, so any widget class under this id is
    // accepted.
    target.vMessageTotalSplitter = Utils.findRequiredView(source, R.id.message_total_splitter, "field 'vMessageTotalSplitter'");
    // The toolbar's back button comes from another module's resources.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "method 'onClick'");
    // Only the raw view is kept, because nothing is written to the activity for the back button.
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls every activity view field, then detaches and drops each stored listener view; it must
   * follow the constructor and can run only once.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and cleared before any other work, so a second call fails at
    // the null check instead of nulling the fields again.
    StatisticsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets the view tree be freed even if the activity object
    // outlives its views.
    target.vTabMessage = null;
    target.vTabBehaviour = null;
    target.vTabTask = null;
    target.vTabDuration = null;
    target.vContentMessage = null;
    target.vContentBehaviour = null;
    target.vContentTask = null;
    target.vContentDuration = null;
    target.vMessageRealTotal = null;
    target.vMessageRealHour = null;
    target.vMessageTotalDate = null;
    target.vMessageTotalWeek = null;
    target.vMessageTotalMonth = null;
    target.vMessageTotalYear = null;
    target.messageChartLine = null;
    target.messageChartBar = null;
    target.vMessageRealTotalAccountRow = null;
    target.vMessageRealHourAccountRow = null;
    target.vMessageTotalTime = null;
    target.vMessageTotalPrevious = null;
    target.vMessageTotalNext = null;
    target.vMessageTotalSum = null;
    target.vMessageTotalAverage = null;
    target.vMessageTotalAverageRow = null;
    target.vMessageTotalSplitter = null;

    // Each anonymous listener captured target, so removing it stops a view that outlives the
    // binding from keeping the activity reachable.
    viewTabMessage.setOnClickListener(null);
    viewTabMessage = null;
    viewTabBehaviour.setOnClickListener(null);
    viewTabBehaviour = null;
    viewTabTask.setOnClickListener(null);
    viewTabTask = null;
    viewTabDuration.setOnClickListener(null);
    viewTabDuration = null;
    viewMessageRealTotal.setOnClickListener(null);
    viewMessageRealTotal = null;
    viewMessageRealHour.setOnClickListener(null);
    viewMessageRealHour = null;
    viewMessageTotalDate.setOnClickListener(null);
    viewMessageTotalDate = null;
    viewMessageTotalWeek.setOnClickListener(null);
    viewMessageTotalWeek = null;
    viewMessageTotalMonth.setOnClickListener(null);
    viewMessageTotalMonth = null;
    viewMessageTotalYear.setOnClickListener(null);
    viewMessageTotalYear = null;
    viewMessageTotalPrevious.setOnClickListener(null);
    viewMessageTotalPrevious = null;
    viewMessageTotalNext.setOnClickListener(null);
    viewMessageTotalNext = null;
    // The back button's listener is cleared like the others even though no activity field was
    // bound for it.
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
  }
}
