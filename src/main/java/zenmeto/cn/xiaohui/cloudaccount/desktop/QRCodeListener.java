package zenmeto.cn.xiaohui.cloudaccount.desktop;

/**
 * Receives the content of a freshly made share QR code (the server's "data" field).
 */
public interface QRCodeListener {
    void callback(String qrCode);
}
