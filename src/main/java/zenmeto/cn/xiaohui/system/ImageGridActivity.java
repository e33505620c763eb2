/*
 * Wraps the picker's grid screen so each start and stop is reported to AppStatusUtil, and launches
 * it with source-image sending turned off.
 */
package zenmeto.cn.xiaohui.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.lzy.imagepicker.ImagePicker;

@SuppressLint("Registered")
public class ImageGridActivity extends com.lzy.imagepicker.ui.ImageGridActivity {
    @Override
    protected void onStart() {
        super.onStart();
        AppStatusUtil.checkGoFront(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppStatusUtil.checkGoBack(this);
    }

    public static void start(Activity activity, Intent intent, int requestCode) {
        // The flag is set on the shared picker before launch, so the grid reads it when it opens.
        ImagePicker.getInstance().setSendSourceImg(false);
        activity.startActivityForResult(intent, requestCode);
    }
}
