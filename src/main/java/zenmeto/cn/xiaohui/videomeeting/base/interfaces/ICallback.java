package zenmeto.cn.xiaohui.videomeeting.base.interfaces;

/**
 * Result of an asynchronous meeting call: onSuccess carries the result code (0 is success), a
 * message and the data; onError an error code and its message.
 */
public interface ICallback<T> {

    void onSuccess(int code, String message, T data);

    void onError(int errCode, String errMessage);

    enum RESULT {
        SUCCESS(0),
        ERROR(-1);

        private final int id;

        RESULT(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
