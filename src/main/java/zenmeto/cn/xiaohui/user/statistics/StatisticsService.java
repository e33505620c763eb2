/*
 * Requests chat message statistics for the logged-in user from the chat server and hands parsed
 * chart data to a callback. Each public method sends the current user's token. Its success handler
 * reads the response's data object and turns each named array into chart entries positioned by
 * array index. The consumer runs only when that data object is present. Apart from its lazily
 * created single instance, the class keeps no state.
 */
package zenmeto.cn.xiaohui.user.statistics;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.EntryXComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.statistics.model.DataMessageReal;
import zenmeto.cn.xiaohui.user.statistics.model.DataMessageTotal;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsService {

  /**
   * Callback for parsed results; it is not called when a response carries no data object.
   */
  interface Consumer<T> {
    void consume(T t);
  }

  private static StatisticsService instance;

  private StatisticsService() {}

  /**
   * The instance is created under the class lock, so concurrent first callers share one object.
   */
  public static StatisticsService getInstance() {
    synchronized (StatisticsService.class) {
      if (instance == null) {
        instance = new StatisticsService();
      }
      return instance;
    }
  }

  /**
   * Sends a GET with the token read at call time, so a current user must exist before this is
   * called.
   */
  public void getMessageRealTotal(Consumer<DataMessageReal> consumer) {
    ChatServerRequest.build()
        .url("/business/user/chat/stat/actualTotal")
        .param("token", UserService.getInstance().getCurrentUser().getToken())
        .success(response -> onRealTotalResponse(consumer, response))
        .get();
  }

  /**
   * For data {"current_day": [{"count": 3}, {"count": 5}]}, today becomes (0,3),(1,5). Yesterday
   * and last week come back as empty lists, and the consumer still runs.
   */
  private void onRealTotalResponse(Consumer<DataMessageReal> consumer, JsonRestResponse response) {
    DataMessageReal data = new DataMessageReal();
    JSONObject dataIn = response.optJSONObject("data");
    if (dataIn != null) {
      data.setDataToday(parseEntries(dataIn.optJSONArray("current_day")));
      data.setDataYesterday(parseEntries(dataIn.optJSONArray("pre_day")));
      data.setDataLastWeek(parseEntries(dataIn.optJSONArray("pre_week_day")));
      consumer.consume(data);
    }
  }

  public void getMessageRealHour(Consumer<DataMessageReal> consumer) {
    ChatServerRequest.build()
        .url("/business/user/chat/stat/actual")
        .param("token", UserService.getInstance().getCurrentUser().getToken())
        .success(response -> onRealHourResponse(consumer, response))
        .get();
  }

  /**
   * Parses the same three arrays as the real-total handler; only the endpoint differs.
   */
  private void onRealHourResponse(Consumer<DataMessageReal> consumer, JsonRestResponse response) {
    DataMessageReal data = new DataMessageReal();
    JSONObject dataIn = response.optJSONObject("data");
    if (dataIn != null) {
      data.setDataToday(parseEntries(dataIn.optJSONArray("current_day")));
      data.setDataYesterday(parseEntries(dataIn.optJSONArray("pre_day")));
      data.setDataLastWeek(parseEntries(dataIn.optJSONArray("pre_week_day")));
      consumer.consume(data);
    }
  }

  /**
   * search_time is the date in milliseconds since the epoch from Date.getTime, so date must not be
   * null. This request is a POST and, unlike the others, registers a failure handler.
   */
  public void getMessageTotal(Date date, Consumer<DataMessageTotal> consumer) {
    ChatServerRequest.build()
        .url("/business/user/chat/stat/getAllByTime")
        .param("token", UserService.getInstance().getCurrentUser().getToken())
        .param("search_time", date.getTime())
        .success(response -> onMessageTotalResponse(consumer, response))
        .fail(StatisticsService::ignoreFailure)
        .post();
  }

  // Failed total requests are silently ignored.
  private static void ignoreFailure(JsonRestResponse response) {}

  /**
   * Fills one bar series per period from the day, week, month and year arrays.
   */
  private void onMessageTotalResponse(
      Consumer<DataMessageTotal> consumer, JsonRestResponse response) {
    DataMessageTotal data = new DataMessageTotal();
    JSONObject dataIn = response.optJSONObject("data");
    if (dataIn != null) {
      data.setDataMessageTotalDate(parseBarEntries(dataIn.optJSONArray("day")));
      data.setDataMessageTotalWeek(parseBarEntries(dataIn.optJSONArray("week")));
      data.setDataMessageTotalMonth(parseBarEntries(dataIn.optJSONArray("month")));
      data.setDataMessageTotalYear(parseBarEntries(dataIn.optJSONArray("year")));
      consumer.consume(data);
    }
  }

  /**
   * The x value is the array index, not a field of the element. A null element is skipped but
   * still uses up an index, so [{count:2}, null, {count:4}] gives (0,2),(2,4). A missing count
   * becomes NaN through optDouble.
   */
  private List<Entry> parseEntries(JSONArray data) {
    List<Entry> entries = new ArrayList<>();
    if (data != null) {
      for (int i = 0; i < data.length(); i++) {
        JSONObject entry = data.optJSONObject(i);
        if (entry != null) {
          entries.add(new Entry(i, Double.valueOf(entry.optDouble("count")).floatValue()));
        }
      }
      // The entries already increase in x, so sorting keeps their order while still giving the
      // chart library its ascending x order.
      Collections.sort(entries, new EntryXComparator());
    }
    return entries;
  }

  /**
   * Builds BarEntry objects for bar charts, using the same indexing, skipping and NaN rules as
   * parseEntries.
   */
  private List<BarEntry> parseBarEntries(JSONArray data) {
    List<BarEntry> entries = new ArrayList<>();
    if (data != null) {
      for (int i = 0; i < data.length(); i++) {
        JSONObject entry = data.optJSONObject(i);
        if (entry != null) {
          entries.add(new BarEntry(i, Double.valueOf(entry.optDouble("count")).floatValue()));
        }
      }
      Collections.sort(entries, new EntryXComparator());
    }
    return entries;
  }
}
