/*
 * Abstract binding for the cancel dialog layout. It exposes four text views as public final
 * fields: title, content, cancel and confirm. Each static inflate and bind overload ends at the
 * library call for R.layout.dialog_cancel, which returns the concrete subclass. The overloads
 * without a component argument use the default component.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zenmeto.cn.xiaohui.R;

@SuppressWarnings("unchecked")
public abstract class DialogCancelBinding extends ViewDataBinding {


    @NonNull
    public final TextView tvDialogCancelCancel;

    @NonNull
    public final TextView tvDialogCancelConfirm;

    @NonNull
    public final TextView tvDialogCancelContent;

    @NonNull
    public final TextView tvDialogCancelTitle;


    /**
     * The four text views arrive in alphabetical order of their field names: cancel, confirm,
     * content, title. This is not their order in the layout, so the subclass must pass its slots
     * to match.
     */
    protected DialogCancelBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView tvDialogCancelCancel, TextView tvDialogCancelConfirm, TextView tvDialogCancelContent, TextView tvDialogCancelTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvDialogCancelCancel = tvDialogCancelCancel;
        this.tvDialogCancelConfirm = tvDialogCancelConfirm;
        this.tvDialogCancelContent = tvDialogCancelContent;
        this.tvDialogCancelTitle = tvDialogCancelTitle;
    }


    @NonNull
    public static DialogCancelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogCancelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent component) {
        // The cast holds only when the layout maps to this binding type.
        return (DialogCancelBinding)DataBindingUtil.inflate(inflater, R.layout.dialog_cancel, root, attachToRoot, component);
    }

    @NonNull
    public static DialogCancelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogCancelBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent component) {
        return (DialogCancelBinding)DataBindingUtil.inflate(inflater, R.layout.dialog_cancel, null,false, component);
    }

    /**
     * The view must be the root of a tree inflated from dialog_cancel.
     */
    public static DialogCancelBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static DialogCancelBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent component) {
        return (DialogCancelBinding)bind(component, view, R.layout.dialog_cancel);
    }
}
