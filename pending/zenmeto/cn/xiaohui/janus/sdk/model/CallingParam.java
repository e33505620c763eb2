package zenmeto.cn.xiaohui.janus.sdk.model;

/**
 * The parameters of one call: the call key, signaling server, business type, own user id and
 * user type (1 host, 2 callee), and the current microphone and camera switches.
 */
public class CallingParam {

    private String key;
    private String url;
    private String bizType;
    private String userId;
    private int userType;
    private boolean microphoneState;
    private boolean cameraState;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean microphoneState() {
        return microphoneState;
    }

    public void setMicrophoneState(boolean microphoneState) {
        this.microphoneState = microphoneState;
    }

    public boolean cameraState() {
        return cameraState;
    }

    public void setCameraState(boolean cameraState) {
        this.cameraState = cameraState;
    }

    /**
     * The signaling socket's address: the server url with the call key and own user id as its
     * query, so that a reconnect can append "&replace=1".
     */
    public String getWebSocketUrl() {
        return url + "?key=" + key + "&userId=" + userId;
    }
}
