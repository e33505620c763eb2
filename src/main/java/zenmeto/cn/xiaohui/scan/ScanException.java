package zenmeto.cn.xiaohui.scan;

/** A scanned code that cannot be read (no QR code in the picture, or one the app does not know). */
public class ScanException extends Exception {
    private static final long serialVersionUID = 1L;

    public ScanException() {
        super();
    }

    public ScanException(String message) {
        super(message);
    }
}
