/*
 * Bottom sheet that saves or shares one image whose source is either a URL or a base64 string.
 * Both actions first turn the source into a local file path through FileDownloadUtils. Saving then
 * copies that file into the gallery folder and registers it with the media store. Sharing passes
 * the path to the conversation picker screen. Errors while resolving the source appear as short
 * toasts and leave the dialog open; setImage separately decodes a data-URI-style string into a PNG
 * file.
 */
package zenmeto.cn.xiaohui.cloudaccount.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.FileDownloadUtils;
import zenmeto.cn.xiaohui.utils.FileUtil;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;

public class CommonWebViewShareImageDialog extends BaseBottomDialog {
    ImageView savePhotoView;
    ImageView transferPhotoView;
    TextView cancelView;

    /**
     * Set at construction and must be non-null, because startsWith is called on it with each tap.
     */
    String imageSource;

    public CommonWebViewShareImageDialog(String imageSource) {
        super(Gravity.BOTTOM, false);
        this.imageSource = imageSource;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_webview_share_image;
    }

    @Override
    protected void initView(View view) {
        savePhotoView = view.findViewById(R.id.ivSavePhoto);
        transferPhotoView = view.findViewById(R.id.ivTransferPhoto);
        // The cancel id comes from a library's R class rather than this module's, so the dialog
        // layout must contain that library's view id.
        cancelView = view.findViewById(com.lc.library.R.id.tvCancel);
        // Save and transfer each resolve the image again on every tap; the dialog keeps no
        // resolved path between taps.
        savePhotoView.setOnClickListener(v -> loadImageFile(imageSource,this::onSaveConfirmed));
        transferPhotoView.setOnClickListener(this::onTransferClicked);
        cancelView.setOnClickListener(this::onCancelClicked);
    }

    private void onSaveConfirmed(String s) {
        saveImageToGallery(s);
    }
    private void onTransferClicked(View v) {
        loadImageFile(imageSource,this::shareImageToConversation);
    }
    private void shareImageToConversation(String s) {
        Intent intent = new Intent(getActivity(),ShareConversationListActivity.class);
        // The operation code and image path travel as extras to ShareConversationListActivity, and
        // request code 1 tags any result it returns.
        intent.putExtra("extra_operation_code",11);
        intent.putExtra("OPERATION_SEND_IMG_KEY",s);
        startActivityForResult(intent,1);
        // The dialog closes as soon as the picker is launched, not when the picker returns.
        dismiss();
    }
    private void onCancelClicked(View v) {
        dismiss();
    }
    private void loadImageFile(String path,FileDownloadUtils.FilePathListener successListener) {
        // A plain prefix test, so "https" links also take the download path, while any other
        // string, such as a data URI, goes to the base64 resolver.
        if (path.startsWith("http")) {
            FileDownloadUtils.getInstance().getImageFileLocalPath(path,successListener,CommonWebViewShareImageDialog::showDownloadError);
        } else {
            FileDownloadUtils.getInstance().getBase64FileLocalPath(path,successListener,CommonWebViewShareImageDialog::showBase64Error);
        }
    }
    private static void showDownloadError(int code, String errorMsg) {
        ToastUtils.showShort(errorMsg);
    }
    private static void showBase64Error(int code, String errorMsg) {
        ToastUtils.showShort(errorMsg);
    }
    private void saveImageToGallery(String path) {
        // An empty path and a path to a missing file both return silently, with no toast and the
        // dialog still open.
        if (TextUtils.isEmpty(path))return;
        File rawFile;
        File cacheFile = new File(path);
        if (cacheFile.exists()) {
            rawFile = cacheFile;
        } else {
            rawFile = null;
        }
        if (rawFile == null) {
            return;
        }
        String rawFilePath=rawFile.getAbsolutePath();
        String suffix=".jpg";
        // index > 0 keeps ".jpg" for a name with no dot or whose only dot is its first character;
        // "a.png" yields ".png".
        int index = rawFile.getName().lastIndexOf(".");
        if (index > 0) {
            suffix = rawFile.getName().substring(index);
        }
        String dirPath = FileUtil.getGalleryPath();
        // The copy is named from the current milliseconds plus the source suffix, so the source
        // file name is not kept.
        File dstFile = new File(dirPath,System.currentTimeMillis()+suffix);
        if (!FileUtils.copy(rawFilePath,dstFile.getAbsolutePath())) {
            ToastUtils.showShort("保存失败");
            return;
        }
        ContentValues values=new ContentValues();
        values.put(MediaStore.Images.Media.DATA, dstFile.getAbsolutePath());
        // A MIME type is set only for suffixes ending in png, jpg or gif; ".jpeg" or ".webp" is
        // inserted without one.
        if (suffix.endsWith("png")) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        } else if (suffix.endsWith("jpg")) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        } else if (suffix.endsWith("gif")) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/gif");
        }

        XiaohuiApp app=XiaohuiApp.getApp();
        // The row points at the copied file through the DATA column, and the broadcast and
        // MediaScannerConnection then both ask the scanner to index that same file.
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
        //发送广播，通知图库更新
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + dstFile.getAbsolutePath())));
        MediaScannerConnection.scanFile(XiaohuiApp.getApp().getApplicationContext(), new String[]{dstFile.getAbsolutePath()}, null, null);
        ToastUtils.showShort("成功保存到相册");
        dismiss();
    }
    /**
     * 保存base64的图片
     */
    public void setImage(String data) {
        // Expects "header,payload", as in a data URI, and decodes the part after the first comma.
        // Input with no comma throws ArrayIndexOutOfBoundsException. An IOException while writing
        // shows an error toast.
        String[] base64 = data.split(",");
        //获取图片base64数据
        String imageData = base64[1];
        //将base64解码后输出图片
        byte[] imageByte = Base64.decode(imageData, Base64.DEFAULT);

        try {
            //输出到文件
            writeBytesToFile(imageByte);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShort("保存失败");
        }
    }
    /**
     * Copies the bytes in 1024-byte chunks into a new file from createImageFile and returns that
     * file. The output stream is closed in the finally block even when a write fails, and an empty
     * array still leaves an empty file.
     */
    public File writeBytesToFile(byte[] byteBuffer) throws IOException {
        File pictureFile = createImageFile();
        OutputStream output = new FileOutputStream(pictureFile);
        try {
            InputStream input = new ByteArrayInputStream(byteBuffer);

            byte[] buffer = new byte[1024];
            int size = 0;
            while ((size = input.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
            input.close();
        } finally {
            output.close();
        }

        return pictureFile;
    }
    /**
     * 获取缓存根路径
     */
    private String getDemoFolderPath(Context context) {
        String cacheFilePath = null;
        try {
            cacheFilePath = context.getExternalCacheDir().getCanonicalPath()
                    + File.separator
                    + context.getResources().getString(R.string.app_name)
                    + "/demo/";

            File file = new File(cacheFilePath);
            if (!file.exists())
                file.mkdirs();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cacheFilePath;
    }
    /**
     * Builds the path as external files dir, then the IMAGE folder name, then that name, an
     * underscore, the current milliseconds and ".png". It creates the folder when it is missing;
     * the file itself is created later by the stream that writes it.
     */
    private File createImageFile() {
        File sdCardDir = Utils.getApp().getExternalFilesDir(null);
        String rootName= XiaohuiFolder.IMAGE.getName();
        File fileDir = new File(sdCardDir, rootName);
        if (!fileDir.exists() || !fileDir.isDirectory()) {
            fileDir.mkdirs();
        }
        String fileName = rootName + "_" + System.currentTimeMillis() + ".png";
        return new File(fileDir, fileName);
    }
}
