/*
 * Holds the fields of one server-made transaction, filled through setters. Getters exist only for
 * transId and the pay-request fields timeStamp, sign, appId, mchId, nonceStr, prepayId and pkg.
 * name, amount, transMessage and status are stored but cannot be read back through this class.
 */
package zenmeto.cn.xiaohui.wxapi;

/**
 * A transaction the server created for a purchase, with the WeChat Pay fields that
 * WxPaymentService signs the pay request with.
 */
public class PrepayOrder {

    private String transId;
    private String name;
    private double amount;
    private String transMessage;
    private int status;
    /**
     * Stored as a long.
     */
    private long timeStamp;
    private String sign;
    private String appId;
    private String mchId;
    private String nonceStr;
    private String prepayId;
    private String pkg;

    /**
     * The transaction's id as a string.
     */
    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setTransMessage(String transMessage) {
        this.transMessage = transMessage;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }
}
