package zenmeto.com.xhbizlib.model;

/**
 * Reply of the Xiaozhi login: data is the authorization token for the device API.
 */
public class XiaozhiAuthTokenPojo extends BasePojo {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
