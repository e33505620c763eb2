/*
 * A single ToastUtil instance shows toasts with the application context stored by init. Calls made
 * before init, or with null or empty text, show nothing. Either kind of toast runs straight away
 * on the main thread and is otherwise posted to it.
 */
package zenmeto.cn.xiaohui.cof.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ImageTextToast;

/**
 * 全局 Toast：init 之后可在任何线程调用，显示总在主线程；空文本不显示。
 */
public class ToastUtil {
    private static final ToastUtil INSTANCE = new ToastUtil();
    /**
     * The handler is bound to the main looper when the singleton is built, whichever thread loads
     * the class.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    /**
     * The private constructor means the only instance is the one returned by getInstance.
     */
    private ToastUtil() {
    }

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void showToast(String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        runOnMain(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * A centred toast with the drawable above the text.
     */
    public void showToast(int drawableRes, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The drawable is looked up inside the action, so it is resolved on the main thread.
        runOnMain(() -> ImageTextToast.show(context, msg, ContextCompat.getDrawable(context, drawableRes), false, true));
    }

    private void runOnMain(Runnable action) {
        // On the main thread the toast is shown straight away instead of waiting behind queued
        // messages.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }
}
