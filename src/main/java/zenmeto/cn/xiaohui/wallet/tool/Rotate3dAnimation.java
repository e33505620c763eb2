/*
 * On each frame, applyTransformation builds the view's matrix from a Camera: the angle moves
 * linearly with the interpolated time, the depth moves between depthZ and zero, and the result is
 * shifted so the turn happens about (centerX, centerY).
 */
package zenmeto.cn.xiaohui.wallet.tool;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis through (centerX, centerY), from fromDegrees to toDegrees,
 * pushed back by depthZ; with reverse the depth grows over the run, otherwise it shrinks.
 */
public class Rotate3dAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final boolean reverse;
    private Camera camera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The camera exists only after initialize, which the animation framework calls before any
        // frame reaches applyTransformation.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: 0 to 90 degrees at interpolatedTime 0.5 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        // With depthZ 300 at time 0.25, reverse gives z 75, otherwise 225.
        float z = reverse ? depthZ * interpolatedTime : depthZ * (1.0f - interpolatedTime);
        Matrix matrix = t.getMatrix();
        // save and restore keep this frame's translate and rotate from piling onto the previous
        // frame's.
        camera.save();
        camera.translate(0.0f, 0.0f, z);
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // pre moves the centre to the origin before the camera's turn and post moves it back, so
        // the view turns about that point rather than its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
