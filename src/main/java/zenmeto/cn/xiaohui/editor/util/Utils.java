package zenmeto.cn.xiaohui.editor.util;

import android.app.Dialog;

/** Small helpers of the picture editor. */
public class Utils {

    /** Dismisses the dialog when there is one and it shows. */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
