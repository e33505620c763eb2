/*
 * Stand-in for CropIwa (com.steelkiwi.cropiwa): crops a square from an image. The image (loaded
 * from its URI off the main thread) lies under a square crop area the overlay marks; the user moves
 * and zooms it. crop() cuts the area out of the full image, scales it to the config's size and
 * writes it to the config's URI, then tells the listener set by then, on the main thread.
 */
package com.steelkiwi.cropiwa;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropIwaView extends FrameLayout {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final int MAX_SIDE = 2048;

    private final RectF cropArea = new RectF();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CropIwaImageView imageView;
    private CropIwaOverlayView overlayView;
    private Uri imageUri;
    private CropSaveCompleteListener cropSaveCompleteListener;

    public CropIwaView(Context context) {
        this(context, null);
    }

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new CropIwaImageView(context, cropArea);
        overlayView = new CropIwaOverlayView(context, cropArea);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The crop area is a fixed square, 80% of the shorter side, centred in the view, and
        // nothing here changes it. CropIwa's own view can let the user resize the frame by
        // dragging it and can take a set aspect ratio.
        float side = Math.min(w, h) * 0.8f;
        cropArea.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        imageView.fitToArea();
        overlayView.invalidate();
    }

    public void setCropSaveCompleteListener(CropSaveCompleteListener listener) {
        cropSaveCompleteListener = listener;
    }

    public void setImageUri(final Uri uri) {
        imageUri = uri;
        final ContentResolver resolver = getContext().getContentResolver();
        WORKER.execute(() -> {
            try {
                final Bitmap bitmap = decode(resolver, uri, MAX_SIDE);
                mainHandler.post(() -> {
                    if (uri.equals(imageUri)) {
                        imageView.setImageBitmap(bitmap);
                        overlayView.setDrawOverlay(true);
                    }
                });
            } catch (IOException e) {
                // A load failure is only logged and no listener hears of it, unlike CropIwa, which
                // reports errors through its ErrorListener.
                Log.e("CropIwaView", "cannot load " + uri, e);
            }
        });
    }

    public void crop(final CropIwaSaveConfig config) {
        Drawable shown = imageView.getDrawable();
        if (imageUri == null || shown == null || shown.getIntrinsicWidth() <= 0) {
            return;
        }
        // the crop area in the shown drawable's pixels, worked out on the main thread
        Matrix inverse = new Matrix();
        imageView.getImageMatrix().invert(inverse);
        final RectF area = new RectF(cropArea);
        inverse.mapRect(area);
        final int shownWidth = shown.getIntrinsicWidth();
        final Uri source = imageUri;
        final ContentResolver resolver = getContext().getContentResolver();
        WORKER.execute(() -> {
            try {
                Bitmap full = decode(resolver, source, 2 * MAX_SIDE);
                float ratio = (float) full.getWidth() / shownWidth;
                Rect cut = new Rect(Math.max(0, Math.round(area.left * ratio)), Math.max(0, Math.round(area.top * ratio)),
                        Math.min(full.getWidth(), Math.round(area.right * ratio)), Math.min(full.getHeight(), Math.round(area.bottom * ratio)));
                Bitmap cropped = Bitmap.createBitmap(full, cut.left, cut.top, Math.max(1, cut.width()), Math.max(1, cut.height()));
                if (config.getWidth() > 0 && config.getHeight() > 0) {
                    cropped = Bitmap.createScaledBitmap(cropped, config.getWidth(), config.getHeight(), true);
                }
                Uri dst = config.getDstUri();
                if ("file".equals(dst.getScheme())) {
                    File parent = new File(dst.getPath()).getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("cannot create " + parent);
                    }
                }
                try (OutputStream out = resolver.openOutputStream(dst)) {
                    if (out == null || !cropped.compress(config.getCompressFormat(), config.getQuality(), out)) {
                        throw new IOException("cannot write " + dst);
                    }
                }
                // the listener set when the save completes (callers may set it after crop())
                mainHandler.post(() -> {
                    if (cropSaveCompleteListener != null) cropSaveCompleteListener.onCroppedRegionSaved(dst);
                });
            } catch (IOException | RuntimeException e) {
                // A failed crop or save is only logged, so the save listener never fires for it.
                // CropIwa instead passes such failures to its ErrorListener.
                Log.e("CropIwaView", "crop failed", e);
            }
        });
    }

    /** Decodes the image with a power-of-two sample size that keeps its longer side within maxSide. */
    private static Bitmap decode(ContentResolver resolver, Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = resolver.openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("not an image: " + uri);
            }
            return bitmap;
        }
    }

    public interface CropSaveCompleteListener {
        void onCroppedRegionSaved(Uri bitmapUri);
    }
}
