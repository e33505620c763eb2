/*
 * Turns a JsonRestResponse into typed callbacks. The base constructor takes the element type from
 * the type argument of the runtime class's generic superclass. The instance variant parses the
 * whole response, or the value under dataKey, into one object. The list variant parses the "data"
 * value into a list. Both pass on the code and message found by JsonRestResponse.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public abstract class AbstractReqCallBack<T> implements ReqCallback {

    /**
     * The class given as type argument; it is the Gson target for both variants.
     */
    Class<T> entityClass;

    AbstractReqCallBack() {
        // The runtime class must directly extend a parameterized subclass. For example, new
        // AbstractWithSerializableInstance<User>() {} yields User. An argument that is itself
        // generic, such as List<User>, is not a Class, so the cast fails.
        ParameterizedType genType = (ParameterizedType) getClass().getGenericSuperclass();
        assert genType != null;
        Type[] types = genType.getActualTypeArguments();
        entityClass = (Class<T>) types[0];
    }

    public abstract static class AbstractReqInstanceCallBack<T> extends AbstractReqCallBack<T> {
        /**
         * Null or empty means the whole response is parsed.
         */
        private String dataKey;

        AbstractReqInstanceCallBack(String dataKey) {
            this.dataKey = dataKey;
        }

        AbstractReqInstanceCallBack() {
        }

        @Override
        public void callback(JsonRestResponse response) {
            int c = response.code();
            String m = response.message();
            // With dataKey "user", only the text under "user" is parsed. Without a dataKey, the
            // full JSON of the response is parsed, code and message included.
            String jsonString = (dataKey == null || dataKey.length() <= 0) ?
                    response.toString() : response.optString(dataKey);
            T t = jsonString != null ? (T) GsonUtil.gsonToBean(jsonString, (Type) entityClass) : null;
            callBack(c, m, t);
        }

        public abstract void callBack(int code, String message, @Nullable T data);
    }

    public static abstract class AbstractWithSerializableInstance<T extends Serializable>
            extends AbstractReqInstanceCallBack<T> {
        public AbstractWithSerializableInstance(String dataKey) {
            super(dataKey);
        }

        public AbstractWithSerializableInstance() {
        }
    }

    public static abstract class AbstractWithParcelableInstance<T extends Parcelable>
            extends AbstractReqInstanceCallBack<T> {
        public AbstractWithParcelableInstance(String dataKey) {
            super(dataKey);
        }

        public AbstractWithParcelableInstance() {
        }
    }

    public static abstract class AbstractWithSerializableList<T extends Serializable>
            extends AbstractReqListCallBack<T> {
    }

    public static abstract class AbstractWithParcelableList<T extends Parcelable>
            extends AbstractReqListCallBack<T> {
    }

    public static abstract class AbstractReqListCallBack<T> extends AbstractReqCallBack<T> {
        AbstractReqListCallBack() {
        }

        public abstract void callBack(int code, String message, List<T> data);

        @SuppressWarnings("rawtypes")
        @Override
        public void callback(JsonRestResponse response) {
            int c = response.code();
            String m = response.message();
            // Always reads the "data" key, whatever the subclass; entityClass serves as the
            // element type.
            String dataList = response.optString("data");
            List data = Collections.emptyList();
            if (dataList != null) {
                data = GsonUtil.gsonToList(dataList, entityClass);
            }
            callBack(c, m, data);
        }
    }
}
