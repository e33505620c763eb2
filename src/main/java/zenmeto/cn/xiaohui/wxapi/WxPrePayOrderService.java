/*
 * Talks to the server to create prepaid orders and fetch product details, turning JSON replies
 * into PrepayOrder and Product objects for listeners. createPrePayOrder and getProduct each post
 * the current user token plus order parameters. On code 0 their success handlers parse the reply;
 * otherwise they report the code with trans_message when present, else with the generic message.
 * Product replies are also stored as raw JSON in the "payment" key-value store, under a key made
 * from id and pay type. getCachedProduct can later rebuild the same Product from that entry
 * without a request. The PrepayOrder built here is what WxPaymentService.wxPay consumes.
 */
package zenmeto.cn.xiaohui.wxapi;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class WxPrePayOrderService {
    private static WxPrePayOrderService instance;
    private static String logTag = WxPrePayOrderService.class.getName();
    /**
     * Same store name that WxPaymentService uses for the app id; cache keys here start with
     * "product_", which keeps them apart from it.
     */
    private KeyValueDao keyValueDao = KeyValueDao.getDao("payment");

    public static WxPrePayOrderService getInstance() {
        if (instance == null) {
            synchronized (WxPrePayOrderService.class) {
                instance = new WxPrePayOrderService();
            }
        }
        return instance;
    }

    private WxPrePayOrderService() {

    }

    /**
     * Transaction fields are read from the top level of the reply, while the signing fields PayReq
     * needs come from the nested "data" object; without that object they stay unset.
     */
    private PrepayOrder parsePrepayOrder(JsonRestResponse jsonRestResponse) {
        PrepayOrder order = new PrepayOrder();
        order.setTransId(jsonRestResponse.optString("trans_id"));
        order.setName(jsonRestResponse.optString("name"));
        order.setAmount(jsonRestResponse.optDouble("amount"));
        order.setTransMessage(jsonRestResponse.optString("trans_message"));
        order.setStatus(jsonRestResponse.optInt("status"));
        JSONObject dataObj = jsonRestResponse.optJSONObject("data");
        if (dataObj != null) {
            order.setTimeStamp(dataObj.optLong("timestamp"));
            order.setSign(dataObj.optString("sign"));
            order.setAppId(dataObj.optString("appid"));
            order.setMchId(dataObj.optString("mch_id"));
            order.setNonceStr(dataObj.optString("nonce_str"));
            order.setPrepayId(dataObj.optString("prepay_id"));
            order.setPkg(dataObj.optString("package"));
        }
        return order;
    }

    /**
     * Only the first element of the array is used; an empty or null array yields a Product with no
     * fields set rather than null.
     */
    private Product parseProduct(JSONArray jsonArray) {
        Product product = new Product();
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject dataObj = jsonArray.optJSONObject(0);
            product.setId(dataObj.optInt("id"));
            product.setName(dataObj.optString("name"));
            product.setSlogan(dataObj.optString("slogan"));
            product.setDescription(dataObj.optString("description"));
            product.setSellPrice(dataObj.optDouble("sell_price"));
            product.setSellPriceDesc(dataObj.optString("sell_price_desc"));
            product.setShowPrice(dataObj.optDouble("show_price"));
            product.setShowPriceDesc(dataObj.optString("show_price_desc"));
            product.setHtmlDesc(dataObj.optString("html_desc"));
        }
        return product;
    }

    /**
     * The outcome reaches the caller only through the two listeners; the network layer's fail path
     * passes its code and message on unchanged.
     */
    public void createPrePayOrder(long productId, int payType, String remark, PrepayInfoListener listener, final BizFailListener failListener) {
        final WxPrePayOrderService service = this;
        ChatServerRequest.build()
                .url("/business/user/trans/create")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("product_id", productId)
                .param("pay_type", payType)
                .param("remark", remark)
                .success((response) -> service.handlePrepayResponse(listener, failListener, response))
                .fail((res) -> notifyCreateFailure(failListener, res))
                .post();
    }

    private void handlePrepayResponse(PrepayInfoListener listener, BizFailListener failListener, JsonRestResponse response) {
        if (response.code() == 0) {
            listener.callback(parsePrepayOrder(response));
        } else {
            // A non-empty trans_message from the server is preferred over the generic response
            // message.
            String message = response.optString("trans_message");
            failListener.callback(response.code(), TextUtils.isEmpty(message) ? response.message() : message);
        }
    }

    private static void notifyCreateFailure(BizFailListener failListener, JsonRestResponse res) {
        failListener.callback(res.code(), res.message());
    }


    /**
     * The id and pay type are passed on to the success handler, so the cache key it writes matches
     * the one getCachedProduct builds.
     */
    public void getProduct(long sysUserId, int payType, String remark, ProductListener listener, final BizFailListener failListener) {
        final WxPrePayOrderService service = this;
        ChatServerRequest.build()
                .url("/business/sys/product/list")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("product_id", sysUserId)
                .param("pay_type", payType)
                .param("remark", remark)
                .success((response) -> service.handleProductResponse(sysUserId, payType, listener, failListener, response))
                .fail((res) -> notifyProductFailure(failListener, res))
                .post();
    }

    private void handleProductResponse(long sysUserId, int payType, ProductListener listener, BizFailListener failListener, JsonRestResponse response) {
        if (response.code() == 0) {
            JSONArray jsonArray = response.optJSONArray("data");
            if (jsonArray != null) {
                Product product = parseProduct(jsonArray);
                // The raw array is cached rather than the parsed object, so getCachedProduct
                // reparses it with the same parseProduct.
                keyValueDao.save(productCacheKey(sysUserId, payType), jsonArray.toString());
                listener.callback(product);
            }
        } else {
            String message = response.optString("trans_message");
            failListener.callback(response.code(), TextUtils.isEmpty(message) ? response.message() : message);
        }
    }

    private static void notifyProductFailure(BizFailListener failListener, JsonRestResponse res) {
        failListener.callback(res.code(), res.message());
    }


    /**
     * For id 12 and pay type 1 the key is "product_12_1".
     */
    private String productCacheKey(long productId, int payType) {
        return "product_" + productId + "_" + payType;
    }

    /**
     * Returns null when nothing is cached or when the stored text can't be parsed as a JSON array;
     * parse errors are logged, not thrown.
     */
    public Product getCachedProduct(long productId, int payType) {
        Product result = null;
        if (keyValueDao.has(productCacheKey(productId, payType))) {
            try {
                String jsonString = keyValueDao.get(productCacheKey(productId, payType));
                JSONArray jsonArray = new JSONArray(jsonString);
                result = parseProduct(jsonArray);
            } catch (Exception e) {
                Log.e(logTag, e.getMessage(), e);
            }
        }
        return result;
    }

    public interface PrepayInfoListener {
        void callback(PrepayOrder prepayOrder);
    }

    public interface ProductListener {
        void callback(Product product);
    }


}
