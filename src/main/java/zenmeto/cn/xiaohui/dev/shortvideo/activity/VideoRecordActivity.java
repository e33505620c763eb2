/*
 * Works as an invisible relay. On its first creation it opens the chat recorder for a result. When
 * that result comes back, it reports either the video and photo paths or a cancel to the listener
 * that ListenerUitl holds. Then it closes.
 */
package zenmeto.cn.xiaohui.dev.shortvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import zenmeto.cn.xiaohui.dev.shortvideo.util.EndListener;
import zenmeto.cn.xiaohui.dev.shortvideo.util.ListenerUitl;
import zenmeto.cn.xiaohui.im.video.CameraRecorderActivity;

/**
 * The short-video recorder started by ListenerUitl: records with the chat's recorder screen and
 * hands the video (or the cancel) to the EndListener that ListenerUitl holds.
 */
public class VideoRecordActivity extends Activity {
    private static final int REQUEST_RECORD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated with saved state, so a restore does not open a
        // second recorder while the first result is still due.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, CameraRecorderActivity.class), REQUEST_RECORD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is handled here. The listener is read when the result arrives, so one
        // swapped in during recording gets it.
        EndListener listener = ListenerUitl.getInstance().getListener();
        if (listener != null) {
            // A video needs the RESULT_VIDEO code and a non-null intent. Any other code or a null
            // intent is reported as a cancel, for example when the user backs out. The remark is
            // always sent empty.
            if (resultCode == CameraRecorderActivity.RESULT_VIDEO && data != null) {
                listener.finish("", data.getStringExtra(CameraRecorderActivity.EXTRA_VIDEO_FILEPATH),
                        data.getStringExtra(CameraRecorderActivity.EXTRA_PHOTO_FILEPATH));
            } else {
                listener.cancel();
            }
        }
        // Closes in every case, even when no listener is set.
        finish();
    }
}
