package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.lifecycle.LifecycleOwner;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX camera-view's CameraView (androidx.camera, not served at a version that has
 * it). A camera is a device this host (Robolectric) does not have: the view keeps its settings and
 * shows an empty preview, and takePicture writes a plain picture (one grey JPEG, the same each time)
 * to the file it is given and reports it saved, on the given executor.
 */
public class CameraView extends FrameLayout {
    public enum CaptureMode {
        IMAGE, VIDEO, MIXED
    }

    private Integer cameraLensFacing = CameraSelector.LENS_FACING_BACK;
    private CaptureMode captureMode = CaptureMode.IMAGE;
    private LifecycleOwner lifecycleOwner;

    public CameraView(@NonNull Context context) {
        super(context);
    }

    public CameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Would open the camera while the owner is started; there is no camera to open here. */
    public void bindToLifecycle(@NonNull LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public void setCameraLensFacing(@Nullable Integer lensFacing) {
        this.cameraLensFacing = lensFacing;
    }

    public void setCaptureMode(@NonNull CaptureMode captureMode) {
        this.captureMode = captureMode;
    }

    public void takePicture(@NonNull ImageCapture.OutputFileOptions outputFileOptions, @NonNull Executor executor,
                            @NonNull ImageCapture.OnImageSavedCallback callback) {
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        try (OutputStream out = new FileOutputStream(outputFileOptions.getFile())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            executor.execute(() -> callback.onError(new ImageCaptureException(ImageCapture.ERROR_FILE_IO, e.getMessage(), e)));
            return;
        }
        // a capture to a file reports no Uri, as CameraX does
        executor.execute(() -> callback.onImageSaved(new ImageCapture.OutputFileResults(null)));
    }
}
