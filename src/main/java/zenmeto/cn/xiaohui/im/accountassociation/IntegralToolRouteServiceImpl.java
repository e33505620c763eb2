/*
 * Reports point events and screenshot statistics for the IntegralToolRouteService route registered
 * with ARouter. doRequest posts a JSON event to the current chat server's point API, or to a fixed
 * base address when that value is empty. When the call completes, it stores the send time under
 * the event code in a KeyValueDao. portUserScreenShot posts a screenshot report with the user's
 * token to ChatServerRequest's default base. Both methods catch and log every exception, so
 * callers never see a failure. newInstance gives a shared instance, but the public constructor
 * still lets ARouter or other code create more.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.UUID;

import zenmeto.cn.xiaohui.cof.util.DateUtils;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.com.xhbizlib.route.IntegralToolRouteService;

import org.jetbrains.annotations.NotNull;

@Route(path = "/integral/tool_route")
public class IntegralToolRouteServiceImpl implements IntegralToolRouteService {
  private static final String LOG_TAG = IntegralToolRouteServiceImpl.class.getSimpleName();
  /**
   * volatile is needed for the double-checked locking in newInstance, so other threads see a fully
   * built object.
   */
  private static volatile IntegralToolRouteServiceImpl instance;

  public IntegralToolRouteServiceImpl() {

  }

  public static IntegralToolRouteServiceImpl newInstance() {
    if (instance == null) {
      synchronized (IntegralToolRouteServiceImpl.class) {
        if (instance == null) {
          instance = new IntegralToolRouteServiceImpl();
        }
      }
    }
    return instance;
  }

  /**
   * The stored values are kept under the class's simple name.
   */
  private KeyValueDao keyValueDao = new KeyValueDao(IntegralToolRouteServiceImpl.class.getSimpleName());

  @Override
  public void init(Context context) {

  }

  private final long version = 2;

  @Override
  public void doRequest(@NotNull String productCode, @NotNull String eventCode) {
    try {
      String pointApi = ChatServerService.getInstance().getCurrentChatServer().getPointApi();
      // A null or empty point API from the chat server switches to the fixed base.
      pointApi = TextUtils.isEmpty(pointApi) ? "https://points-admin.example/" : pointApi;
      // msgId is a random UUID with its dashes removed, giving 32 hex characters, different for
      // each call. The completion handler is not forced onto the main thread, and recordSendTime
      // touches no views.
      ChatServerRequest.build(pointApi)
              .url("bonus/api/open/event/send.json")
              .header("clientCode", "CLIENT_CODE_PLACEHOLDER")
              .header("accessToken", "ACCESS_TOKEN_PLACEHOLDER")
              .contentType(JsonRestRequest.JSON_TYPE)
              .param("msgId", UUID.randomUUID().toString().replace("-", ""))
              .param("dateTime", DateUtils.getTime(System.currentTimeMillis()))
              .param("domain", "示例公司")
              .param("productCode", productCode)
              .param("eventCode", eventCode)
              .param("value", "1")
              .param("imUserName", UserService.getInstance().getCurrentUser().getImUser())
              .successOnMainThread(false)
              .complete(response -> this.recordSendTime(eventCode, response))
              .post();
    } catch (Exception e) {
      LogUtils.e(LOG_TAG, e);
    }
  }

  /**
   * Stores the current time whatever the response contains. A later send with the same event code
   * overwrites it.
   */
  private void recordSendTime(String eventCode, String response) {
    keyValueDao.save(eventCode, Long.valueOf(System.currentTimeMillis()));
  }

  /**
   * The relative URL is resolved against ChatServerRequest's default base. No completion handler
   * is set.
   */
  public void portUserScreenShot(int type, String description, String time) {
    try {
      ChatServerRequest.build()
              .url("/business/user/statistics/report/screenshot")
              .param("token", UserService.getInstance().getCurrentUserToken())
              .param("type", type)
              .param("description", description)
              .param("time", time)
              .post();
    } catch (Exception e) {
      LogUtils.e(LOG_TAG, e);
    }
  }
}
