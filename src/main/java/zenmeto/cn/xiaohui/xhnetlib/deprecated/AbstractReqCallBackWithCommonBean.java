package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

/**
 * Hands on the response's code and message with its "data" value parsed into T (the type the
 * TypeToken names); a missing or malformed "data" gives null.
 */
public abstract class AbstractReqCallBackWithCommonBean<T> implements ReqCallback {
    private final TypeToken<T> typeToken;

    public AbstractReqCallBackWithCommonBean(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
    }

    @Override
    public void callback(JsonRestResponse response) {
        Object data = response.opt("data");
        T bean = data == null || data == org.json.JSONObject.NULL ? null
                : GsonUtil.<T>gsonToBean(data.toString(), typeToken.getType());
        callBack(response.code(), response.message(), bean);
    }

    public abstract void callBack(int code, String message, T data);
}
