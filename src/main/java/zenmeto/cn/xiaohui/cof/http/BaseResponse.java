package zenmeto.cn.xiaohui.cof.http;

import java.io.Serializable;

/**
 * Notice board reply: result 0 is success, message explains a failure, value carries the data.
 */
public class BaseResponse<T> implements Serializable {
    private int result;
    private String message;
    private T value;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
