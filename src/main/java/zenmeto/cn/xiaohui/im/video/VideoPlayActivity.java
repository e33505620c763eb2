/*
 * Plays a chat video full screen, keeping its aspect ratio, and lets the user pause, rotate,
 * capture a frame as a JPEG, upload that frame to the upcoming pop, or send it to a conversation.
 * onCreate hides the system UI, inflates the layout and prepares the long-press save dialog, then
 * loadVideoFromIntent either plays an existing file at once or downloads it first. playVideo
 * schedules onVideoReady one second later. onVideoReady stores the screen and video sizes in
 * fields that adjustVideoLayout reads, and so do the rotate action and configuration changes. A
 * long press copies the video beside itself and registers the copy in the media store, and finish
 * returns any downloaded path to the caller.
 */
package zenmeto.cn.xiaohui.im.video;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.im.smack.FileInfo;
import zenmeto.cn.xiaohui.im.smack.FileUploaderService;
import zenmeto.cn.xiaohui.im.smack.IMVideoContent;
import zenmeto.cn.xiaohui.im.smack.ImageFileInfo;
import zenmeto.cn.xiaohui.im.video.dialog.VideoPlaySaveVideoDialog;
import zenmeto.cn.xiaohui.im.video.view.MediaController;
import zenmeto.cn.xiaohui.im.video.view.SurfaceVideoView;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.upcoming.UpcomingPops;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;

@Route(path = "/im/video_play")
public class VideoPlayActivity extends BaseNeedLoginBizActivity {
    /**
     * Key for a serializable IMVideoContent extra; when present it is used instead of
     * EXTRA_VIDEO_FILEPATH.
     */
    static public final String EXTRA_VIDEO_CONTENT = "video_content";
    /**
     * Read as a plain path when no content extra is given; finish also reuses this key to hand the
     * downloaded path back.
     */
    static public final String EXTRA_VIDEO_FILEPATH = "video_filepath";
    static public final String EXTRA_MSG_POSITION = "msg_position";
    /**
     * When true, the screenshot button stays hidden, including after every rotation.
     */
    static public final String EXTRA_VIDEO_FROM_REPORT = "video_from_report";

    /**
     * Request code for the conversation picker; an OK result closes this player as well.
     */
    static public final int REQUEST_SEND_TO_CHAT = 1;
    /**
     * Collection URI that saveVideoToMediaStore inserts its new row into.
     */
    static private final String VIDEO_MEDIA_URI = "content://media/external/video/media";

    @BindView(R.id.mask)
    View vMask;
    @BindView(R.id.play_layout)
    RelativeLayout rlPlay;
    @BindView(R.id.cut_layout)
    LinearLayout llCut;
    @BindView(R.id.video)
    SurfaceVideoView sfVideo;
    @BindView(R.id.photo)
    ImageView ivPhoto;
    @BindView(R.id.media_controller)
    MediaController mediaController;
    @BindView(R.id.screen_capture)
    ImageView ivScreenCapture;
    @BindView(R.id.pause)
    ImageView ivPlayPause;
    @BindView(R.id.rotate)
    ImageView ivRotate;
    @BindView(R.id.cut)
    ImageView ivCut;

    private View rootView;
    /**
     * Set only by onVideoDownloaded, so finish reports a result only for videos that had to be
     * downloaded.
     */
    private String videoFilepath;
    /**
     * Filled by saveScreenshot when the cut action runs; the upload and send actions both read it.
     */
    private String screenshotFilepath;
    private LoadingDialog loadingDialog;
    /**
     * Flipped by the rotate action; when false, adjustVideoLayout swaps the stored screen width
     * and height.
     */
    private boolean portrait = true;
    /**
     * These four sizes stay zero until onVideoReady, and while any of them is zero or less,
     * adjustVideoLayout leaves the layout unchanged.
     */
    private int screenWidth;
    private int screenHeight;
    private int videoWidth;
    private int videoHeight;

    private boolean fromReport;

    private VideoPlaySaveVideoDialog saveVideoDialog;

    /**
     * One handler for every bound button, dispatched on the clicked view's id.
     */
    @OnClick({R.id.pause, R.id.rotate, R.id.cut, R.id.close, R.id.dismiss, R.id.add_to_upcoming, R.id.send_to_chat})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.pause:
                // Toggles playback; the icon then shows what the next tap will do, and starting
                // also refreshes the controller's time and progress display.
                if (sfVideo.isPlaying()) {
                    sfVideo.pause();
                    ivPlayPause.setImageResource(R.drawable.video_play);
                } else {
                    sfVideo.start();
                    ivPlayPause.setImageResource(R.drawable.video_pause);
                    mediaController.updatePlayTimeAndProgress();
                }
                break;
            case R.id.rotate:
                // Passes 1 for portrait and 0 for landscape; the screenshot button is shown only
                // in portrait and never when opened from a report.
                portrait = !portrait;
                needLoginBizEntity.rotate(portrait ? 1 : 0);

                if (fromReport) {
                    ivCut.setVisibility(View.GONE);
                } else {
                    ivCut.setVisibility(portrait ? View.VISIBLE : View.GONE);
                }
                break;
            case R.id.cut:
                // Pauses first so playback stays on the captured frame while the cut panel is
                // open.
                if (sfVideo.isPlaying()) {
                    sfVideo.pause();
                    ivPlayPause.setImageResource(R.drawable.video_play);
                }

                // The same bitmap is shown in the cut panel and written to a new JPEG, whose path
                // replaces screenshotFilepath.
                Bitmap bitmap = sfVideo.getBitmap();
                ivScreenCapture.setImageBitmap(bitmap);

                llCut.setVisibility(View.VISIBLE);

                saveScreenshot(bitmap);
                break;
            case R.id.close:
                finish();
                break;
            case R.id.dismiss:
                // Hides the cut panel and makes the play layout respond to clicks again.
                rlPlay.setClickable(true);
                rlPlay.setEnabled(true);
                llCut.setVisibility(View.GONE);
                break;
            case R.id.add_to_upcoming:
                // If the screenshot file is missing, an empty one is created so the upload still
                // has a file; the loading dialog stays up until one of the two callbacks closes
                // it.
                File file = new File(screenshotFilepath);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                showLoadingDialog();
                // On success the uploader calls showAddToUpcomingPop, and on failure it calls
                // onUploadFailed.
                FileUploaderService.getInstance()
                        .uploadFile(file, true, 0,
                                this::showAddToUpcomingPop,
                                this::onUploadFailed,
                                null);
                break;
            case R.id.send_to_chat:
                // Opens the conversation picker with operation code 8 and the screenshot path;
                // onActivityResult handles what comes back.
                Intent intent = new Intent(VideoPlayActivity.this, ShareConversationListActivity.class);
                intent.putExtra("extra_operation_code", 8);
                intent.putExtra("screenshot_filepath", screenshotFilepath);

                startActivityForResult(intent, REQUEST_SEND_TO_CHAT);
                break;
        }
    }

    /**
     * The cast expects the uploader to return an ImageFileInfo for this image; its full and
     * thumbnail URLs go into the add pop anchored on rootView, and a successful add shows a toast.
     */
    private void showAddToUpcomingPop(FileInfo fileInfo) {
        dismissLoadingDialog();

        ImageFileInfo imageFileInfo = (ImageFileInfo) fileInfo;
        String thumbUrl = imageFileInfo.getThumbUrl();
        String imageUrl = fileInfo.getUrl();
        UpcomingPops.getInstance()
                .showAddPop(
                        this,
                        rootView,
                        null,
                        imageUrl,
                        thumbUrl,
                        false,
                        null,
                        this::showAddUpcomingSuccess,
                        null);
    }

    private void showAddUpcomingSuccess(String id) {
        displayToast(R.string.addupcoming_suc);
    }

    /**
     * Closes the loading dialog and shows a fixed message; the error code and message are not
     * used.
     */
    private void onUploadFailed(int errCode, String errMsg) {
        dismissLoadingDialog();
        displayToast(getString(R.string.video_screen_upcoming_pic_uploadfail));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature must run before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        hideSystemUi();

        super.onCreate(savedInstanceState);

        // Inflated by hand so the same root view can anchor the upcoming pop later.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_video_play, null, false);
        setContentView(rootView);

        // Created before loading, so the dialog exists by the time onVideoReady attaches the
        // long-press listener.
        initSaveVideoDialog();

        loadVideoFromIntent();
    }

    /**
     * Created once; its item clicks go to onSaveDialogItemClick.
     */
    private void initSaveVideoDialog() {
        if (saveVideoDialog == null) {
            saveVideoDialog = new VideoPlaySaveVideoDialog();
            saveVideoDialog.setOnItemClickListener(this::onSaveDialogItemClick);
        }
    }

    /**
     * Cancel only dismisses. Change copies the file and registers the copy, reading the path again
     * from the content extra, so a video opened through EXTRA_VIDEO_FILEPATH alone is not saved.
     */
    private void onSaveDialogItemClick(View view) {
        int id = view.getId();
        if (id == com.lc.library.R.id.tvCancel) {
            saveVideoDialog.dismiss();
        } else if (id == R.id.tvChange) {
            IMVideoContent content = (IMVideoContent) getIntent().getSerializableExtra(EXTRA_VIDEO_CONTENT);
            if (content != null) {
                String videoFilepath = content.getVideoFilepath();
                String newVideoFilepath = copyVideoToCache(videoFilepath);
                saveVideoToMediaStore(newVideoFilepath);
            }
            saveVideoDialog.dismiss();
        }
    }

    /**
     * Copies the file into the same directory under the current millisecond count plus the
     * original extension; for example, clip.mp4 becomes <millis>.mp4. The original path is
     * returned when there is no extension, the name ends with a dot, the file can't be read, or
     * any step throws.
     */
    private String copyVideoToCache(String videoFilepath) {
        try {
            File cacheFile = new File(videoFilepath);
            String videoFileName = cacheFile.getName();
            if (!videoFileName.contains(".") || videoFileName.endsWith(".")) {
                return videoFilepath;
            }
            // The suffix keeps its dot: "clip.mp4" gives ".mp4".
            String suffix = videoFileName.substring(videoFileName.lastIndexOf("."));
            File newCacheFile = new File(cacheFile.getParent(), System.currentTimeMillis() + suffix);
            if (!cacheFile.exists() || !cacheFile.isFile() || !cacheFile.canRead()) {
                return videoFilepath;
            }
            // Copies in 1 KB chunks; try-with-resources closes both streams even if a read or
            // write fails.
            try (FileInputStream fis = new FileInputStream(cacheFile);
                 FileOutputStream fos = new FileOutputStream(newCacheFile)) {
                byte[] buffer = new byte[1024];
                int length;
                while (-1 != (length = fis.read(buffer))) {
                    fos.write(buffer, 0, length);
                }

                fos.flush();
            }
            return newCacheFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoFilepath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the conversation picker closes the player; all other results are
        // ignored here.
        if (requestCode == REQUEST_SEND_TO_CHAT && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-fits the video using the screen size stored in onVideoReady, which is not read again
        // here.
        adjustVideoLayout();
    }

    @Override
    public void finish() {
        // Stops and releases the player only while it is playing.
        if (sfVideo.isPlaying()) {
            sfVideo.stop();
            sfVideo.release();
        }

        // Puts the downloaded path into the launching intent and returns that intent as the OK
        // result.
        if (!StringUtils.isBlank(videoFilepath)) {
            Intent intent = getIntent();
            intent.putExtra(EXTRA_VIDEO_FILEPATH, videoFilepath);
            setResult(Activity.RESULT_OK, intent);
        }

        super.finish();
    }

    /**
     * A content extra with a non-blank path plays only if that file exists; a blank path shows the
     * photo placeholder and a loading dialog, then downloads the video; without content, the plain
     * path extra is played if the file exists.
     */
    private void loadVideoFromIntent() {
        IMVideoContent videoContent = (IMVideoContent) getIntent().getSerializableExtra(EXTRA_VIDEO_CONTENT);
        fromReport = getIntent().getBooleanExtra(EXTRA_VIDEO_FROM_REPORT, false);

        if (fromReport) {
            ivCut.setVisibility(View.GONE);
        }

        if (videoContent != null) {
            String videoFilepath = videoContent.getVideoFilepath();
            if (!StringUtils.isBlank(videoFilepath)) {
                File file = new File(videoFilepath);
                if (file.exists() && file.isFile()) {
                    playVideo(videoFilepath);
                }
            } else {
                String photoFilepath = videoContent.getPhotoFilepath();
                if (!StringUtils.isBlank(photoFilepath)) {
                    // Shown as a placeholder until onVideoReady hides it.
                    Bitmap bitmap = BitmapFactory.decodeFile(photoFilepath);
                    ivPhoto.setImageBitmap(bitmap);
                    ivPhoto.setVisibility(View.VISIBLE);
                }

                loadingDialog = new LoadingDialog(this);
                loadingDialog.show();

                // When the download finishes, onVideoDownloaded receives the updated content.
                videoContent.downloadVideo(this::onVideoDownloaded, null);
            }
        } else {
            String videoFilepath = getIntent().getStringExtra(EXTRA_VIDEO_FILEPATH);
            if (!StringUtils.isBlank(videoFilepath)) {
                File file = new File(videoFilepath);
                if (file.exists() && file.isFile()) {
                    playVideo(videoFilepath);
                }
            }
        }
    }

    private void onVideoDownloaded(IMVideoContent videoContent) {
        // Stored so that finish can return this path to the caller.
        videoFilepath = videoContent.getVideoFilepath();
        playVideo(videoFilepath);
    }

    private void playVideo(String videoFilepath) {
        // Shows the rotate button, hides the controller's inner layout and attaches the controller
        // to this video view before the path is set.
        ivRotate.setVisibility(View.VISIBLE);
        mediaController.findViewById(R.id.layout)
                .setVisibility(View.GONE);
        mediaController.setSurfaceVideoView(sfVideo);

        sfVideo.setOnPreparedListener(this::onPrepared);
        sfVideo.setVideoPath(videoFilepath);
        // onVideoReady runs after a fixed 1000 ms rather than from the prepared callback; if the
        // video size still reads as zero then, adjustVideoLayout leaves the view as it is.
        new Handler().postDelayed(this::onVideoReady,1000);

    }

    /**
     * Makes the player loop and seeks to 1 ms once the media is prepared.
     */
    private void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(true);
        sfVideo.seekTo(1);
    }

    private void onVideoReady() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        videoWidth = sfVideo.getVideoWidth();
        videoHeight = sfVideo.getVideoHeight();

        adjustVideoLayout();


        // Removes the mask, closes the loading dialog if a download opened one, and drops the
        // placeholder photo.
        vMask.setVisibility(View.GONE);

        if(loadingDialog != null) {
            loadingDialog.close();
        }
        ivPhoto.setVisibility(View.GONE);
        // Starts playback through the pause button's own handler, which also sets the pause icon
        // and refreshes the controller.
        ivPlayPause.performClick();

        // Attached only here, so the save dialog can't be opened before the video is ready.
        sfVideo.setOnLongClickListener(this::onVideoLongClick);
    }

    private boolean onVideoLongClick(View view) {
        saveVideoDialog.show(getSupportFragmentManager(), null);
        // Returns false, so the long press is reported as not consumed.
        return false;
    }

    /**
     * Fits the video inside the screen. Example: a 1080x2340 portrait screen and a 1920x1080 video
     * give 1.78 > 0.46, so the width is 1080 and the height is 1080*1080/1920 = 607 (integer
     * division). In landscape the screen counts as 2340x1080, 1.78 < 2.17, so the height is 1080
     * and the width is 1920.
     */
    private void adjustVideoLayout() {
        int realScreenWidth = portrait ? screenWidth : screenHeight;
        int realScreenHeight = portrait ? screenHeight : screenWidth;

        ViewGroup.LayoutParams layoutParams = sfVideo.getLayoutParams();
        // Returns before dividing when any size is zero or negative.
        if (videoWidth <= 0 || videoHeight <= 0 || realScreenWidth <= 0 || realScreenHeight <= 0) {
            return;
        }
        if (videoWidth * 1.0 / videoHeight > realScreenWidth * 1.0 / realScreenHeight) {
            layoutParams.width = realScreenWidth;
            layoutParams.height = realScreenWidth * videoHeight / videoWidth;
        } else {
            layoutParams.height = realScreenHeight;
            layoutParams.width = realScreenHeight * videoWidth / videoHeight;
        }
        sfVideo.setLayoutParams(layoutParams);
    }

    private void saveScreenshot(Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            File cacheFolder = XiaohuiApp.getApp().getExternalCacheDir();
            String cacheFolderAbsolutePath = cacheFolder.getAbsolutePath();
            // A random UUID without dashes keeps each name unique. If the external cache dir is
            // null, the exception is raised before this assignment and screenshotFilepath keeps
            // its previous value.
            screenshotFilepath = cacheFolderAbsolutePath + "/" + UUID.randomUUID().toString().replace("-", "") + "_video_screenshot.jpg";
            fos = new FileOutputStream(screenshotFilepath);

            // Writes a JPEG at quality 100; the stream is closed in finally whether or not the
            // write succeeds.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void hideSystemUi() {
        Window window = getWindow();

        // Posted to the decor view, so the cutout check runs after the view is attached, when the
        // root insets can be non-null; on API 28+ this lets content extend into the short-edge
        // cutout.
        window.getDecorView().post(() -> {
            if (hasDisplayCutout(window)) {
                WindowManager.LayoutParams attributes = window.getAttributes();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    //声明活动为全屏，可触及notch区域
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(attributes);
                }
            }
        });


        // Adds the hide-navigation, fullscreen and layout-fullscreen flags to the flags already
        // set.
        int uiOptions = window.getDecorView().getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Returns true only on API 28 or later, when the cutout has at least one bounding rect and a
     * top safe inset above zero; a cutout on another edge returns false.
     */
    private static boolean hasDisplayCutout(Window window) {
        View decorView = window.getDecorView();
        boolean hasCutout = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && windowInsets != null) {
                DisplayCutout cutout = windowInsets.getDisplayCutout();

                if (cutout != null) {

                    List<Rect> rects = cutout.getBoundingRects();

                    //对于刘海屏，rects的列表不为空
                    if (!(rects.size() > 0)) {
                        //不是刘海屏
                        hasCutout = false;
                    } else {
                        //是刘海屏
                        int top = cutout.getSafeInsetTop();

                        if (top > 0) {
                            hasCutout = true;

                        } else {
                            // no cutout
                            hasCutout = false;
                        }
                    }
                }
            }
        }

        return hasCutout;
    }

    /**
     * Width, height and duration come from MediaMetadataRetriever, and Integer.parseInt throws if
     * a key returns null, which is not caught here. The retriever is released before the row is
     * built.
     */
    private void saveVideoToMediaStore(String videoFilepath) {
        String title = "";
        String fileName = "";
        String mimeType = "video/mp4";
        int width = 1;
        int height = 1;
        String resolution;
        long modifyTime;
        long fileSize = 0;
        long duration = 0;
        long addTime = 0;
        String path;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(videoFilepath);
        width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        resolution = width + "x" + height;

        duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        addTime = System.currentTimeMillis();
        modifyTime = addTime;

        path = videoFilepath;
        File file = new File(path);

        title = file.getName();
        fileName = file.getName();
        fileSize = new File(videoFilepath).length();
        // DATE_MODIFIED is stored in seconds (ms/1000) and DATE_TAKEN in milliseconds; DATE_TAKEN
        // and DURATION are written only on API 29 and later, and the MIME type is always video/mp4
        // whatever the extension.
        ContentValues values = new ContentValues(9);
        values.put(MediaStore.Video.VideoColumns.TITLE, title);
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, modifyTime / 1000L);
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Video.VideoColumns.DATA, path);
        values.put(MediaStore.Video.VideoColumns.WIDTH, width);
        values.put(MediaStore.Video.VideoColumns.HEIGHT, height);
        values.put(MediaStore.Video.VideoColumns.RESOLUTION, resolution);
        values.put(MediaStore.Video.VideoColumns.SIZE, fileSize);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, addTime);
            values.put(MediaStore.Video.VideoColumns.DURATION, (int) duration);
        }
        ContentResolver contentResolver = getApplication().getContentResolver();
        // Queries the new row back; a count above zero gives a long success toast with the path,
        // otherwise a short failure toast, and a null URI or cursor gives no toast.
        Uri insertUri = contentResolver.insert(Uri.parse(VIDEO_MEDIA_URI), values);
        if (insertUri != null) {
            Cursor cursor = contentResolver.query(insertUri, null, null, null,
                    null);
            if (cursor != null) {
                int result = -1;
                try {
                    result = cursor.getCount();
                } finally {
                    cursor.close();
                }
                if (result > 0) {
                    ToastUtils.showLong("视频已保存至" + path);
                } else {
                    ToastUtils.showShort("保存失败" + path);
                }
            }
        }
    }
}
