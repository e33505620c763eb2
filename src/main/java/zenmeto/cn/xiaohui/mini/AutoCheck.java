package zenmeto.cn.xiaohui.mini;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Checks that a speech recognition can run before it starts: the microphone permission and a
 * writable place for the recording. The outcome goes to the handler as message 100 with this
 * check as obj; obtainErrorMessage tells what is wrong (null when nothing is).
 */
public class AutoCheck {

    public static final int MESSAGE_CHECKED = 100;

    private final Context context;
    private final Handler handler;
    private final boolean enableOffline;
    private final List<String> errors = new ArrayList<>();

    public AutoCheck(Context context, Handler handler, boolean enableOffline) {
        this.context = context;
        this.handler = handler;
        this.enableOffline = enableOffline;
    }

    public void checkAsr(Map<String, Object> params) {
        errors.clear();
        if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            errors.add("RECORD_AUDIO permission is not granted");
        }
        Object outfile = params == null ? null : params.get("outfile");
        if (outfile == null) {
            errors.add("no outfile parameter");
        } else {
            File folder = new File(outfile.toString()).getParentFile();
            if (folder == null || !(folder.isDirectory() || folder.mkdirs())) {
                errors.add("cannot write " + outfile);
            }
        }
        if (enableOffline) {
            errors.add("offline recognition is not available");
        }
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MESSAGE_CHECKED, this));
        }
    }

    public String obtainErrorMessage() {
        return errors.isEmpty() ? null : String.join("; ", errors);
    }
}
