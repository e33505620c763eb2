package zenmeto.cn.xiaohui.wallet.bean;

/** Posted when a payment or red packet message arrives or is opened: pay states shown elsewhere reload. */
public class PayStatusChanged {
}
