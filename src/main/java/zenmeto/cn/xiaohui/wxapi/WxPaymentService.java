/*
 * Launches WeChat Pay for a prepaid order through a single shared instance, and later asks the
 * server for that payment's result. wxPay copies the signed order fields into a PayReq, stores the
 * order's app id in the "payment" key-value store and sends the request. getAppId reads that
 * stored id back for the callback screen. getPayResult posts the transaction id with the current
 * user token. It then hands either a parsed Order, or an error code with a message, to the
 * caller's listeners.
 */
package zenmeto.cn.xiaohui.wxapi;

import android.content.Context;

import com.lanvalor.xhcommonlib.utils.Log;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONObject;

public class WxPaymentService {
    private static WxPaymentService instance;
    private static String logTag = WxPaymentService.class.getName();
    private final static String appIdKey = "WX_APP_ID";
    /**
     * Uses the same "payment" store name as WxPrePayOrderService, which also caches product data
     * there.
     */
    private final KeyValueDao keyValueDao = KeyValueDao.getDao("payment");

    public static WxPaymentService getInstance() {
        if (instance == null) {
            synchronized (WxPaymentService.class) {
                instance = new WxPaymentService();
            }
        }
        return instance;
    }

    private WxPaymentService() {

    }

    /**
     * Returns true only if the arguments pass checkArgs and the SDK accepts the request; the app
     * id is saved even when the check fails.
     */
    public synchronized boolean wxPay(Context context, PrepayOrder order) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, order.getAppId());
        api.registerApp(order.getAppId());
        PayReq req = new PayReq();
        req.appId = order.getAppId();
        req.partnerId = order.getMchId();
        req.prepayId = order.getPrepayId();
        req.packageValue = order.getPkg();
        req.nonceStr = order.getNonceStr();
        // PayReq takes the timestamp as text, so a long such as 1234567 becomes "1234567".
        req.timeStamp = String.valueOf(order.getTimeStamp());
        req.sign = order.getSign();
        // The transaction id travels in extData so that onResp in WXPayEntryActivity can look the
        // order up.
        req.extData = order.getTransId();
        keyValueDao.save(appIdKey, order.getAppId());
        if (req.checkArgs()) {
            return api.sendReq(req);
        } else {
            Log.e(logTag, "check PayReq param error");
            return false;
        }
    }

    /**
     * Returns the app id saved by the latest wxPay call.
     */
    public String getAppId() {
        return keyValueDao.get(appIdKey);
    }

    public void getPayResult(long transId, OrderListener listener, BizFailListener failListener) {

        final WxPaymentService service = this;
        ChatServerRequest.build()
                .url("/business/user/trans/get")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("trans_id", transId)
                .success((response) -> service.handleOrderResponse(listener, failListener, response))
                .fail((res) -> notifyFailure(failListener, res))
                .post();
    }

    /**
     * A code of 0 means success; any other code goes to failListener together with the server
     * message.
     */
    private void handleOrderResponse(OrderListener listener, BizFailListener failListener, JsonRestResponse response) {
        if (response.code() == 0) {
            listener.callback(parseOrder(response));
        } else {
            failListener.callback(response.code(), response.message());
        }
    }

    private static void notifyFailure(BizFailListener failListener, JsonRestResponse res) {
        failListener.callback(res.code(), res.message());
    }

    /**
     * Returns null when the response has no "data" object. Missing fields fall back to org.json
     * defaults: 0, an empty string, or NaN for amount.
     */
    private Order parseOrder(JsonRestResponse jsonRestResponse) {

        JSONObject dataObj = jsonRestResponse.optJSONObject("data");
        if (dataObj != null) {
            Order result = new Order();
            result.setId(dataObj.optInt("id"));
            result.setName(dataObj.optString("name"));
            result.setAmount(dataObj.optDouble("amount"));
            result.setStatus(dataObj.optInt("status"));
            result.setItemId(dataObj.optLong("item_id"));
            result.setItemName(dataObj.optString("item_name"));
            result.setItemType(dataObj.optInt("item_type"));
            result.setItemTypeName(dataObj.optString("item_type_name"));
            result.setOrderId(dataObj.optInt("order_id"));
            result.setOuterId(dataObj.optString("outer_id"));
            result.setCreatedAt(dataObj.optLong("created_at"));
            result.setUpdatedAt(dataObj.optLong("updated_at"));
            return result;
        }
        return null;
    }


    public interface OrderListener {
        void callback(Order order);
    }


}
