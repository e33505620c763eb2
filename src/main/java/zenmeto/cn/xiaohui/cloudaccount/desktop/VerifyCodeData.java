/*
 * Holds a verification code and its lifetime in seconds as plain mutable fields, with no
 * validation.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

/**
 * 存储验证码的响应数据
 */
public class VerifyCodeData {
    private String verifyCode; // 验证码值
    private int periodSec;// 过期秒数

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public int getPeriodSec() {
        return periodSec;
    }

    public void setPeriodSec(int periodSec) {
        this.periodSec = periodSec;
    }
}
