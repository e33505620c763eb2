package zenmeto.cn.xiaohui.videomeeting.utils

import android.app.Activity
import android.content.Intent
import com.lzy.imagepicker.ImagePicker

/**
 * Opens the image picker for a meeting chat picture; the chosen image comes back to the caller's
 * onActivityResult under requestCode.
 */
object ImageChooseUtils {

    @JvmStatic
    fun start(activity: Activity, intent: Intent, requestCode: Int) {
        // The picker keeps its settings between uses: a chat picture is sent compressed.
        ImagePicker.getInstance().setSendSourceImg(false)
        activity.startActivityForResult(intent, requestCode)
    }
}
