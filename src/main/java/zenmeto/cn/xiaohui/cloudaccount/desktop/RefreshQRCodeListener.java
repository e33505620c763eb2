package zenmeto.cn.xiaohui.cloudaccount.desktop;

/**
 * Receives a refreshed live-view share: the share's uuid and the QR code content.
 */
public interface RefreshQRCodeListener {
    void callback(String uuid, String qrCode);
}
