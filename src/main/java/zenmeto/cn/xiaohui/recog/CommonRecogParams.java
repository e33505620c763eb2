package zenmeto.cn.xiaohui.recog;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of one recognition: where the spoken audio is kept ("outfile", one file per
 * recognition in the app's sample folder), the language model and whether punctuation is added,
 * the last two as the user set them (SharedPreferences keys "pid" and "disable_punctuation").
 */
public class CommonRecogParams {

    public static final String OUTFILE = "outfile";
    private String samplePath;

    /** The folder recordings go to. */
    public void initSamplePath(Context context) {
        File folder = new File(context.getExternalFilesDir(null), "baiduASR");
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        samplePath = folder.getAbsolutePath();
    }

    /** The parameters for a recognition named by tag (its audio goes to tag.pcm). */
    public Map<String, Object> fetch(SharedPreferences sp, String tag) {
        Map<String, Object> params = new HashMap<>();
        params.put("pid", sp.getInt("pid", 1537));
        params.put("disable_punctuation", sp.getBoolean("disable_punctuation", false));
        params.put("accept_audio_volume", true);
        params.put(OUTFILE, new File(samplePath, tag + ".pcm").getAbsolutePath());
        return params;
    }
}
