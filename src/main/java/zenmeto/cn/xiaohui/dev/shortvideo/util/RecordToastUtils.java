/*
 * Shows a short toast with the app context. On the main thread it shows at once; from other
 * threads it is posted to the main looper.
 */
package zenmeto.cn.xiaohui.dev.shortvideo.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanvalor.xhcommonlib.utils.Cxt;

/** Short toasts from any thread. */
public class RecordToastUtils {
    public static void s(String text) {
        Runnable show = () -> Toast.makeText(Cxt.get(), text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
