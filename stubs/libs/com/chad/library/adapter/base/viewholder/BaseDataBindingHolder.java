package com.chad.library.adapter.base.viewholder;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.github.CymChad, not served): a row holder
 * that carries the data binding of its row's layout.
 */
public class BaseDataBindingHolder<BD extends ViewDataBinding> extends BaseViewHolder {
    private final BD dataBinding;

    public BaseDataBindingHolder(View view) {
        super(view);
        dataBinding = DataBindingUtil.bind(view);
    }

    @Nullable
    public BD getDataBinding() {
        return dataBinding;
    }
}
