/*
 * Shows a full-screen CameraX preview where the user either captures a photo or picks one through
 * the image picker, previews it, chooses a countdown of 1 to 30 seconds and returns both to the
 * caller. onCreate inflates the layout and only then binds the camera to the activity lifecycle,
 * and onClicks routes each bound button to the capture, lens switch, gallery, retake, countdown or
 * finish path. The capture callback and onActivityResult both end in showPhotoPreview, which
 * records imagePath and swaps the bottom bar for the finish bar. returnFireTimeResult then packs
 * fireTime and the last recorded imagePath into the result intent.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.view.CameraView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ImageGridActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.widget.WheelView;

public class TakePhotoActivity extends BaseNeedLoginBizActivity {
    @BindView(R.id.switch_camera)
    ImageView switchCamera;
    @BindView(R.id.camera_view)
    CameraView cameraView;
    /**
     * Raw image bytes, set only by showCapturedBytes and cleared on retake; camera capture writes
     * straight to a file and does not fill this.
     */
    private byte[] photoBytes;
    private String tag = TakePhotoActivity.class.getSimpleName();
    @BindView(R.id.iv_prephoto)
    ImageView ivPrephoto;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.cancel_action)
    ImageView cancelAction;
    @BindView(R.id.tv_takephoto)
    TextView tvTakephoto;
    @BindView(R.id.tv_gellery)
    TextView tvGellery;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.iv_backtake)
    ImageView ivBacktake;
    @BindView(R.id.tv_firetime)
    TextView tvFiretime;
    @BindView(R.id.li_firetime)
    LinearLayout liFiretime;
    @BindView(R.id.iv_finish)
    ImageView ivFinish;
    @BindView(R.id.rl_finish)
    RelativeLayout rlFinish;
    /**
     * This is sent back as a string extra. showFireTimePicker opens on it, so closing the picker
     * without scrolling keeps the choice the label shows.
     */
    private int fireTime = 10;//默认倒计10秒
    /**
     * Labels "1S" to "30S", rebuilt each time the picker opens; index i holds the value i + 1.
     */
    private ArrayList<String> fireTimeItems = new ArrayList<>();
    /**
     * Absolute path of the photo to return, set by showPhotoPreview or savePhotoBytes and read by
     * returnFireTimeResult.
     */
    private String imagePath;
    /**
     * Result extra keys the caller reads from the intent passed to setResult; the countdown
     * arrives as a decimal string such as "10", not as an int.
     */
    public static String fireTimeExtra = "fire_time";
    public static String picPathExtra = "pic_path";
    private View rootView;
    private String picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    /**
     * Current lens, flipped by toggleCameraLens and read by takePhoto to decide whether the shot
     * is mirrored.
     */
    private int cameraFacing = CameraSelector.LENS_FACING_BACK;


    @OnClick({R.id.switch_camera, R.id.cancel_action, R.id.tv_takephoto, R.id.tv_gellery,
            R.id.iv_backtake, R.id.li_firetime, R.id.iv_finish})
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                returnFireTimeResult();
                break;
            case R.id.li_firetime:
                showFireTimePicker();
                break;
            case R.id.iv_backtake:
                // Retake only acts while the finish bar is showing; it hides the preview image and
                // restores the capture controls so the live camera view is visible again.
                if (rlFinish.getVisibility() == View.VISIBLE) {
                    this.ivPrephoto.setVisibility(View.GONE);
                    rlFinish.setVisibility(View.GONE);
                    this.rlBottom.setVisibility(View.VISIBLE);
                    photoBytes = null;
                }
                break;
            case R.id.tv_gellery:
                openGallery();
                break;
            case R.id.tv_takephoto:
                takePhoto();
                break;
            case R.id.switch_camera:
                toggleCameraLens();
                break;
            case R.id.cancel_action:
                finish();
                break;
        }
    }

    /**
     * Flips between front and back and pushes the new lens to the CameraView; the field keeps the
     * choice so later captures know which lens took them.
     */
    private void toggleCameraLens() {
        if (cameraFacing == CameraSelector.LENS_FACING_FRONT) {
            cameraFacing = CameraSelector.LENS_FACING_BACK;
        } else {
            cameraFacing = CameraSelector.LENS_FACING_FRONT;
        }
        cameraView.setCameraLensFacing(cameraFacing);
    }

    private void takePhoto() {
        File photoFile = createPhotoFile();
        // Image mode is set before each capture so the CameraView saves a still rather than
        // recording.
        cameraView.setCaptureMode(CameraView.CaptureMode.IMAGE);
        ImageCapture.Metadata metadata = new ImageCapture.Metadata();
        // Front-camera previews are mirrored, so the saved image is flagged as horizontally
        // reversed to match what the user saw.
        metadata.setReversedHorizontal(cameraFacing == CameraSelector.LENS_FACING_FRONT);
        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(photoFile).setMetadata(metadata).build();
        // The save callback runs on this pool rather than on the main thread.
        ExecutorService executorService = ThreadExecutorUtil.getInstance().getFixedPool();
        cameraView.takePicture(outputFileOptions, executorService, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                Uri savedUri = outputFileResults.getSavedUri();
                if (savedUri == null) {
                    savedUri = Uri.fromFile(photoFile);
                }
                // Views may only be touched on the UI thread, so the preview is posted back there,
                // and it loads from photoFile held by the closure.
                runOnUiThread(() -> onPhotoSaved(photoFile));
            }

            private void onPhotoSaved(File file) {
                showPhotoPreview(file.getAbsolutePath());
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                // On failure only a log entry is written and the screen stays in capture mode, so
                // the user can try again.
                Log.e(tag, "Photo capture failed: " + exception.getMessage(), exception);
            }
        });
    }

    private void returnFireTimeResult() {
        Intent intent = new Intent();
        // Concatenating with an empty string sends the countdown as text, e.g. 10 becomes "10".
        intent.putExtra(fireTimeExtra, "" + fireTime);
        intent.putExtra(picPathExtra, imagePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        rootView = layoutInflater.inflate(R.layout.activity_take_photo, null, false);
        // The full-screen flag is applied on the decor view before the content is attached.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(rootView);
        setupViews();
        //得先设置布局再初始化相机
        startCamera();
    }

    private void openGallery() {
        // Single mode so only one image is picked; onActivityResult reads just the first item in
        // any case.
        ImagePicker.getInstance().setMultiMode(false);
        // Request code 1 is what onActivityResult matches to recognise this picker's reply.
        ImageGridActivity.start(TakePhotoActivity.this, new Intent(TakePhotoActivity.this, ImageGridActivity.class), 1);
    }

    /**
     * Switches to the finish bar and writes the bytes to a new file, which also sets imagePath;
     * the preview image view is not made visible on this path.
     */
    private void showCapturedBytes(byte[] bytes) {
        this.rlBottom.setVisibility(View.GONE);
        rlFinish.setVisibility(View.VISIBLE);
        photoBytes = bytes;
        savePhotoBytes();
    }

    private File createPhotoFile() {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!directory.exists()) {
            directory.mkdir();
        }
        // Names are the current epoch milliseconds plus a fixed suffix, e.g. 12345fire.jpg.
        return new File(directory, System.currentTimeMillis() + "fire.jpg");
    }

    private void savePhotoBytes() {
        File file = createPhotoFile();
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(photoBytes);
            fileOutputStream.flush();
            fileOutputStream.close();
            // imagePath changes only after the write and close succeed; on IOException it keeps
            // its previous value.
            imagePath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showPreviewLayout() {
        this.ivPrephoto.setVisibility(View.VISIBLE);
        this.rlBottom.setVisibility(View.GONE);
        rlFinish.setVisibility(View.VISIBLE);
    }

    private void showPhotoPreview(String imagePath) {
        this.imagePath = imagePath;
        showPreviewLayout();
        // Glide loads the file asynchronously into the preview, so a local path from the camera
        // and one from the picker are shown the same way.
        Glide.with(this).load(imagePath).into(ivPrephoto);
    }

    private void setupViews() {
    }

    private void startCamera() {
        // bindToLifecycle ties opening and closing the camera to this activity's lifecycle, so
        // onResume and onPause need no camera calls.
        cameraView.setVisibility(View.VISIBLE);
        cameraView.bindToLifecycle(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancelled picker, leaves the screen as it was.
        if (requestCode == 1) {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                @SuppressWarnings("unchecked") List<ImageItem> dataList =
                        (List<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // Only the first selected item is previewed; an empty or missing list is just
                // logged.
                if (dataList != null && dataList.size() > 0) {
                    showPhotoPreview(dataList.get(0).path);
                } else {
                    Log.e(tag, "no image selected");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showFireTimePicker() {
        final android.widget.PopupWindow popupWindow;
        popupWindow = new android.widget.PopupWindow();
        // Focusable lets the popup take touches and the back key; together with the background
        // drawable and the outside-touchable flag, a tap outside dismisses it.
        popupWindow.setFocusable(true);
        LayoutInflater layoutInflater = LayoutInflater.from(TakePhotoActivity.this);
        View contentView = layoutInflater.inflate(R.layout.pop_firetime, null, false);
        TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
        WheelView wheelView = contentView.findViewById(R.id.wheelview);
        // Clearing and refilling keeps the list at exactly 30 entries however often the picker is
        // opened.
        fillFireTimeItems();
        wheelView.setOffset(1);
        wheelView.setItems(fireTimeItems);
        // Values are 1-based at 0-based indices, so fireTime 10 selects index 9, the "10S" label.
        wheelView.setSeletion(fireTime - 1);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                tvFiretime.setText(item);
                // Strips the unit to get the number, e.g. "15S" becomes 15; the label and fireTime
                // update while the wheel moves, before confirm is tapped.
                String time = item.replace("S", "");
                fireTime = Integer.parseInt(time);
                super.onSelected(selectedIndex, item);
            }
        });
        tvConfirm.setOnClickListener((v) -> {
            // Confirm only closes the popup, because the wheel listener has already stored the
            // value.
            dismissPopup(popupWindow, v);
        });
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Height is 300 dp converted to pixels by the app helper, and the width spans the screen.
        popupWindow.setHeight(XiaohuiApp.getApp().dp2pixel(300));
        // Anchored to the bottom of the root view, entering and leaving with the AnimBottom style.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private static void dismissPopup(android.widget.PopupWindow popupWindow, View v) {
        // The isShowing check makes a tap after dismissal do nothing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void fillFireTimeItems() {
        int maxFireTime = 30;//最久30秒
        fireTimeItems.clear();
        // i runs from 0 to 29, giving labels "1S" through "30S".
        for (int i = 0; i < maxFireTime; i++) {
            fireTimeItems.add((i + 1) + "S");
        }
    }
}
