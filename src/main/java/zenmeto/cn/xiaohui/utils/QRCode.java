/*
 * Encodes text into square black-and-white QR bitmaps and reads QR codes back from bitmaps with
 * zxing. createQRCode turns the encoder's module matrix into an ARGB pixel array row by row. show
 * sizes the code to the view, or to 500 px before layout. parseQrCode passes the bitmap's pixels
 * through a hybrid binarizer to the QR reader. Empty content, encoder failures and images without
 * a readable code give null rather than an exception.
 */
package zenmeto.cn.xiaohui.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR code images (zxing): black modules on white.
 */
public class QRCode {
    private static final int DEFAULT_SIZE = 500;

    public static Bitmap createQRCode(String content) {
        return createQRCode(content, DEFAULT_SIZE);
    }

    /** A size x size QR bitmap of the content, or null when it cannot be encoded. */
    public static Bitmap createQRCode(String content, int size) {
        if (content == null || content.isEmpty() || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-ASCII text be encoded; level H, the highest error correction, lets the
        // code survive more damage but holds less data; the margin is a 1-module quiet zone.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major index: with size 500, module (x=3, y=2) goes to pixel 2 × 500 + 3
                    // = 1003.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // The stride equals size because the pixel rows are packed with no padding.
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            // Content too long for the chosen level, or invalid arguments to the encoder, give
            // null instead of an exception.
            return null;
        }
    }

    /** Shows the content's QR code in the view, sized to the view when it has been laid out. */
    public static void show(String content, ImageView imageView) {
        // Before layout both dimensions are 0, so the 500 px default is used; afterwards the
        // larger side is used so the code fills the view.
        int size = Math.max(imageView.getWidth(), imageView.getHeight());
        imageView.setImageBitmap(createQRCode(content, size > 0 ? size : DEFAULT_SIZE));
    }

    /** Reads a QR code from the bitmap; null when it holds none. */
    public static com.google.zxing.Result parseQrCode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // getPixels copies ARGB values row by row with stride width; RGBLuminanceSource turns them
        // into grey levels for the binarizer.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        com.google.zxing.LuminanceSource source = new com.google.zxing.RGBLuminanceSource(width, height, pixels);
        try {
            return new com.google.zxing.qrcode.QRCodeReader().decode(
                    new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source)));
        } catch (com.google.zxing.NotFoundException | com.google.zxing.ChecksumException | com.google.zxing.FormatException e) {
            // Each of the three reader exceptions means no readable QR code, so all three are
            // reported as null.
            return null;
        }
    }
}
