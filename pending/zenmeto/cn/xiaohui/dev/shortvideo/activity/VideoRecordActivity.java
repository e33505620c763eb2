package zenmeto.cn.xiaohui.dev.shortvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import zenmeto.cn.xiaohui.dev.shortvideo.util.EndListener;
import zenmeto.cn.xiaohui.dev.shortvideo.util.ListenerUitl;

/**
 * Short-video recording for a chatlet: hands the recording to the device's camera app (the
 * recorder itself is the device's) and reports the file to the EndListener kept in ListenerUitl,
 * with no remark and no cover photo; leaving the camera without a video reports cancel.
 */
public class VideoRecordActivity extends Activity {
    private static final int REQUEST_RECORD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            end(null);
            return;
        }
        startActivityForResult(intent, REQUEST_RECORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_RECORD) {
            return;
        }
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        end(uri);
    }

    private void end(Uri uri) {
        EndListener listener = ListenerUitl.getInstance().getListener();
        if (listener != null) {
            if (uri == null) {
                listener.cancel();
            } else {
                String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
                listener.finish("", path, "");
            }
        }
        finish();
    }
}
