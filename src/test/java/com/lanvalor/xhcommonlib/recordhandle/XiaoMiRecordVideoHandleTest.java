/*
 * Checks that the screen-recording handler renames a file it finds in DCIM/ScreenRecorder and
 * broadcasts a media-scan request for both the old and the new path. It runs on Robolectric's
 * emulated external storage.
 */
package com.lanvalor.xhcommonlib.recordhandle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * A screen recording in the recorder folder is renamed and the media library is asked to scan it under its old
 * name and its new one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XiaoMiRecordVideoHandleTest {

    @Test
    public void aRenamedRecordingIsScanned() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/ScreenRecorder");
        // Both steps must succeed, so a folder or file left over from an earlier run fails the
        // test here, before the handler runs.
        assertTrue(dir.mkdirs() && new File(dir, "rec.mp4").createNewFile());
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new XiaoMiRecordVideoHandle().execRecordVideo(app));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The renamed file is expected to carry an underscore before the extension: rec.mp4
        // becomes rec_.mp4.
        for (String name : new String[]{"rec.mp4", "rec_.mp4"}) {
            Uri scanned = Uri.fromFile(new File(dir, name));
            // The file name is the assertion message, so a failure says which of the two scans was
            // not sent.
            assertTrue(name, sent.stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                    && scanned.equals(i.getData())));
        }
    }
}
