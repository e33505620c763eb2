/*
 * Captures front-camera photos of the user's face and sends them to the face server, either to
 * register a face from two photos or to compare one photo. The take-picture button opens the
 * camera. Confirm saves a photo into the current step's cache file. After a 1.5-second toast,
 * advanceCaptureFlow either moves to the second photo or rotates the saved photos on an io thread
 * and posts a multipart request. On success the activity sets a result code and finishes after
 * another toast. On failure the UI returns to the first photo. currentPhotoStep is shared by the
 * click handler, the capture callback and the flow logic, and it decides which file each capture
 * writes.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.view.CameraView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.FaceServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

public class DesktopFaceScanActivity extends BaseNeedLoginBizActivity {

    /**
     * The intent string stored under this key is used as the screen title in onCreate.
     */
    public static final String EXTRA_WHETHER_HAVE_VERIFIED = "whetherHaveVerified";
    public static final String EXTRA_OP_TYPE = "op_type";

    public static final String EXTRA_DESKTOP = "desktop";

    /**
     * Passed to setResult so the caller can tell whether a registration or a comparison succeeded.
     */
    public static final int RESULT_UPLOAD_SUCCESS = 100;
    public static final int RESULT_COMPARE_SUCCESS = 200;

    /**
     * Chosen through the EXTRA_OP_TYPE intent extra; a missing extra defaults to upload.
     */
    public static final int OP_TYPE_UPLOAD = 1;
    public static final int OP_TYPE_COMPARE = 2;

    private static final int STEP_FIRST_PHOTO = 1;
    private static final int STEP_SECOND_PHOTO = 2;

    private String TAG = DesktopFaceScanActivity.class.getName();

    @BindView(com.yunbiaoju.online.R.id.title_txt)
    TextView titleTxt;
    @BindView(R.id.view_top_bg)
    View view_top_bg;
    @BindView(com.yunbiaoju.online.R.id.ll_bg_tab)
    LinearLayout llbgTab;
    @BindView(R.id.rl_introduction)
    RelativeLayout rlIntroduction;
    @BindView(R.id.introduction)
    LinearLayout llIntroduction;
    @BindView(R.id.take_picture)
    RelativeLayout llTakePicture;
    @BindView(R.id.camera_view)
    CameraView cameraView;
    @BindView(R.id.preview)
    FrameLayout flPreview;
    @BindView(R.id.op_hint)
    TextView tvOpHint;
    @BindView(R.id.btn_take_picture)
    Button btnTakePicture;

    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.toast_container)
    LinearLayout llToastContainer;
    @BindView(R.id.token)
    ImageView ivToken;
    @BindView(R.id.toast)
    TextView tvToast;

    /**
     * Evaluated once when the activity is constructed.
     */
    private User currentUser = UserService.getInstance().getCurrentUser();
    /**
     * Uses the construction time in milliseconds as a prefix, so each instance gets its own file
     * pair, for example <cache>/123_1.jpg and <cache>/123_2.jpg.
     */
    private String cachePathPrefix = XiaohuiApp.getApp().getExternalCacheDir().getPath() + "/" + System.currentTimeMillis();
    private File firstPhotoFile = new File(cachePathPrefix + "_1.jpg");
    private File secondPhotoFile = new File(cachePathPrefix + "_2.jpg");
    /**
     * Every new capture sequence starts at step 1; advanceCaptureFlow moves it forward, and
     * resetCaptureUi or the take-picture button sets it back.
     */
    private int currentPhotoStep = STEP_FIRST_PHOTO;
    private int opType;
    private int retryCount = 0;


    /**
     * Also handles the toolbar back button, which shows the camera view and then closes the screen
     * without setting any result.
     */
    @OnClick({R.id.btn_take_picture, R.id.btn_confirm, R.id.btn_cancel, com.yunbiaoju.online.R.id.toolbar_back})
    void onClick(View view) {
        switch (view.getId()) {
            case com.yunbiaoju.online.R.id.toolbar_back:
                showCameraPreview();
                finish();
                break;
            case R.id.btn_take_picture:
                rlIntroduction.setVisibility(View.GONE);
                llIntroduction.setVisibility(View.GONE);
                llTakePicture.setVisibility(View.VISIBLE);
                // Restarting here means that reopening the camera after a cancel always begins
                // with the first photo.
                currentPhotoStep = STEP_FIRST_PHOTO;
                tvOpHint.setText(R.string.take_picture_hint1);
                cameraView.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_confirm:
                // Stays disabled until the capture callback or the flow logic turns it back on,
                // which blocks a second capture while one is in progress.
                btnConfirm.setEnabled(false);
                takePhoto();
                break;
            case R.id.btn_cancel:
                rlIntroduction.setVisibility(View.VISIBLE);
                llIntroduction.setVisibility(View.VISIBLE);
                llTakePicture.setVisibility(View.INVISIBLE);
                showCameraPreview();
                break;
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_scan);
        int systemColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(systemColor);
        view_top_bg.setBackgroundColor(systemColor);
        String title = getIntent().getStringExtra(EXTRA_WHETHER_HAVE_VERIFIED);
        titleTxt.setText(title);
        ClipViewCornerUtil.clipViewCornerByDp(llTakePicture, DensityUtils.dp2px(12));
        cameraView.bindToLifecycle(this);
        cameraView.setCameraLensFacing(CameraSelector.LENS_FACING_FRONT);
        // An absent or unknown op type falls back to upload; an unknown value then matches neither
        // branch in advanceCaptureFlow.
        opType = getIntent().getIntExtra(EXTRA_OP_TYPE, OP_TYPE_UPLOAD);
        // Removes any files left at these paths and creates empty ones; an IOException is only
        // printed, and capture still writes to the same paths later.
        if (firstPhotoFile != null && firstPhotoFile.exists() && firstPhotoFile.isFile())
            firstPhotoFile.delete();
        if (secondPhotoFile != null && secondPhotoFile.exists() && secondPhotoFile.isFile())
            secondPhotoFile.delete();
        try {
            if (firstPhotoFile != null && secondPhotoFile != null) {
                firstPhotoFile.createNewFile();
                secondPhotoFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the target file from currentPhotoStep and saves on the shared fixed thread pool. The
     * callbacks run on that pool, so all view work is posted back with runOnUiThread.
     */
    private void takePhoto() {
        cameraView.setCaptureMode(CameraView.CaptureMode.IMAGE);
        ImageCapture.Metadata metadata = new ImageCapture.Metadata();
        File currentPhotoFile = null;
        if (currentPhotoStep == STEP_FIRST_PHOTO)
            currentPhotoFile = firstPhotoFile;
        else if (currentPhotoStep == STEP_SECOND_PHOTO)
            currentPhotoFile = secondPhotoFile;
        if (currentPhotoFile != null) {
            ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(currentPhotoFile)
                    .setMetadata(metadata)
                    .build();
            ExecutorService executor = ThreadExecutorUtil.getInstance().getFixedPool();
            cameraView.takePicture(outputFileOptions, executor, new ImageCapture.OnImageSavedCallback() {
                @Override
                public void onImageSaved(ImageCapture.OutputFileResults output) {
                    Uri savedUri = output.getSavedUri();
                    // When no saved Uri is reported, it is taken from the current step's file.
                    if (savedUri == null) {
                        if (currentPhotoStep == STEP_FIRST_PHOTO) {
                            savedUri = Uri.fromFile(firstPhotoFile);
                        } else if (currentPhotoStep == STEP_SECOND_PHOTO) {
                            savedUri = Uri.fromFile(secondPhotoFile);
                        }
                    }
                    runOnUiThread(() -> proceedAfterSave());
                }
                private void proceedAfterSave() {
                    showCaptureSuccessHint();
                }

                @Override
                public void onError(ImageCaptureException exception) {
                    String msg = "Photo capture failed: " + exception.getMessage();
                    Log.e(TAG, msg, exception);
                    // The step is not changed here, so the next confirm retries the same photo.
                    // The red icon is set after showHintToast because that method always shows the
                    // green one first.
                    runOnUiThread(() -> {
                        showHintToast(getString(R.string.take_picture_hint6, exception.getMessage()), () -> btnConfirm.setEnabled(true));
                        ivToken.setImageResource(R.drawable.no);
                    });
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        showCameraPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only after the 1.5-second success toast has hidden does the flow move on.
     */
    private void showCaptureSuccessHint() {
        showHintToast(getString(R.string.take_picture_hint3), () -> advanceCaptureFlow());
    }


    /**
     * In upload mode, the first capture just moves to step 2 and re-enables confirm. The second
     * capture locks cancel and starts the upload. Compare mode needs only one photo, so it sends
     * the request straight after the first capture.
     */
    private void advanceCaptureFlow() {
        if (opType == OP_TYPE_UPLOAD) {
            if (currentPhotoStep == STEP_FIRST_PHOTO) {
                currentPhotoStep = STEP_SECOND_PHOTO;
                tvOpHint.setText(R.string.take_picture_hint4);
                btnConfirm.setEnabled(true);
            } else if (currentPhotoStep == STEP_SECOND_PHOTO) {
                btnCancel.setEnabled(false);
                tvOpHint.setText(R.string.photo_uploading);
                showLoadingDialog();
                // The subscription is tracked in the base class's compositeDisposable. Rotation
                // runs on Schedulers.io, and the upload request is started back on the main
                // thread.
                compositeDisposable.add(
                        Observable.<File[]>unsafeCreate(this::emitRotatedPhotos)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::uploadPhotos, this::onUploadError)
                );
            }
        } else if (opType == OP_TYPE_COMPARE) {
            btnCancel.setEnabled(false);
            tvOpHint.setText(R.string.face_recognizing);
            showLoadingDialog();
            compositeDisposable.add(
                    Observable.<File>unsafeCreate(this::emitRotatedFirstPhoto)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::requestFaceCompare, this::onCompareError)
            );
            //比对
        }
    }


    /**
     * Reads each photo's rotation from CommonUtils and emits both results in one array, first
     * photo then second.
     */
    private void emitRotatedPhotos(Observer<? super File[]> e) {
        int firstPhotoDegree = CommonUtils.getRotateDegree(firstPhotoFile.getAbsolutePath());
        File firstPhoto = rotateBitmap(firstPhotoDegree, firstPhotoFile);
        int secondPhotoDegree = CommonUtils.getRotateDegree(secondPhotoFile.getAbsolutePath());
        File secondPhoto = rotateBitmap(secondPhotoDegree, secondPhotoFile);
        e.onNext(new File[]{firstPhoto, secondPhoto});
    }

    /**
     * Any error during rotation falls back to uploading the unrotated original files.
     */
    private void onUploadError(Throwable e) throws Exception {
        uploadPhotos(null);
    }

    private void emitRotatedFirstPhoto(Observer<? super File> e) {
        int firstPhotoDegree = CommonUtils.getRotateDegree(firstPhotoFile.getAbsolutePath());
        File firstPhoto = rotateBitmap(firstPhotoDegree, firstPhotoFile);
        e.onNext(firstPhoto);
    }

    private void onCompareError(Throwable e) throws Exception {
        requestFaceCompare(null);
    }

    /**
     * The parameter shadows the field; a null value falls back to the original first photo file.
     */
    private void requestFaceCompare(File firstPhotoFile) {
        if (firstPhotoFile == null)
            firstPhotoFile = this.firstPhotoFile;
        FaceServerRequest.build()
                .url("/face/compare")
                .contentType(JsonRestRequest.MULTIPART_TYPE)
                .param("imName", currentUser.getImUser())
                .param("chatserverId", ChatServerService.getInstance().getCurrentChatServerId())
                .param("image", firstPhotoFile)
                .success(this::onCompareSuccess)
                .fail(this::onCompareFailure)
                .post();

    }

    /**
     * Closes the loading dialog before the success toast, and finishes the screen once that toast
     * is done.
     */
    private void onCompareSuccess(JsonRestResponse jsonRestResponse) {
        dismissLoadingDialog();
        int resultCode = RESULT_COMPARE_SUCCESS;
        setResult(resultCode);
        showSuccessHint();
    }
    private void onCompareFailure(JsonRestResponse jsonRestResponse) {
        dismissLoadingDialog();
        showErrorHint(jsonRestResponse.message());

    }

    /**
     * Falls back to the two original files when no array or an array of the wrong size arrives.
     * The server receives them under the keys image1 and image2.
     */
    private void uploadPhotos(File[] photos) {
        if (photos == null || photos.length != 2)
            photos = new File[]{firstPhotoFile, secondPhotoFile};
        FaceServerRequest.build()
                .url("/face/upload")
                .contentType(JsonRestRequest.MULTIPART_TYPE)
                .param("imName", currentUser.getImUser())
                .param("chatserverId", ChatServerService.getInstance().getCurrentChatServerId())
                .param("image1", photos[0])
                .param("image2", photos[1])
                .success(this::onUploadSuccess)
                .fail(this::onUploadFailure)
                .post();
    }

    /**
     * Records through UserApiService that the user now has a face registered, before reporting the
     * upload result.
     */
    private void onUploadSuccess(JsonRestResponse jsonRestResponse) {
        dismissLoadingDialog();
        UserApiService.getInstance().updateHasFaceRecognized();
        int resultCode = RESULT_UPLOAD_SUCCESS;
        setResult(resultCode);
        showSuccessHint();
    }

    /**
     * The failure hint sends the UI back to step 1, so a retry must capture both photos again.
     */
    private void onUploadFailure(JsonRestResponse jsonRestResponse) {
        dismissLoadingDialog();
        showErrorHint(jsonRestResponse.message());
    }

    /**
     * 根据旋转角度，返回旋转之后bitmap的文件
     *
     * @param angle   旋转的角度
     * @param oldFile 原图片文件
     * @return 旋转后的文件；角度为0时返回原文件，gif或无父目录时返回null
     */
    public File rotateBitmap(int angle, File oldFile) {
        // With no rotation needed, the original file is returned untouched and nothing is decoded.
        if (angle == 0) {
            return oldFile;
        }
        String filePath = oldFile.getAbsolutePath();
        // Takes the last path segment with its leading separator and lower-cases it, for example
        // "/123_1.JPG" becomes "/123_1.jpg".
        String backStr = filePath.substring(filePath.lastIndexOf(File.separator));
        backStr = backStr.toLowerCase();
        // Any extension not matched below keeps PNG as the output format.
        Bitmap.CompressFormat type = Bitmap.CompressFormat.PNG;
        if (backStr.endsWith(".gif")) {
            return null;
        } else if (backStr.endsWith(".png") || backStr.endsWith(".pneg")) {
            type = Bitmap.CompressFormat.PNG;
        } else if (backStr.endsWith(".jpg") || backStr.endsWith(".jpeg")) {
            type = Bitmap.CompressFormat.JPEG;
        }


        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel instead of 4, which halves memory for the full-size
        // decode, since inSampleSize is 1.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inSampleSize = 1;

        Bitmap imgsrc = BitmapFactory.decodeFile(filePath, opts);

        Matrix m = new Matrix();
        m.postRotate(angle);


        // The width and height passed here are those of the source; for a 90-degree angle the
        // matrix swaps them in the result.
        Bitmap rotated = Bitmap.createBitmap(imgsrc, 0, 0, imgsrc.getWidth(), imgsrc.getHeight(), m, false);
        File parentFile = oldFile.getParentFile();
        if (parentFile == null) {
            return null;
        }

        // The new file sits next to the original with "compress" in front of its name, for example
        // <cache>/123_1.jpg becomes <cache>/compress123_1.jpg, and it overwrites any earlier
        // output.
        File target = new File(parentFile.getAbsolutePath() + File.separator + "compress" + backStr.replaceFirst(File.separator, ""));

        try {
            if (!target.exists()) {
                target.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(target.getAbsolutePath());

            rotated.compress(type, 100, fos);
            fos.flush();
            fos.close();
            imgsrc.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The target is returned even if writing it failed, because the exceptions above are only
        // printed.
        return target;
    }


    /**
     * Returns null and any input of 0x200000 bytes (2,097,152) or less unchanged. Larger input is
     * re-encoded as JPEG at quality 95, 90, and so on, until it fits or the quality reaches 0. For
     * example, if quality 95 already gives 1.5 MB, the loop stops after one pass.
     */
    private byte[] compressImageBytes(byte[] imageData) {
        if (imageData == null) {
            return imageData;
        }
        int len = imageData.length;
        if (len > 0x200000) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, len);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            while (quality > 0 && len > 0x200000) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, (quality -= 5), baos);
                len = baos.size();
            }
            imageData = baos.toByteArray();
            bitmap.recycle();
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageData;
    }

    private void showCameraPreview() {
        cameraView.setVisibility(View.VISIBLE);
    }

    /**
     * The icon is set to red after showHintToast has set it to green; once the toast hides, the
     * capture UI is reset.
     */
    private void showErrorHint(String errorMsg) {
        showHintToast(getString(R.string.take_picture_hint6, errorMsg), () -> resetCaptureUi());
        ivToken.setImageResource(R.drawable.no);
    }

    /**
     * Re-enables both buttons that the flow disabled and returns to the first photo's hint.
     */
    private void resetCaptureUi() {
        tvOpHint.setText(R.string.take_picture_hint1);
        ivToken.setImageResource(R.drawable.no);
        currentPhotoStep = STEP_FIRST_PHOTO;
        btnConfirm.setEnabled(true);
        btnCancel.setEnabled(true);
    }

    private void showSuccessHint() {
        showHintToast(getString(R.string.take_picture_hint5), () -> finishActivity());
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Always shows the green icon first, so callers that report an error override it afterwards.
     * The callback runs 1500 ms later through hideToastAndRun.
     */
    private void showHintToast(String toastText, Runnable callback) {

        ivToken.setImageResource(R.drawable.ok);
        tvToast.setText(toastText);
        llToastContainer.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> hideToastAndRun(callback), 1500);
    }

    private void hideToastAndRun(Runnable callback) {
        llToastContainer.setVisibility(View.GONE);
        callback.run();
    }
}
