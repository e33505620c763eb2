/*
 * A base for data-bound dialogs. The constructor inflates the subclass's layout with the dialog
 * style and sets it as the content, and goShow centers the dialog and shows it unless it is
 * already showing. The bind methods attach a double-click-filtered click handler to a view, which
 * routes the click to onCancel or onConfirm. Each of those closes the dialog first, then calls the
 * matching listener if one is set.
 */
package zenmeto.cn.xiaohui.mvvm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import zenmeto.cn.xiaohui.R;

public abstract class BaseDialog <T extends ViewDataBinding>extends Dialog {
    public T binding;
    public CancelListener cancelListener;
    public ConfirmListener confirmListener;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        // getLayoutId is called from this constructor, before the subclass's field initializers
        // and constructor body run, so overrides must return a constant and not read subclass
        // fields.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),getLayoutId(),null,false);
        setContentView(binding.getRoot());
    }


    public void changeWindow(Dialog dialog) {
        //此处可以设置dialog显示的位置
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    public void goShow(){
        // Returning early keeps repeated calls from showing the dialog again.
        if (isShowing())return;
        changeWindow(this);
        show();
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    protected  abstract int getLayoutId();

    public interface CancelListener{
        void onCancel();
    }
    public interface ConfirmListener{
        void onConfirm();
    }

    public void bindCancelListener(View view){
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                BaseDialog.this.onCancel();
            }
        });
    }
    public void bindConfirmListener(View view){
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                BaseDialog.this.onConfirm();
            }
        });
    }

    public void onCancel(){
        // cancel() runs before the listener, so the listener sees a dialog that is already closed;
        // with no listener set, the click only closes it.
        cancel();
        if (cancelListener != null){
            cancelListener.onCancel();
        }
    }
    public void onConfirm(){
        cancel();
        if (confirmListener != null){
            confirmListener.onConfirm();
        }
    }
}
