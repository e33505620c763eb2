/*
 * Base type for one row of the group chat list. It exposes the avatar, the clickable row
 * container, the name and time texts, and the divider view. There is no bound variable, so callers
 * fill the views themselves. The static inflate overloads fill in the default component and pass
 * listitem_chat_im_groups to DataBindingUtil. The bind overloads wrap an existing row. Either way
 * the result is cast to this type.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.siv.SImageView;

/**
 * Typed view handles for listitem_chat_im_groups, one group chat row: avatar, name, last active
 * time and the divider under it.
 */
@SuppressWarnings("unchecked")
public abstract class ListitemChatImGroupsBinding extends ViewDataBinding {

    @NonNull
    public final SImageView ivGroupAvatar;

    /**
     * The container inside the root that holds the avatar and texts, kept separate from the root
     * so it can receive clicks.
     */
    @NonNull
    public final ConstraintLayout layoutItem;

    @NonNull
    public final TextView tvGroupName;

    @NonNull
    public final TextView tvLastActiveTime;

    /**
     * A plain View, so callers can only change its visibility or look, not text.
     */
    @NonNull
    public final View viewDivider;

    /**
     * Subclasses pass the views by position, in the alphabetical order of the field names.
     */
    protected ListitemChatImGroupsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , SImageView ivGroupAvatar, ConstraintLayout layoutItem, TextView tvGroupName, TextView tvLastActiveTime, View viewDivider) {
        // The local field count goes to the library, and then the five views are stored in final
        // fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivGroupAvatar = ivGroupAvatar;
        this.layoutItem = layoutItem;
        this.tvGroupName = tvGroupName;
        this.tvLastActiveTime = tvLastActiveTime;
        this.viewDivider = viewDivider;
    }

    @NonNull
    public static ListitemChatImGroupsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemChatImGroupsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent component) {
        // root gives the layout params and, when attachToRoot is true, also takes the row as a
        // child.
        return (ListitemChatImGroupsBinding)DataBindingUtil.inflate(inflater, R.layout.listitem_chat_im_groups, root, attachToRoot, component);
    }

    @NonNull
    public static ListitemChatImGroupsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemChatImGroupsBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent component) {
        // No parent is given, so the layout params on the row's root in XML are not applied until
        // the row is attached.
        return (ListitemChatImGroupsBinding)DataBindingUtil.inflate(inflater, R.layout.listitem_chat_im_groups, null,false, component);
    }

    public static ListitemChatImGroupsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ListitemChatImGroupsBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent component) {
        // view must be the root of a listitem_chat_im_groups layout for the lookup and cast to
        // succeed.
        return (ListitemChatImGroupsBinding)bind(component, view, R.layout.listitem_chat_im_groups);
    }
}
