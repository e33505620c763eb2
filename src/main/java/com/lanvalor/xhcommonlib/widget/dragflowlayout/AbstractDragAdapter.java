package com.lanvalor.xhcommonlib.widget.dragflowlayout;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Makes and fills the item views of a DragFlowLayout: every item uses getItemLayoutId();
 * onBindData shows an item (dragState tells whether the layout is in drag mode) and getData
 * reads it back from its view.
 */
public abstract class AbstractDragAdapter<T> {

    public abstract int getItemLayoutId();

    public abstract void onBindData(View itemView, int dragState, T data);

    @NonNull
    public abstract T getData(View itemView);
}
