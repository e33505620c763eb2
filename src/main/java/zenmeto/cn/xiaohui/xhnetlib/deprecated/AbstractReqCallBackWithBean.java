package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

/**
 * Parses the whole response body into T (the type the TypeToken names); malformed JSON gives null.
 */
public abstract class AbstractReqCallBackWithBean<T> implements ReqCallback {
    private final TypeToken<T> typeToken;

    public AbstractReqCallBackWithBean(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
    }

    @Override
    public void callback(JsonRestResponse response) {
        T bean = response == null ? null : GsonUtil.<T>gsonToBean(response.toString(), typeToken.getType());
        callBack(bean);
    }

    public abstract void callBack(T bean);
}
