/*
 * Runs a capture flow across three screens, switched by toggling view visibility: the live
 * preview, a photo review and a looping video review. PreviewRenderer creates a SurfaceTexture on
 * the GL thread and hands it to the UI thread. startPreview only succeeds once both the opened
 * camera and that texture exist, so whichever of the two arrives last starts the preview.
 * RecordedButton gestures drive takePhoto, startRecording and stopRecording. A tap's JPEG is
 * rotated and saved to a cache file; a held press records MP4 through MediaRecorder on the
 * unlocked camera, and recordTicker ends the recording at MAX_RECORD_MS. The camera is released on
 * pause and whenever a result is shown, and reopened on resume or when the user discards a result.
 */
package zenmeto.cn.xiaohui.im.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.video.view.FocusIndicator;
import zenmeto.cn.xiaohui.im.video.view.MediaController;
import zenmeto.cn.xiaohui.im.video.view.RecordedButton;
import zenmeto.cn.xiaohui.im.video.view.SurfaceVideoView;
import zenmeto.cn.xiaohui.utils.LogUtils;

/**
 * Takes a photo (tap on the shutter) or records a short video (hold the shutter) with the camera,
 * lets the user look at the result, and hands it back: result code RESULT_PHOTO with
 * EXTRA_PHOTO_FILEPATH, or RESULT_VIDEO with EXTRA_PHOTO_FILEPATH (the video's first frame) and
 * EXTRA_VIDEO_FILEPATH. With the boolean extra "onlyTakePicture" the shutter only takes photos.
 */
public class CameraRecorderActivity extends AppCompatActivity {
    private static final String TAG = "CameraRecorderActivity";
    public static final int RESULT_PHOTO = 102;
    public static final int RESULT_VIDEO = 103;
    public static final String EXTRA_PHOTO_FILEPATH = "photo_filepath";
    public static final String EXTRA_VIDEO_FILEPATH = "video_filepath";
    public static final String EXTRA_ONLY_TAKE_PICTURE = "onlyTakePicture";
    /**
     * recordTicker ends a recording once this much time has passed, and stopRecording discards any
     * recording shorter than MIN_RECORD_MS.
     */
    private static final long MAX_RECORD_MS = 15_000;
    private static final long MIN_RECORD_MS = 1_000;

    /**
     * These view fields are package-private so ButterKnife.bind in onCreate can assign them; they
     * are null before that call.
     */
    RelativeLayout rlPreview;
    LinearLayout llSwitcher;
    TextView tvDuration;
    ImageView ivCameraSwitcher;
    ImageView ivFlashSwitcher;
    RecordedButton btnRecord;
    ImageView ivDismiss;
    TextView tvHint;
    MediaController mediaController;
    FocusIndicator focusIndicator;
    RelativeLayout rlVideo;
    SurfaceVideoView sfVideo;
    RelativeLayout rlPhoto;
    ImageView ivPhoto;
    GLSurfaceView preview;
    View vMask;

    private Unbinder unbinder;
    /**
     * Bound to the main looper, so recordTicker updates views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Survives camera switches, because openCamera calls applyFlash for each newly opened camera.
     */
    private boolean flashOn;
    /**
     * Created on the GL thread, assigned on the UI thread and read by onDrawFrame on the GL
     * thread. It is released and nulled in onPause.
     */
    private SurfaceTexture previewTexture;
    private MediaRecorder mediaRecorder;
    /**
     * Wall-clock start time, read by the ticker and by the minimum-length check in stopRecording.
     */
    private long recordStartedAt;
    /**
     * Holds either the taken photo or the JPEG of the video's first frame; null while there is
     * none.
     */
    private File photoFile;
    private File videoFile;
    private boolean onlyTakePicture;

    private final Runnable recordTicker = new Runnable() {
        @Override
        public void run() {
            // Example: with 7,400 ms elapsed, the label reads "00:07" and the progress is
            // 7400/15000, about 0.49.
            long elapsed = System.currentTimeMillis() - recordStartedAt;
            tvDuration.setText(String.format(Locale.US, "%02d:%02d", elapsed / 60000, (elapsed / 1000) % 60));
            btnRecord.setProgress(elapsed / (float) MAX_RECORD_MS);
            // At the limit, finishRecord clears the button's state and fires onLongPressEnd, which
            // runs stopRecording and removes this runnable; otherwise the runnable reschedules
            // itself every 100 ms.
            if (elapsed >= MAX_RECORD_MS) {
                btnRecord.finishRecord();
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_recorder);
        unbinder = ButterKnife.bind(this);
        // Read before the button listener is set up, so long presses are disabled in photo-only
        // mode from the start.
        onlyTakePicture = getIntent().getBooleanExtra(EXTRA_ONLY_TAKE_PICTURE, false);
        btnRecord.setLongPressEnabled(!onlyTakePicture);
        tvHint.setText(onlyTakePicture ? R.string.camera_recorder_hint_photo : R.string.camera_recorder_hint);
        btnRecord.setOnGestureListener(new RecordedButton.OnGestureListener() {
            @Override
            public void onClick() {
                takePhoto();
            }

            @Override
            public void onLongPressStart() {
                startRecording();
            }

            @Override
            public void onLongPressEnd() {
                stopRecording();
            }
        });
        // The shaders in PreviewRenderer need an OpenGL ES 2 context, and the version must be set
        // before setRenderer.
        preview.setEGLContextClientVersion(2);
        preview.setRenderer(new PreviewRenderer());
        // Frames are drawn only on requestRender, which the SurfaceTexture's frame listener calls
        // for each camera frame.
        preview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        preview.setOnTouchListener(this::onPreviewTouch);
        mediaController.setSurfaceVideoView(sfVideo);
        mediaController.setMediaListener(new MediaController.MediaListener() {
            @Override
            public void cancel() {
                discardVideo();
            }

            @Override
            public void finish() {
                returnVideo();
            }

            @Override
            public void onFocusChange() {
            }
        });
        showCapture();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // openCamera may run before the GL surface has a texture. In that case the startPreview
        // posted from onSurfaceCreated starts the preview later.
        preview.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        // Ending an active recording goes through onLongPressEnd to stopRecording, so the recorder
        // is stopped and the camera relocked before releaseCamera runs.
        if (btnRecord.isRecording()) {
            btnRecord.finishRecord();
        }
        releaseCamera();
        preview.onPause();
        // Released after the GL view pauses. onSurfaceCreated makes a new texture when the surface
        // returns, and onDrawFrame skips frames while the field is null.
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
        if (sfVideo.isPlaying()) {
            sfVideo.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending ticker run so that nothing touches views after they are unbound.
        handler.removeCallbacksAndMessages(null);
        sfVideo.release();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    /** The clicks bound by CameraRecorderActivity_ViewBinding */
    void onClick(View view) {
        int id = view.getId();
        if (id == R.id.camera_switcher) {
            // Only one Camera is held at a time, so the current one is released first; openCamera
            // then applies orientation and flash for the new id.
            cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                    ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            releaseCamera();
            openCamera();
        } else if (id == R.id.flash_switcher) {
            flashOn = !flashOn;
            ivFlashSwitcher.setSelected(flashOn);
            applyFlash();
        } else if (id == R.id.dismiss) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.photo_cancel) {
            // Retake: deletes the unsent photo and reopens the camera that onPictureTaken
            // released.
            deleteQuietly(photoFile);
            photoFile = null;
            showCapture();
            openCamera();
        } else if (id == R.id.photo_confirm) {
            // Does nothing until a photo file exists.
            if (photoFile != null) {
                Intent data = new Intent();
                data.putExtra(EXTRA_PHOTO_FILEPATH, photoFile.getAbsolutePath());
                setResult(RESULT_PHOTO, data);
                finish();
            }
        }
    }

    // ------------------------------------------------------------------ screens

    private void showCapture() {
        rlPreview.setVisibility(View.VISIBLE);
        llSwitcher.setVisibility(View.VISIBLE);
        btnRecord.setVisibility(View.VISIBLE);
        ivDismiss.setVisibility(View.VISIBLE);
        tvHint.setVisibility(View.VISIBLE);
        // The duration label is shown only while recording.
        tvDuration.setVisibility(View.GONE);
        rlPhoto.setVisibility(View.GONE);
        rlVideo.setVisibility(View.GONE);
        vMask.setVisibility(View.GONE);
    }

    private void showPhoto(File file) {
        rlPreview.setVisibility(View.GONE);
        rlVideo.setVisibility(View.GONE);
        rlPhoto.setVisibility(View.VISIBLE);
        // decodeFile returns null for an undecodable file, which leaves the image view empty.
        ivPhoto.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    private void showVideo(File video) {
        rlPreview.setVisibility(View.GONE);
        rlPhoto.setVisibility(View.GONE);
        rlVideo.setVisibility(View.VISIBLE);
        // Playback starts only once the player is prepared, and loops until the user cancels or
        // confirms.
        sfVideo.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            sfVideo.start();
        });
        sfVideo.setVideoPath(video.getAbsolutePath());
    }

    // ------------------------------------------------------------------ camera

    /** Opens the camera; the preview starts once the preview's texture exists */
    private void openCamera() {
        // Returns early while a camera is already open, so onResume, retake and discard can all
        // call it.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            if (camera == null) {
                camera = Camera.open();
            }
            camera.setDisplayOrientation(displayOrientation());
            applyFlash();
        } catch (RuntimeException e) {
            LogUtils.e(TAG, e);
            releaseCamera();
            tvHint.setText(R.string.camera_recorder_unavailable);
            return;
        }
        startPreview();
    }

    private void startPreview() {
        // Called both after the camera opens and after the GL texture hand-off; only the second of
        // the two calls finds both present and starts the preview.
        if (camera == null || previewTexture == null) {
            return;
        }
        try {
            camera.setPreviewTexture(previewTexture);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, e);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                // stopPreview can throw, for example if the preview never started; release still
                // runs.
                camera.stopPreview();
            } catch (RuntimeException e) {
                LogUtils.e(TAG, e);
            }
            camera.release();
            camera = null;
        }
    }

    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is mirrored, so its rotation is mirrored too. A sensor orientation
            // of 270 gives (360 - 270) % 360 = 90, while a back sensor at 90 stays 90.
            return (360 - info.orientation % 360) % 360;
        }
        return info.orientation % 360;
    }

    /**
     * The raw sensor orientation, used to rotate saved photos and as the recorder's orientation
     * hint; it ignores how the device is held.
     */
    private int pictureRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // getSupportedFlashModes returns null on cameras without a flash, and those are
            // skipped.
            if (parameters.getSupportedFlashModes() != null) {
                // Torch mode keeps the light on continuously, for preview and recording alike,
                // rather than firing only at capture.
                parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            LogUtils.e(TAG, e);
        }
    }

    private boolean onPreviewTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && camera != null) {
            // Centres the indicator on the touch point; for example, an 80 px indicator touched at
            // x = 300 is placed at x = 260.
            focusIndicator.setX(event.getX() - focusIndicator.getWidth() / 2f);
            focusIndicator.setY(event.getY() - focusIndicator.getHeight() / 2f);
            focusIndicator.focus();
            try {
                camera.autoFocus((success, cam) -> {
                    if (success) {
                        focusIndicator.focusSuccess();
                    } else {
                        focusIndicator.focusFail();
                    }
                });
            } catch (RuntimeException e) {
                focusIndicator.focusCancel();
            }
        }
        // Consuming every event is what makes ACTION_UP reach this listener.
        return true;
    }

    private File newFile(String suffix) {
        // Prefers the external cache directory and falls back to internal cache when
        // getExternalCacheDir returns null. Files are named by the current milliseconds.
        File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "camera");
        // A failed mkdirs is only logged; the later FileOutputStream then fails and takes its own
        // error path.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.e(TAG, "cannot create " + dir);
        }
        return new File(dir, System.currentTimeMillis() + suffix);
    }

    private void takePhoto() {
        if (camera == null) {
            return;
        }
        try {
            // Only the JPEG callback is given. Taking a picture stops the preview, which is why
            // the write-failure path calls startPreview again.
            camera.takePicture(null, null, (data, cam) -> onPictureTaken(data));
        } catch (RuntimeException e) {
            LogUtils.e(TAG, e);
        }
    }

    private void onPictureTaken(byte[] data) {
        File file = newFile(".jpg");
        // Decoded only so it can be rotated; when no rotation is needed or decoding fails, the
        // original JPEG bytes are written unchanged.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        int rotation = pictureRotation();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap != null && rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // For the front camera, the image is flipped horizontally after rotating.
                    matrix.postScale(-1, 1);
                }
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(data);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, e);
            // On a write failure, deletes the partial file and restarts the preview so the user
            // can try again.
            deleteQuietly(file);
            startPreview();
            return;
        }
        photoFile = file;
        // The camera stays released while the photo is reviewed; photo_cancel reopens it.
        releaseCamera();
        showPhoto(file);
    }

    private void startRecording() {
        if (camera == null) {
            return;
        }
        // The file is created before the try block so the failure path can delete it.
        videoFile = newFile(".mp4");
        try {
            // MediaRecorder enforces this order: unlock before setCamera, sources before
            // setProfile, and profile and output file before prepare and start. Calls made out of
            // order throw IllegalStateException.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // Uses 480p when this camera offers that profile, otherwise the low-quality profile.
            int quality = CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW;
            mediaRecorder.setProfile(CamcorderProfile.get(cameraId, quality));
            // Stored as rotation metadata in the file; the frames themselves are not rotated.
            mediaRecorder.setOrientationHint(pictureRotation());
            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, e);
            releaseRecorder();
            deleteQuietly(videoFile);
            videoFile = null;
            return;
        }
        // Timing starts only after start() succeeds.
        recordStartedAt = System.currentTimeMillis();
        llSwitcher.setVisibility(View.GONE);
        ivDismiss.setVisibility(View.GONE);
        tvHint.setVisibility(View.GONE);
        tvDuration.setVisibility(View.VISIBLE);
        handler.post(recordTicker);
    }

    private void stopRecording() {
        handler.removeCallbacks(recordTicker);
        // The button can enter its recording state even when startRecording returned early,
        // because of a null camera or a setup error; then there is nothing to stop.
        if (mediaRecorder == null) {
            return;
        }
        boolean stopped = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet
            stopped = false;
        }
        releaseRecorder();
        long length = System.currentTimeMillis() - recordStartedAt;
        // Example: a release after 800 ms is under MIN_RECORD_MS, so the file is deleted and the
        // capture screen returns with the too-short hint. The camera is still open, so the preview
        // continues.
        if (!stopped || length < MIN_RECORD_MS || videoFile == null || !videoFile.exists()) {
            deleteQuietly(videoFile);
            videoFile = null;
            showCapture();
            tvHint.setText(R.string.camera_recorder_too_short);
            return;
        }
        // createVideoThumbnail may return null; then no JPEG is kept, photoFile ends up null, and
        // returnVideo sends an empty photo path.
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
        photoFile = newFile(".jpg");
        boolean written = false;
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            if (frame != null) {
                written = frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, e);
            written = false;
        }
        if (!written) {
            deleteQuietly(photoFile);
            photoFile = null;
        }
        // The camera stays released during video review; discardVideo reopens it.
        releaseCamera();
        showVideo(videoFile);
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            // The recorder is reset and released, and lock() gives camera control back to this
            // activity after MediaRecorder used it.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException e) {
                LogUtils.e(TAG, e);
            }
        }
    }

    private void discardVideo() {
        // Stops playback before the files it may be reading are deleted.
        sfVideo.release();
        deleteQuietly(videoFile);
        deleteQuietly(photoFile);
        videoFile = null;
        photoFile = null;
        showCapture();
        openCamera();
    }

    private void returnVideo() {
        if (videoFile == null) {
            return;
        }
        sfVideo.release();
        Intent data = new Intent();
        data.putExtra(EXTRA_VIDEO_FILEPATH, videoFile.getAbsolutePath());
        // An empty string when no frame was saved, so the receiver must check it before use.
        data.putExtra(EXTRA_PHOTO_FILEPATH, photoFile == null ? "" : photoFile.getAbsolutePath());
        setResult(RESULT_VIDEO, data);
        finish();
    }

    private static void deleteQuietly(File file) {
        // A missing or null file is ignored; only a failed delete is logged.
        if (file != null && file.exists() && !file.delete()) {
            LogUtils.e(TAG, "cannot delete " + file);
        }
    }

    /**
     * Draws the camera preview, which arrives on an external (OES) texture, across the view.
     */
    private class PreviewRenderer implements GLSurfaceView.Renderer {
        /**
         * Passes positions through unchanged and maps texture coordinates through the
         * SurfaceTexture's transform matrix, which carries the orientation and cropping of the
         * camera buffer.
         */
        private static final String VERTEX_SHADER =
                "attribute vec4 aPosition;\n"
                        + "attribute vec4 aTexCoord;\n"
                        + "uniform mat4 uTexMatrix;\n"
                        + "varying vec2 vTexCoord;\n"
                        + "void main() {\n"
                        + "  gl_Position = aPosition;\n"
                        + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
                        + "}\n";
        /**
         * Camera frames need the external OES sampler, and the extension directive has to come
         * before any other statement.
         */
        private static final String FRAGMENT_SHADER =
                "#extension GL_OES_EGL_image_external : require\n"
                        + "precision mediump float;\n"
                        + "varying vec2 vTexCoord;\n"
                        + "uniform samplerExternalOES sTexture;\n"
                        + "void main() {\n"
                        + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
                        + "}\n";
        /**
         * The four clip-space corners in triangle-strip order, (-1,-1), (1,-1), (-1,1), (1,1),
         * cover the whole view, so the frame is stretched to fill it whatever its aspect ratio.
         * texCoords pairs each corner with the matching 0..1 corner.
         */
        private final FloatBuffer vertices = floats(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f);
        private final FloatBuffer texCoords = floats(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f);
        private final float[] texMatrix = new float[16];
        private int program;
        private int textureId;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Runs on the GL thread each time the surface is created, including after every
            // resume.
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            program = linkProgram();
            // The camera writes its frames into this SurfaceTexture, which is tied to the GL
            // texture id.
            SurfaceTexture texture = new SurfaceTexture(textureId);
            texture.setOnFrameAvailableListener(t -> preview.requestRender());
            // Handed over on the UI thread, where the camera calls and the other writes to
            // previewTexture happen; startPreview then attaches the camera if it is already open.
            runOnUiThread(() -> {
                previewTexture = texture;
                startPreview();
            });
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // A local copy, because the field is written on the UI thread and becomes null after
            // onPause.
            SurfaceTexture texture = previewTexture;
            if (texture == null) {
                return;
            }
            // Must run on the GL thread with the context current; it latches the newest camera
            // frame into textureId.
            texture.updateTexImage();
            texture.getTransformMatrix(texMatrix);
            GLES20.glUseProgram(program);
            int position = GLES20.glGetAttribLocation(program, "aPosition");
            int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
            GLES20.glEnableVertexAttribArray(position);
            // Two floats per vertex, tightly packed (stride 0), read from the direct buffers.
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
            GLES20.glEnableVertexAttribArray(texCoord);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            // Four vertices as a strip form two triangles that cover the viewport.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        private int linkProgram() {
            int vertex = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
            int fragment = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
            int linked = GLES20.glCreateProgram();
            GLES20.glAttachShader(linked, vertex);
            GLES20.glAttachShader(linked, fragment);
            GLES20.glLinkProgram(linked);
            return linked;
        }

        private int compile(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }

        private FloatBuffer floats(float... values) {
            // A direct buffer in native byte order, at 4 bytes per float, as GL reads the memory
            // outside the Java heap. Position is reset to 0 so reading starts at the first value.
            FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            buffer.put(values).position(0);
            return buffer;
        }
    }
}
