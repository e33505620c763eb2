package androidx.camera.core;

/**
 * Stand-in for CameraX camera-core 1.0 (androidx.camera, not served at a version with CameraView):
 * the lens-facing constants.
 */
public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    private CameraSelector() {
    }
}
