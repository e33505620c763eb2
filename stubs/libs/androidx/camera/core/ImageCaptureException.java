package androidx.camera.core;

/**
 * Stand-in for CameraX camera-core 1.0 (androidx.camera, not served at a version with CameraView):
 * why a capture failed.
 */
public class ImageCaptureException extends Exception {
    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
    }
}
