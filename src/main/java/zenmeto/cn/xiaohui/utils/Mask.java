/*
 * Wraps a dialog that back can cancel but an outside touch cannot; once dismissed it is released,
 * so each Mask shows at most once after a dismiss.
 */
package zenmeto.cn.xiaohui.utils;

import android.app.Dialog;
import android.content.Context;

import zenmeto.cn.xiaohui.R;

public class Mask {
    private Dialog dialog;
    private Context context;

    public Mask(Context context){
        this.context = context;
        dialog = new Dialog(context, R.style.MaskTheme);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

    }

    public void show(){
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

    public void dismiss(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
            // After this, show does nothing, since it checks for a null dialog.
            dialog = null;
        }
    }
}
